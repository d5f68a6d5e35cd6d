package com.prirovik.common.remote;

import java.util.Set;

/**
 * Obtained through Remote; menu XML and function codes are both looked up by operator, application
 * code and set.
 */
public interface RemoteFunctionService {
    
    /**
     * 获取操作人对应的菜单XML
     * @param operatorGuId 操作人GUID
     * @param appCode 应用代码
     * @param setId 套帐代码
     * @return 菜单XML
     */
    public abstract String getMenuByOperGuId(Long operatorGuId,String appCode, Integer setId);
    
    /**
     * 获取操作人对应的功能代码
     * @param operatorGuId 操作人GUID
     * @param appCode 应用代码
     * @param setId 套帐代码
     * @return functioncode set
     */
    public abstract Set getFunctionsByOperGuId(Long operatorGuId,String appCode, Integer setId);

}
