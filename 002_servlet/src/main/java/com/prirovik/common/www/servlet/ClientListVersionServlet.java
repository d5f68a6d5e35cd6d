/*
 * Answers GET and POST alike by fetching a version list from the application.servers.JCZL server's
 * /ListVersion path. It returns the list wrapped in an actionSet element as text/xml. The appCode
 * request parameter selects the application, falling back to the configured code.
 */
package com.prirovik.common.www.servlet;

import com.prirovik.common.Config;
import com.prirovik.common.Constants;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * 从服务器端加载版本列表。
 */
public class ClientListVersionServlet extends HttpServlet
{

    private static final long serialVersionUID = 4203519985014639106L;

    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException
    {
        doPost(req, resp);
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException
    {

        String appCode = req.getParameter("appCode");
        // A missing or whitespace-only appCode, such as "  ", falls back to the configured
        // application code.
        if(appCode == null || "".equals(appCode.trim()))
            appCode = Config.getAttribute(Constants.APPLICATION_CODE); 

        String url = Config.getAttribute("application.servers.JCZL");
        HttpClient client = new HttpClient();
        // Stays empty if the request fails, so the client then receives <actionSet></actionSet>.
        String result = "";
        try
        {
            PostMethod postMethod = new PostMethod(url + "/ListVersion");
            postMethod.addParameter("appCode", appCode);

            try
            {
                // The returned status code is not checked, so the body of any reply is passed
                // through.
                client.executeMethod(postMethod);
                byte[] ob = postMethod.getResponseBody();
                result = new String(ob);
            } catch (Exception e)
            {
                System.err.println("页面无法访问");
            }

            // Reached after the inner catch, whether the call succeeded or not.
            postMethod.releaseConnection();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
    	resp.setContentType("text/xml;charset=gb2312");
    	PrintWriter out = resp.getWriter();
    	out.println("<actionSet>"+result+"</actionSet>");
        
    }
}
