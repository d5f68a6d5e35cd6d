package com.prirovik.common.service;

import java.io.File;

public interface IMessageService {
	
	/**
	 * 上传消息附件
	 * 
	 * @param messageGuId
	 * @param file
	 */
	public void uploadFile(Long messageGuId, File file);
	
	/**
	 * 根据消息主键获取所有附件信息
	 */
	public String getAttachmentsByMsgId(Long messageGuId);
	
	/**
	 * 根据附件主键删除附件
	 * 
	 * @param attachmentIds
	 */
	public void deleteAttachments(String attachmentIds);
	
	/**
	 * 根据消息附件主键获取消息附件名称和文件 前端为attachmentId
	 */
	public Object[] getAttachment(Long attachmentId);

}
