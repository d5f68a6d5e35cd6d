/*
 * HibernateTemplate that pairs each save, update or delete of an entity with an OperationLog row
 * saved through the same template, recording application, year, client IP, operator, remark and
 * time. other() saves a log row alone, with a caller-chosen type and entity id. The constructors
 * only pass their arguments to the parent.
 */
package com.prirovik.common.hibernate;

import com.prirovik.common.entity.OperationLog;

import java.io.Serializable;
import java.util.Date;

import net.sf.hibernate.SessionFactory;

import org.springframework.orm.hibernate.HibernateTemplate;

public class LogSupportHibernateTemplate extends HibernateTemplate{
    
    public LogSupportHibernateTemplate(){
        super();
    }
    
    public LogSupportHibernateTemplate(SessionFactory sessionFactory){
        super(sessionFactory);
    }

    public LogSupportHibernateTemplate(SessionFactory sessionFactory, boolean allowCreate) {
        super(sessionFactory,allowCreate);
    }
    
    public Serializable save(Object entity, Long appGuId, Integer year, String clientIp, Long operatorGuId, String remark) {
       
        //实体对象
        Serializable id = super.save(entity);
        
        //审计操作LogSupport 
        OperationLog log = new OperationLog();
        log.setAppGuId(appGuId);
        // The entity must already be saved so that its generated id exists to record here.
        log.setEntityId(id.toString());
        log.setOperationDate(new Date());
        log.setOperationIp(clientIp);
        log.setOperatorGuId(operatorGuId);
        log.setRemark(remark);
        log.setType(new Integer(0));
        log.setYear(year);
        
        super.save(log);
        
        return id;
    }
    
    public void update(Object entity,Long appGuId, Integer year, String clientIp, Long operatorGuId, String remark) {
        //实体对象
        super.update(entity);

        //审计操作LogSupport
        OperationLog log = new OperationLog();
        log.setAppGuId(appGuId);
        // Unlike save, the entity id recorded here is entity.toString(), so what is stored depends
        // on the entity class's toString.
        log.setEntityId(entity.toString());
        log.setOperationDate(new Date());
        log.setOperationIp(clientIp);
        log.setOperatorGuId(operatorGuId);
        log.setRemark(remark);
        log.setType(new Integer(1));
        log.setYear(year);
        super.save(log);
    }
     
    public void delete(Object entity,Long appGuId,Integer year, String clientIp, Long operatorGuId, String remark) {
        
        // Here the log row is saved before the entity is deleted, the reverse of the order in save
        // and update.
        OperationLog log = new OperationLog();
        log.setAppGuId(appGuId);
        log.setEntityId(entity.toString());
        log.setOperationDate(new Date());
        log.setOperationIp(clientIp);
        log.setOperatorGuId(operatorGuId);
        log.setRemark(remark);
        log.setType(new Integer(2));
        log.setYear(year);
        super.save(log);        
        
        super.delete(entity);
    }
    
    public void other(Long appGuId, Integer year, String clientIp, Long operatorGuId, String remark,
            Integer type, String entityId) {
        OperationLog log = new OperationLog();
        log.setAppGuId(appGuId);
        log.setEntityId(entityId);
        log.setOperationDate(new Date());
        log.setOperationIp(clientIp);
        log.setOperatorGuId(operatorGuId);
        log.setRemark(remark);
        // The type is stored unchanged, unlike the fixed 0, 1 and 2 used by save, update and
        // delete.
        log.setType(type);
        log.setYear(year);
        super.save(log);        
    }
}
