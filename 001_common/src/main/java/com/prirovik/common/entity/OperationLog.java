/*
 * Audit record of one data operation, filled field by field through setters and saved by
 * LogSupportHibernateTemplate around its save, update and delete calls; it carries who acted,
 * when, from which IP, on what entity, for which application and year.
 */
package com.prirovik.common.entity;

import java.util.Date;

public class OperationLog {
    private Long guId;					//数据GUID
    private Long operatorGuId;			//操作人
    private Date operationDate;			//操作时间
    /**
     * LogSupportHibernateTemplate writes 0 from save, 1 from update and 2 from delete, while
     * other() stores whatever type its caller passes.
     */
    private Integer type;				//操作类型（0：添加,1：修改,2：删除）
    /**
     * A String rather than a number because save stores the generated id's text but update and
     * delete store the entity's toString() here.
     */
    private String entityId;			//目标标识
    private String remark;				//操作描述
    private Long appGuId;				//应用程序
    private Integer year;
    private String operationIp;
    
    public String getOperationIp() {
        return operationIp;
    }
    public Integer getYear() {
        return year;
    }
    public Long getAppGuId() {
        return appGuId;
    }
    public String getEntityId() {
        return entityId;
    }
    public Long getGuId() {
        return guId;
    }
    public Date getOperationDate() {
        return operationDate;
    }
    public Long getOperatorGuId() {
        return operatorGuId;
    }
    public String getRemark() {
        return remark;
    }
    public Integer getType() {
        return type;
    }
    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }
    public void setGuId(Long guId) {
        this.guId = guId;
    }
    public void setOperationDate(Date operationDate) {
        this.operationDate = operationDate;
    }
    public void setOperatorGuId(Long operatorGuId) {
        this.operatorGuId = operatorGuId;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public void setType(Integer type) {
        this.type = type;
    }
    public void setAppGuId(Long appGuId) {
        this.appGuId = appGuId;
    }
    public void setYear(Integer year) {
        this.year = year;
    }
    public void setOperationIp(String operationIp) {
        this.operationIp = operationIp;
    }
}
