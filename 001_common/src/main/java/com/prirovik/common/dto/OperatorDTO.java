/*
 * Serializable bean for one operator record, holding its ids and codes, the division and
 * enterprise it belongs to, a password, and unified-login data. The parent id, level, leaf flag
 * and order fields are stored as given, and no method checks or derives any of them. Each field
 * has a plain getter and setter that copy the reference with no validation.
 */
package com.prirovik.common.dto;

import java.io.Serializable;

public class OperatorDTO implements Serializable {
    /**
     * A fixed version id keeps serialized forms compatible when the class is recompiled.
     */
    private static final long serialVersionUID = 6284171536410437517L;

    private Long guId;

    private String inCode;

    private String name;

    private String code;

    /**
     * Unlike the other ids, which are Long, this one is an Integer, so callers must pass an
     * Integer.
     */
    private Integer divisionGuId;

    private String divisionName;

    private Long enterpriseGuId;

    private String enterpriseName;

    private String enabled;

    private String password;

    /**
     * Kept as a string flag, like enabled, and not as a boolean.
     */
    private String isleaf;

    private Integer level;

    private Integer dorder;

    private Long parentGuId;

    private String remark;
    
    //统一登录token
    private String userToken;
    
    //统一登录标志
    private String loginType;

    public String getUserToken() {
		return userToken;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getEnabled() {
        return enabled;
    }

    public String getCode() {
        return code;
    }

    public Integer getDorder() {
        return dorder;
    }

    public Long getGuId() {
        return guId;
    }

    public String getIsleaf() {
        return isleaf;
    }

    public Integer getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public Long getParentGuId() {
        return parentGuId;
    }

    public String getPassword() {
        return password;
    }

    public String getRemark() {
        return remark;
    }

    public String getInCode() {
        return inCode;
    }

    /**
     * The parameter name differs from the field, but the value is stored in enabled.
     */
    public void setEnabled(String available) {
        this.enabled = available;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDorder(Integer dorder) {
        this.dorder = dorder;
    }

    public void setGuId(Long guId) {
        this.guId = guId;
    }

    public void setIsleaf(String isleaf) {
        this.isleaf = isleaf;
    }

    /**
     * Stores levelNum in level unchanged.
     */
    public void setLevel(Integer levelNum) {
        this.level = levelNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores parentId in parentGuId unchanged.
     */
    public void setParentGuId(Long parentId) {
        this.parentGuId = parentId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setInCode(String inCode) {
        this.inCode = inCode;
    }

    public Integer getDivisionGuId() {
        return divisionGuId;
    }

    /**
     * Takes an Integer to match the field's type.
     */
    public void setDivisionGuId(Integer divisionGuId) {
        this.divisionGuId = divisionGuId;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public Long getEnterpriseGuId() {
        return enterpriseGuId;
    }

    public void setEnterpriseGuId(Long enterpriseGuId) {
        this.enterpriseGuId = enterpriseGuId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }
}
