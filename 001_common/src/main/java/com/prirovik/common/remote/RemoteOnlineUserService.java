package com.prirovik.common.remote;

import com.prirovik.common.dto.OperatorDTO;

/**
 * delete takes the session id and application code that register was called with.
 */
public interface RemoteOnlineUserService {
    
    /**
     * 注册在线用户
     * @param key 登录令牌
     * @param ip 客户端ip
     * @param appCode 应用代码
     * @param sessionId 会话标识
     * @param operator 登录的用户；为null时取该令牌已登录的用户
     * @return 该令牌的用户或者null
     */
    public OperatorDTO register(String key, String ip, String appCode, String sessionId,
            OperatorDTO operator);

    /**
     * 删除在线用户
     * @param sessionId
     */
    public void delete(String sessionId, String appCode);
}
