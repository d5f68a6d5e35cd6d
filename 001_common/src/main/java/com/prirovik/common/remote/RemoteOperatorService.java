package com.prirovik.common.remote;

import com.prirovik.common.dto.OperatorDTO;

/**
 * Both lookups may return null. getDefaultYearSet returns year and year type as an untyped array,
 * the pair setDefaultYearSet stores.
 */
public interface RemoteOperatorService {
    
    /**
     * 根据帐号获取用户信息
     * @param code 帐号
     * @return operatorDTO或者null
     */
    public abstract OperatorDTO getOperatorByCode(String code);
    
    /**
     * 根据证书获取用户信息
     * @param userToken 证书序列号
     * @param userName 证书主题名称（CN）
     * @return operatorDTO或者null
     */
    public abstract OperatorDTO getOperatorByToken(String userToken, String userName);
    
    
    /**
     * 获取用户默认年度、年度类型（根据该用户和应用程序）
     * @param operatorGuId
     * @return 年度、年度类型
     */
    public Object[] getDefaultYearSet(Long operatorGuId, String appCode);
   
    /**
     * 设置用户默认年度、年度类型
     * @param operatorGuId
     * @param year
     * @param yearType
     */
    public void setDefaultYearSet(Long operatorGuId, String appCode, Integer year, Integer yearType);

}
