package com.prirovik.common.remote;

import com.prirovik.common.dto.OperatorDTO;

/**
 * delete takes the session id and application code that register was called with.
 */
public interface RemoteOnlineUserService {
    
    /**
     * 注册在线用户
     * @param sessionId
     * @param ip
     * @param clientName
     * @param appCode
     * @param operator
     * @return
     */
    public OperatorDTO register(String sessionId, String ip, String clientName, String appCode,
            OperatorDTO operator);

    /**
     * 删除在线用户
     * @param sessionId
     */
    public void delete(String sessionId, String appCode);
}
