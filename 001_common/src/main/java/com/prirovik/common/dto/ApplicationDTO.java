/*
 * Serializable record of one application, as returned by the remote application service and cached
 * by code in Application.
 */
package com.prirovik.common.dto;

import java.io.Serializable;

public class ApplicationDTO implements Serializable {
	/**
	 * A fixed version id keeps serialized forms compatible when the class is recompiled.
	 */
	private static final long serialVersionUID = -3507217640941384261L;

	private Long guId;
	private String name;
	private String code;
	/**
	 * Application.isSetAuth treats only the value 1 as on; null or any other value means off.
	 */
	private String isSetAuth;
	private String appUrl;
	private String remark;
	/**
	 * Application.getFunctionLog returns this value unchanged.
	 */
	private String functionLog;
	public String getAppUrl() {
		return appUrl;
	}
	public String getCode() {
		return code;
	}
	public Long getGuId() {
		return guId;
	}
	public String getIsSetAuth() {
		return isSetAuth;
	}
	public String getName() {
		return name;
	}
	public String getRemark() {
		return remark;
	}
	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setGuId(Long guId) {
		this.guId = guId;
	}
	public void setIsSetAuth(String isSetAuth) {
		this.isSetAuth = isSetAuth;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getFunctionLog() {
		return functionLog;
	}
	public void setFunctionLog(String functionLog) {
		this.functionLog = functionLog;
	}

}
