/*
 * Stores message attachments on disk under the directory named by the message.attachment.file
 * setting and records each one through the injected DAO. It then serves them back either as an XML
 * list or as a name-and-file pair for download. An upload copies the source into that directory
 * under a time-stamped name, which is what fileUri holds, while the original name is kept
 * separately for display. getAttachment rebuilds the path from the same setting, so upload and
 * download must read the same configuration value.
 */
package com.prirovik.common.service.impl;

import com.prirovik.common.Config;
import com.prirovik.common.dao.IMessageDao;
import com.prirovik.common.entity.MessageAttachment;
import com.prirovik.common.exception.BusinessException;
import com.prirovik.common.service.IMessageService;
import com.prirovik.common.util.Encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;

public class MessageService implements IMessageService {
	
	private IMessageDao dao;


	public void setDao(IMessageDao dao) {
		this.dao = dao;
	}
	
	
	public void uploadFile(Long messageGuId, File file) {
		try {
			String path = Config.getAttribute("message.attachment.file");
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Prefixing the current milliseconds separates uploads that share a name; for example
			// report.doc is stored as 1700000000000_report.doc.
			String fileName = System.currentTimeMillis() + "_" + file.getName();
			File newfile = new File(dir + "/" + fileName);
			FileInputStream is = new FileInputStream(file);
			try {
				FileOutputStream fop = new FileOutputStream(newfile);
				try {
					byte[] buffer = new byte[4096];
					int length = -1;
					while((length = is.read(buffer)) != -1){
						fop.write(buffer, 0, length);
					}
				} finally {
					fop.close();
				}
			} finally {
				is.close();
			}
			MessageAttachment ma = new MessageAttachment();
			ma.setMessageGuId(messageGuId);
			ma.setFileUri(fileName);
			ma.setFileName(file.getName());
			// The record is saved only after the copy has finished, and any failure along the way,
			// including I/O errors, is rethrown as a single BusinessException.
			dao.save(ma);
		} catch (Exception e) {
			throw new BusinessException("消息附件保存失败！");
		}
	}


	/**
	 * An empty result yields just <data></data>; each attachment adds one row element holding its
	 * id and its XML-escaped file name.
	 */
	public String getAttachmentsByMsgId(Long messageGuId) {
		List list = dao.getAttachmentsByMsgId(messageGuId);
		StringBuffer sb = new StringBuffer();
		sb.append("<data>");
		for(Iterator it = list.iterator(); it.hasNext();){
			MessageAttachment ma = (MessageAttachment)it.next();
			sb.append("<row attachmentId=\"").append(ma.getGuId()).append("\" ");
			sb.append("fileName=\"").append(formatDelSpecial(ma.getFileName())).append("\"/>");
		}
		sb.append("</data>");
		return sb.toString();
	}
	
	
	private String formatDelSpecial(String str){
		return Encoder.str2xml(str);
	}
	
	
	public void deleteAttachments(String attachmentIds){
		dao.deleteAttachments(attachmentIds);
	}


	public Object[] getAttachment(Long attachmentId) {
		MessageAttachment ma = dao.getAttachment(attachmentId);
		File file = new File(Config.getAttribute("message.attachment.file") + "/" + ma.getFileUri());
		return new Object[] { ma.getFileName(), file };
	}
	
}
