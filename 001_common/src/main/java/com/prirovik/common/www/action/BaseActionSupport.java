/*
 * Base for actions that write their own response. The writer is created lazily on first use and
 * reused by getOut, print and setReturnXml for the rest of the request. The content type
 * text/html;charset=GBK is set before getWriter so that the charset applies.
 */
package com.prirovik.common.www.action;

import com.prirovik.common.exception.BusinessException;
import com.prirovik.common.messager.SuccessMessager;
import com.prirovik.common.www.XmlPrintWriter;
import com.opensymphony.webwork.ServletActionContext;
import com.opensymphony.xwork.ActionSupport;

import javax.servlet.http.HttpServletResponse;

public class BaseActionSupport extends ActionSupport {
	private static final long serialVersionUID = -6036838477019396130L;

	/**
	 * 成功提示XML
	 */
	public static final SuccessMessager sMsg = null;

	/**
	 * NONE 
	 */
	public static final String XML = "none";

	private XmlPrintWriter out = null;
	
	public BaseActionSupport(){
	}

	public void setReturnXml(String returnXml){
		print(returnXml);
	}
	
	public void print(Object xml){
		if(out == null){
			initXmlPrintWriter();
		}
		out.append(xml);
	}
	
	public XmlPrintWriter getOut(){
		if(out == null){
			initXmlPrintWriter();
		}
		return out;
	}
	
	private void initXmlPrintWriter(){
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/html;charset=GBK");
		try {
			out = new XmlPrintWriter(response.getWriter());
		} catch (Exception e) {
			throw new BusinessException("初始化数据输出流失败", e);
		}
	}

}
