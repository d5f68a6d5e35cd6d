/*
 * Hibernate implementation of the message DAO. Saves and deletes go through the support helper
 * inherited from LogSupportHibernateDao, while reads use the Hibernate template. Attachment
 * deletion builds an HQL in-list from a comma-separated id string.
 */
package com.prirovik.common.dao.impl;

import com.prirovik.common.dao.IMessageDao;
import com.prirovik.common.entity.MessageAttachment;
import com.prirovik.common.hibernate.LogSupportHibernateDao;

import java.util.List;

public class MessageDao extends LogSupportHibernateDao implements IMessageDao{
	
	/**
	 * 保存
	 */
	public void save(Object obj) {
		this.getHibernateSupport().save(obj);
	}
	
	public List getAttachmentsByMsgId(Long messageGuId) {
		String hql = "from MessageAttachment t where t.messageGuId = ?";
		// The message id is bound to the positional parameter, not joined into the query text.
		return getHibernateTemplate().find(hql,messageGuId);
	}
	
	public void deleteAttachments(String attachmentIds){
		// the ids are concatenated into the query, so only a plain id list is accepted
		if (attachmentIds != null && !attachmentIds.matches("[0-9,\\s-]*")) {
			return;
		}
		// For the input 12, 15 the query ends in guId in (12, 15); any other characters make the
		// check above return without deleting anything.
		String hql = new StringBuffer("from MessageAttachment t where t.guId in (")
				.append(attachmentIds).append(")").toString();
		this.getHibernateSupport().delete(hql);
	}
	
	public MessageAttachment getAttachment(Long attachmentId) {
		return (MessageAttachment) getHibernateTemplate().get(MessageAttachment.class,attachmentId);
	}
}
