/*
 * Builds the frame's startup XML from the state that LoginServlet and ChangeYearServlet keep in
 * the session: operator, current year and set, and rights. It adds the configured application's
 * code, name, guid and by-set flag, the function log and a certificate-mode flag. The menu tree is
 * fetched again for the current set on each request. Session self parameters and a comma-separated
 * list of rights are written last, and the reply is encoded in GBK.
 */
package com.prirovik.common.www.servlet;

import com.prirovik.common.Application;
import com.prirovik.common.Config;
import com.prirovik.common.Constants;
import com.prirovik.common.dto.ApplicationDTO;
import com.prirovik.common.dto.OperatorDTO;
import com.prirovik.common.remote.Remote;
import com.prirovik.common.remote.RemoteFunctionService;
import com.prirovik.common.util.Encoder;
import com.prirovik.common.www.XmlPrintWriter;
import com.prirovik.common.www.plugin.SelfParameter;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 框架Servlet
 *
 */
public class FrameworkServlet extends HttpServlet {

	private static final long serialVersionUID = 7192943689363271334L;

	public FrameworkServlet() {
		super();
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request,response);
	}

	@SuppressWarnings("unchecked")
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		HttpSession session = request.getSession();
		
		OperatorDTO user =(OperatorDTO)session.getAttribute(Constants.USER_SESSION_NAME);
		String appCode = Config.getAttribute(Constants.APPLICATION_CODE);
		// The application is found by the configured application code, and its name, guid and
		// by-set flag go into the application element.
		ApplicationDTO appDto = Application.getApplicationByCode(appCode);
		String appName = appDto.getName();
		Long appGuId = appDto.getGuId();
	    String bySet = appDto.getIsSetAuth();
		
		Integer year = (Integer)session.getAttribute(Constants.CURRENT_YEAR_IN_SESSION);
		String yearName = (String)session.getAttribute(Constants.CURRENT_YEAR_NAME_IN_SESSION);
		Integer setId = (Integer)session.getAttribute(Constants.CURRENT_SET_ID_IN_SESSION);
		String setName = (String)session.getAttribute(Constants.CURRENT_SET_NAME_IN_SESSION);
		List selfParams = (List)session.getAttribute(Constants.APPLICATION_SELF_PARRMS);
		RemoteFunctionService remoteFunctionService = Remote.getRemoteFunctionService();
		// Fetched on every request, unlike ChangeYearServlet, which fetches it only when the set
		// changes.
		String menu = remoteFunctionService.getMenuByOperGuId(user.getGuId(),appCode,setId);	
		Set funcs =(Set)session.getAttribute(Constants.USER_RIGHT_SESSION_NAME);
		String functionLog = Application.getFunctionLog();

		//获取加密模式
		String mode = Config.getAttribute(Constants.CAUSBMODE);
		// Null, empty or "true" after trimming gives "1"; any other value, e.g. "false", gives
		// "0". LoginServlet applies the same rule.
		if(mode == null || "".equals(mode) || "true".equals(mode.trim())){
			mode = "1";
		}else{
			mode = "0";
		}	

		response.setContentType("text/html;charset=GBK");
		// The content type is set first so that the GBK charset applies to the writer being
		// wrapped.
		XmlPrintWriter out = new XmlPrintWriter(response.getWriter());

		out.append("<result>")
		   .append("<usbMode>").append(mode).append("</usbMode>")
		   .append("<log>").append(functionLog).append("</log>")
		   .append("<operator><guid>").append(user.getGuId()).append("</guid><code>").append(user.getCode())
		   .append("</code><name>").append(user.getName()).append("</name></operator>")
		   .append("<year><id>").append(year).append("</id><name>").append(Encoder.str2xml(yearName)).append("</name></year>")
		   .append("<set><id>").append(setId).append("</id><name>").append(Encoder.str2xml(setName)).append("</name></set>")
		   .append("<application><code>").append(appCode)
		   .append("</code><name>").append(appName).append("</name>")
		   .append("<guid>").append(appGuId).append("</guid>")
		   .append("<bySet>").append(bySet).append("</bySet>")
		   .append("</application>")
		   .append("<treeData>").append(menu).append("</treeData>");	

		// The element is left out when the list is null or empty.
		if(selfParams != null && selfParams.size() > 0){
			out.append("<selfParams>");
			Iterator iter = selfParams.iterator();
			while(iter.hasNext()){
				SelfParameter param = (SelfParameter)iter.next();
				out.append("<param>");
				out.append("<name>").append(param.getName()).append("</name>");
				out.append("<value>").append(param.getValue()).append("</value>");
				out.append("<nameText>").append(param.getNameText()).append("</nameText>");
				out.append("<valueText>").append(param.getValueText()).append("</valueText>");
				out.append("</param>");
			}
			out.append("</selfParams>");
		}

		// With rights {A, B, C} this writes "A,B,C": index counts written items, so a comma goes
		// only before the second and later ones. The order follows the Set's iteration. An empty
		// set gives an empty rights element, and a null set leaves it out.
		if(funcs != null){
			out.append("<rights>");
			int index =0;
			for(Iterator iter = funcs.iterator();iter.hasNext(); index++){
				if(index >0){
					out.append(",");
				}
				out.append(iter.next());
			}
			out.append("</rights>");
		}
		out.append("</result>");
		out.flush();
		out.close();
	}
}
