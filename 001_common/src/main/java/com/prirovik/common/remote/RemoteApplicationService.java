package com.prirovik.common.remote;

import java.util.Map;

/**
 * Implemented by a Hessian agent built in Remote, so every call is a network request.
 */
public interface RemoteApplicationService {

    /**
     * 获取应用列表
     * @return 应用代码、名称
     */
    public abstract Map getApplications();

    /**
     * 获取应用的权限配置信息
     * @param appGuId 应用GUID
     * @param year 年度
     * @param yearType 年度类型
     * @return 组选项数组
     */
    public abstract String[] getApplicationAuthInfo(Long appGuId, Integer year, Integer yearType);

}
