/*
 * Switches the logged-in operator's current year and set. The year, yearName, setId and setName
 * request parameters overwrite the matching session attributes. Only a real change of set reloads
 * the menu tree and function rights through the remote service. The year and set can then be saved
 * as the operator's default. After the session hook runs, a UTF-8 XML reply echoes the operator,
 * year, set, menu and session self parameters.
 */
package com.prirovik.common.www.servlet;

import com.prirovik.common.Config;
import com.prirovik.common.Constants;
import com.prirovik.common.dto.OperatorDTO;
import com.prirovik.common.remote.Remote;
import com.prirovik.common.remote.RemoteFunctionService;
import com.prirovik.common.util.Encoder;
import com.prirovik.common.www.SessionOperatorFactory;
import com.prirovik.common.www.plugin.SelfParameter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 切换年度Servlet
 *
 */
public class ChangeYearServlet extends HttpServlet {

	private static final long serialVersionUID = 5033306026494430703L;

	public ChangeYearServlet() {
		super();
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request,response);
	}

	@SuppressWarnings("unchecked")
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		HttpSession session = request.getSession();
		String menu = "";
		// Both stay null when their parameter is absent, so the XML shows "null" and
		// setDefaultYearSet receives null.
		Integer year = null;
		Integer setId = null;
		Set funcs = null;
		
		// Relies on the operator that LoginServlet stored; its guid and code are dereferenced
		// below.
		OperatorDTO user =(OperatorDTO)session.getAttribute(Constants.USER_SESSION_NAME);
		// Read before the overwrite so the change-year hook gets both the old and the new year.
		Integer oldYear = (Integer)session.getAttribute(Constants.CURRENT_YEAR_IN_SESSION);
		String selectedYear=request.getParameter("year");
		String yearName = request.getParameter("yearName");
		if(selectedYear != null){
			// A non-numeric year throws NumberFormatException.
			year = Integer.valueOf(selectedYear);
			session.setAttribute(Constants.CURRENT_YEAR_IN_SESSION, year);
			session.setAttribute(Constants.CURRENT_YEAR_NAME_IN_SESSION, yearName);
		}		
		
		String selectedSetId=request.getParameter("setId");
		String appCode = Config.getAttribute(Constants.APPLICATION_CODE);
		String setName = request.getParameter("setName");
		if(selectedSetId != null){
			 Integer oldSetId =(Integer)session.getAttribute(Constants.CURRENT_SET_ID_IN_SESSION);
			 setId = Integer.valueOf(selectedSetId);
			 
			 // Reloads only when the set differs: with set 3 already in session and setId=3, no
			 // remote calls are made and menu stays "", so treeData is empty.
			 if(oldSetId == null || setId.intValue() != oldSetId.intValue()){
				session.setAttribute(Constants.CURRENT_SET_ID_IN_SESSION, setId);	
				session.setAttribute(Constants.CURRENT_SET_NAME_IN_SESSION, setName);
				
				// 更换账册后重新获取目录树和当前账册下的所有功能
				RemoteFunctionService rfs = Remote.getRemoteFunctionService();
				menu = rfs.getMenuByOperGuId(user.getGuId(),appCode,setId);
				funcs =rfs.getFunctionsByOperGuId(user.getGuId(),appCode,setId);
				session.setAttribute(Constants.USER_RIGHT_SESSION_NAME,funcs);
				
			 }
		}
		
		String checkboxStatus =request.getParameter("checkboxStatus");
		// Only the exact string "true" saves the default.
		boolean isSetDefault = "true".equals(checkboxStatus);
	    if(isSetDefault){
	    	Remote.getRemoteOperatorService().setDefaultYearSet(user.getGuId(),appCode,year,setId);
		}
		
		// 切换年度之后的会话处理
	    SessionOperatorFactory.getOperator().excuteByChangeYear(session,user,oldYear,year);
	    List selfParams = (List)session.getAttribute(Constants.APPLICATION_SELF_PARRMS);
	    StringBuffer sb = new StringBuffer();
		// Year and set names pass through Encoder.str2xml, while the operator fields and the menu
		// are appended as they are, the menu as an XML fragment.
		sb.append("<result>")
		  .append("<operator><code>").append(user.getCode()).append("</code><name>").append(user.getName()).append("</name></operator>")
		  .append("<year><id>").append(year).append("</id><name>").append(Encoder.str2xml(yearName)).append("</name></year>")
		  .append("<set><id>").append(setId).append("</id><name>").append(Encoder.str2xml(setName)).append("</name></set>")
		  .append("<treeData>").append(menu).append("</treeData>");
		// The selfParams element is written only when the list is present and non-empty.
		if(selfParams != null && selfParams.size() > 0){
			sb.append("<selfParams>");
			Iterator iter = selfParams.iterator();
			while(iter.hasNext()){
				SelfParameter param = (SelfParameter)iter.next();
				sb.append("<param>");
				sb.append("<name>").append(param.getName()).append("</name>");
				sb.append("<value>").append(param.getValue()).append("</value>");
				sb.append("<nameText>").append(param.getNameText()).append("</nameText>");
				sb.append("<valueText>").append(param.getValueText()).append("</valueText>");
				sb.append("</param>");
			}
			sb.append("</selfParams>");
		}
		sb.append("</result>");
		
		// Set before getWriter so the UTF-8 charset applies to the writer.
		response.setContentType("text/html;charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.print(sb.toString());
		out.flush();
		out.close();
	}
}
