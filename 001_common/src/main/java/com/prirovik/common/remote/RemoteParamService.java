package com.prirovik.common.remote;

import java.util.Map;
import java.util.Set;

/**
 * Parameters are scoped by application code, year and year type; getParams returns code-to-value
 * pairs for that scope.
 */
public interface RemoteParamService {
    
    /**
     * 获取系统参数
     * @param appCode 应用代码
     * @param year 年度
     * @param yearType 年度类型
     * @return code,value用Map存储返回
     */
    public Map getParams(String appCode, Integer year, Integer yearType);
    
    /**
     * 保存系统参数
     * @param code 参数代码
     * @param value 参数值
     * @param appCode 应用代码
     * @param year 年度
     * @param setId 套帐代码
     */
    public void setParam(String code, String value, String appCode, Integer year, Integer setId);
    
    /**
     * 保存系统参数
     * @param code 参数代码
     * @param values 参数值
     * @param appCode 应用代码
     * @param year 年度
     * @param setId 套帐代码
     */
    public void setParams(String code, Set values, String appCode, Integer year, Integer setId);

}
