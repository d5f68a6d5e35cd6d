/*
 * Data-access contract for messages and their attachments: saving, listing by message id, bulk
 * deletion and fetching one attachment.
 */
package com.prirovik.common.dao;

import com.prirovik.common.entity.MessageAttachment;

import java.util.List;

public interface IMessageDao {
	public void save(Object obj);
	
	public List getAttachmentsByMsgId(Long messageGuId);
	
	public void deleteAttachments(String attachmentIds);
	
	public MessageAttachment getAttachment(Long attachGuId);
}
