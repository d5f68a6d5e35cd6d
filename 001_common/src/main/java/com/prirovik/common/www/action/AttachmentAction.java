/*
 * Web actions for message attachments. Upload takes a file already placed in the framework's
 * upload directory and hands it to IMessageService, and list writes the service's XML wrapped in a
 * result element. Delete passes the id string straight through, and download streams the stored
 * file as an attachment. Request parameters arrive through the setters before the action method
 * runs, and each method returns XML, the "none" result, because it writes the response itself.
 */
package com.prirovik.common.www.action;

import com.prirovik.common.exception.BusinessException;
import com.prirovik.common.messager.SuccessMessager;
import com.prirovik.common.service.IMessageService;
import com.prirovik.common.www.XmlPrintWriter;
import com.opensymphony.webwork.ServletActionContext;
import com.opensymphony.webwork.dispatcher.DispatcherUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

public class AttachmentAction extends BaseActionSupport {
	
	private IMessageService service;
	
	private String fileuri;
	
	private String attachmentIds;
	
	private Long messageGuId;
	
	public void setAttachmentIds(String attachmentIds) {
		this.attachmentIds = attachmentIds;
	}


	public void setFileuri(String fileuri) {
		this.fileuri = fileuri;
	}


	public void setMessageGuId(Long messageGuId) {
		this.messageGuId = messageGuId;
	}


	public void setService(IMessageService service) {
		this.service = service;
	}


	public String uploadFile() throws IOException{
		// Both null and zero are rejected as a message id.
		if(messageGuId == null || new Long(0L).equals(messageGuId))
			throw new BusinessException("消息编号不能为空！");
		if(fileuri == null || "".equals(fileuri))
			throw new BusinessException("文件路径不正确！");
		File file = new File(fileuri);
		// 只接受上传目录中的文件
		String saveDir = DispatcherUtils.getInstance().getSaveDir(ServletActionContext.getServletContext());
		// Canonical paths resolve .. and links before the comparison, and the appended separator
		// stops a sibling directory such as uploadX from matching upload.
		if(!file.getCanonicalPath().startsWith(new File(saveDir).getCanonicalPath() + File.separator))
			throw new BusinessException("文件路径不正确！");
		service.uploadFile(messageGuId, file);
		try {
			PrintWriter writer = ServletActionContext.getResponse().getWriter();
			// The reply is a script that calls addAttachments() on the parent of the page
			// receiving this response.
			writer.print("<script>parent.addAttachments()</script>"); 
			writer.close();
			return XML;
		} catch (IOException e) {
			throw new BusinessException(e.getMessage());
		}
	}
	
	
	public String listAttachment(){
		if(messageGuId == null || new Long(0L).equals(messageGuId))
			throw new BusinessException("消息编号不能为空！");
		XmlPrintWriter out = getOut();
		out.append("<result>");
		out.append(service.getAttachmentsByMsgId(messageGuId));
		out.append("</result>");
		return XML;
	}
	
	
	public String deleteAttachment(){
		service.deleteAttachments(attachmentIds);
		XmlPrintWriter out = getOut();
		out.append(new SuccessMessager("删除成功！"));
		return XML;
	}


	public void setAttachmentId(Long attachmentId) {
		this.attachmentId = attachmentId;
	}
	
	private Long attachmentId;
	
	public String downloadAttachment() throws Exception{
		Object[] atta = service.getAttachment(attachmentId);
		HttpServletResponse response = ServletActionContext.getResponse();
		// reset clears any buffered output and headers, so only the file bytes follow the
		// octet-stream headers.
		response.reset();
        response.setContentType("application/octet-stream");
        response.setHeader("Content-Disposition","attachment; filename=\"" + toUtf8String(atta[0].toString()) + "\"");
        OutputStream os = response.getOutputStream();
        FileInputStream fin = new FileInputStream((File)atta[1]);
        try {
            byte[] buffer = new byte[4096];
            int length = -1;
            while((length = fin.read(buffer)) != -1){
            	os.write(buffer, 0, length);
            }
        } finally {
            fin.close();
        }
        os.flush();
        os.close();
        return XML;
	}
	
	/**
	 * Percent-encodes, as UTF-8, only characters above 255 so that the header file name survives;
	 * characters 0 to 255 pass through unchanged. For example 中 (U+4E2D) gives the bytes -28, -72
	 * and -83, which become 228, 184 and 173 after adding 256, written as %E4%B8%AD.
	 */
	private String toUtf8String(String s) {   
        StringBuffer sb = new StringBuffer();   
        for (int i = 0; i < s.length(); i++) {   
            char c = s.charAt(i);   
            if (c >= 0 && c <= 255) {   
                sb.append(c);   
            } else {   
                byte[] b;   
                try {   
                    b = Character.toString(c).getBytes("utf-8");   
                } catch (Exception ex) {   
                    System.out.println(ex);   
                    b = new byte[0];   
                }   
                for (int j = 0; j < b.length; j++) {   
                    int k = b[j];   
                    if (k < 0) {   
                        k += 256;   
                    }   
                    sb.append("%" + Integer.toHexString(k).toUpperCase());   
                }   
            }   
        }   
        return sb.toString();
	}
	
}
