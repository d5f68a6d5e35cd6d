/*
 * Exposes the HibernateTemplate held by Spring's HibernateDaoSupport through a public getter so
 * other code can reach it.
 */
package com.prirovik.common.hibernate;

import org.springframework.orm.hibernate.HibernateTemplate;
import org.springframework.orm.hibernate.support.HibernateDaoSupport;

/**
 * 提供hibernate模板的DAO
 */

public class LogSupportHibernateDao extends HibernateDaoSupport {
    
    public HibernateTemplate getHibernateSupport(){
        return this.getHibernateTemplate();
    }

}
