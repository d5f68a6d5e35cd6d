/*
 * Wraps each action call and, when it throws, writes an XML error document through the action's
 * own writer instead of letting the exception propagate. A BusinessException sends its own message
 * together with relogin, refresh and popup flags. Any other Throwable sends a fixed generic
 * message and no flags. In both cases the description element holds the whole cause chain. On
 * success the action's result passes through unchanged.
 */
package com.prirovik.common.www.interceptor;

import com.prirovik.common.exception.BusinessException;
import com.prirovik.common.exception.BusinessServletException;
import com.prirovik.common.www.XmlPrintWriter;
import com.prirovik.common.www.action.BaseActionSupport;
import com.opensymphony.webwork.ServletActionContext;
import com.opensymphony.xwork.ActionInvocation;
import com.opensymphony.xwork.interceptor.Interceptor;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CatchExceptionInterceptor  implements Interceptor {

	private static final Log _log = LogFactory.getLog(CatchExceptionInterceptor.class);
	//定义常量
	private static final int EXCEPTION_TYPE_BUSINESS = 0;
	private static final int EXCEPTION_TYPE_SYSTEM = 1;

	public CatchExceptionInterceptor() {}
	public void destroy() {}

	public void init() {
	}

	public String intercept(ActionInvocation actionInvocation) throws Exception {
		// Returned as-is when invoke throws, because neither catch block reassigns result.
		String result = BaseActionSupport.XML;
		// The cast requires every action on this stack to extend BaseActionSupport, since its
		// writer carries the error XML.
		BaseActionSupport action = (BaseActionSupport)actionInvocation.getAction();	
		HttpServletResponse response = ServletActionContext.getResponse();
		try{
			result = actionInvocation.invoke();
		}catch(BusinessException be){
			be.printStackTrace();
			_log.error(be);
			// Reset only before commit, because reset on a committed response throws
			// IllegalStateException; this drops buffered partial output so the error XML is not
			// appended to it.
			if(!response.isCommitted()){
				response.reset();
			}
			response.setContentType("text/html;charset=GBK");
			XmlPrintWriter out = action.getOut();
			getExceptionXml(be,EXCEPTION_TYPE_BUSINESS,out);
			out.flush();
			out.close();
		}catch(Throwable t){
			t.printStackTrace();
			_log.error(t);
			if(!response.isCommitted()){
				response.reset();
			}
			response.setContentType("text/html;charset=GBK");
			XmlPrintWriter out = action.getOut();
			getExceptionXml(t,EXCEPTION_TYPE_SYSTEM,out);
			out.flush();
			out.close();
		}
		return result;

	}

	/**
	 * Writes the XML declaration, msg and description for any non-null throwable; for the business
	 * type it also writes 1 or 0 for each flag.
	 */
	private void getExceptionXml(Throwable e, int type ,XmlPrintWriter out){

		out.append("<?xml version=\"1.0\" encoding=\"GBK\"?>");
		if(e != null){
			if(type == EXCEPTION_TYPE_BUSINESS){
				out.append("<exception><msg><![CDATA[").append(e.getMessage()).append("]]></msg>");
			}else{
				out.append("<exception><msg><![CDATA[").append("系统错误").append("]]></msg>");
			}
			out.append("<description><![CDATA[");
			getDescription(e,out);
			out.append("]]></description>");

			if(type == EXCEPTION_TYPE_BUSINESS){
				if(e instanceof BusinessException){
					BusinessException businessException = (BusinessException)e;
					// 是否重新登录
					out.append("<relogin>").append(businessException.isRelogin()?1:0).append("</relogin>");
					// 是否刷新页面
					out.append("<refresh>").append(businessException.isRefresh()?1:0).append("</refresh>");
					//是否弹框
					out.append("<popup>").append(businessException.isPopup()?1:0).append("</popup>");
				}else if(e instanceof BusinessServletException){
					BusinessServletException businessServletException = (BusinessServletException)e;
					// 是否重新登录
					out.append("<relogin>").append(businessServletException.isRelogin()?1:0).append("</relogin>");
					// 是否刷新页面
					out.append("<refresh>").append(businessServletException.isRefresh()?1:0).append("</refresh>");
					//是否弹框
					out.append("<popup>").append(businessServletException.isPopup()?1:0).append("</popup>");
				}
			}
		}else{
			// A null throwable gets fixed texts with relogin 0, refresh 0 and popup 1.
			out.append("<exception><msg><![CDATA[").append("系统错误").append("]]></msg>");
			out.append("<description><![[CDATA[").append("系统无法获取错误原因及详细信息").append("]]></description>");
			//是否重新登录
			out.append("<relogin>").append(0).append("</relogin>");
			//是否刷新页面
			out.append("<refresh>").append(0).append("</refresh>");
			//是否弹框
			out.append("<popup>").append(1).append("</popup>");
		}
		out.append("</exception>");
	}

	/**
	 * Appends messages down the cause chain: for e caused by c with no further cause it writes e's
	 * message, a newline, the label, a newline and tab, then c's message.
	 */
	private void getDescription(Throwable e,XmlPrintWriter out){
		out.append(e.getMessage());
		if(e.getCause() != null){
			out.append("\n").append("原因：").append("\n\t");
			getDescription(e.getCause(), out);
		}
	}

}
