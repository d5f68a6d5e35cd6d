/*
 * Stops any request whose context-relative path is not allowed by the function set that
 * AutoLoginFilter stored in the session, using RightChecker.isPass. Requests flagged as proxied
 * that also come from a configured application server IP skip the check, the same rule
 * AutoLoginFilter uses.
 */
package com.prirovik.common.www.filter;

import com.prirovik.common.Constants;
import com.prirovik.common.Params;
import com.prirovik.common.exception.BusinessServletException;
import com.prirovik.common.right.RightChecker;

import java.io.IOException;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Title: 权限检测拦截器</p>
 * <p>Description: 权限检测拦截器</p>
 */
public class RightCheckFilter implements Filter
{
  private static Log log = LogFactory.getLog(RightCheckFilter.class);

  public void destroy()
  {
  }

  /**
   * 执行权限检测
   * @param request 请求
   * @param response 响应
   * @param chain 筛选器链
   * @throws IOException I/O异常
   * @throws ServletException Servlet异常
   */
  public void doFilter(ServletRequest request, ServletResponse response,
                       FilterChain chain) throws IOException, ServletException
  {
    HttpServletRequest req = (HttpServletRequest)request;

    String proxyRequest = req.getHeader(Constants.PROXY_REQUEST_FLAG);
    String ip = request.getRemoteAddr();
    Set serverIps = Params.getValues(Constants.APPLICATION_SERVER_IP);
    if(!(proxyRequest != null && "true".equalsIgnoreCase(proxyRequest) && serverIps != null &&
       serverIps.contains(ip)))
    {
      // Creates a session if none exists. The rights set may then be null and is passed to isPass
      // as is.
      HttpSession session = req.getSession();
      // 获得权限列表
      Set userRights = (Set) session.getAttribute(Constants.USER_RIGHT_SESSION_NAME);
      // For example, context "/web" and URI "/web/fin/a.do" give "/fin/a.do".
      String servletPath = req.getRequestURI().substring(req.getContextPath().length());
      log.info("权限检测：" +servletPath);

      try
      {
        if (!RightChecker.isPass(userRights, servletPath))
        {
          throw new BusinessServletException("当前用户没有此操作[" + servletPath + "]的权限！");
        }
      }
      catch (Exception ex)
      {
        // The denial thrown above is caught here too and becomes the cause of this exception.
        // CatchExceptionFilter's description then shows both messages.
        throw new BusinessServletException("权限检测失败", ex);
      }
      log.info("权限检测通过");
    }
    // Reached only when the check passed or was skipped.
    chain.doFilter(request, response);
  }

  public void init(FilterConfig filterConfig) throws ServletException
  {
  }
}
