/*
 * Makes sure the session holds a logged-in operator before the request goes down the chain. A
 * request is let through unchecked only when it carries the proxy flag header set to "true" and
 * comes from a configured application server IP. Otherwise, if the session has no OperatorDTO, a
 * pass-port token header is sent to the remote online-user service. The returned operator, its
 * default year and set, and its function set are stored in the session, then handed to the
 * ISessionOperator chosen in init. The static appCode and sessionOperator are set by init, shared
 * by all instances and cleared by destroy.
 */
package com.prirovik.common.www.filter;

import com.prirovik.common.Config;
import com.prirovik.common.Constants;
import com.prirovik.common.Params;
import com.prirovik.common.dto.OperatorDTO;
import com.prirovik.common.exception.BusinessException;
import com.prirovik.common.exception.BusinessServletException;
import com.prirovik.common.remote.Remote;
import com.prirovik.common.remote.RemoteOnlineUserService;
import com.prirovik.common.www.ISessionOperator;
import com.prirovik.common.www.NoInitSessionAfterLogin;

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
 * <p>Title: 登录认证拦截器</p>
 * <p>Description: 用于自动登录验证</p>
 */
public class AutoLoginFilter implements Filter
{
  private static Log log = LogFactory.getLog(AutoLoginFilter.class);

  /**
   * 客体代码，当前应用的appCode
   */
  private static String appCode;

  /**
   * Session操作类
   */
  private static ISessionOperator sessionOperator = null;
  
  /**
   * 拦截器销毁事件
   */
  public void destroy()
  {
    appCode = null;
    sessionOperator = null;
  }

  /**
   * 执行拦截器
   * @param request 请求
   * @param response 回应
   * @param chain 拦截器链
   * @throws IOException I/O异常
   * @throws ServletException Servlet异常
   */
  public void doFilter(ServletRequest request, ServletResponse response,
      FilterChain chain) throws IOException, ServletException
  {
    try
    {
      HttpServletRequest req = (HttpServletRequest)request;

      // Passing true creates a session when none exists, so a session id is always available for
      // the registration below.
      HttpSession session = req.getSession(true);
      Object user = session.getAttribute(Constants.USER_SESSION_NAME);

      // The configured server IP set may be null; every later use checks for null first.
      Set serverIps = Params.getValues(Constants.APPLICATION_SERVER_IP);
      String proxyRequest = req.getHeader(Constants.PROXY_REQUEST_FLAG);
      String clientIp = request.getRemoteAddr();
      // The check is skipped only when all three conditions hold. For example, header "TRUE" from
      // an address in the set skips it, while header "true" from an address outside the set still
      // goes through auto login.
      if (!(proxyRequest != null && "true".equalsIgnoreCase(proxyRequest) &&
          serverIps != null && serverIps.contains(clientIp)))
      {
        // session中不存在用户信息，做自动登录
        if ( (user == null) || (!(user instanceof OperatorDTO)))
        {
          //获取令牌
          String key = req.getHeader(Constants.PASS_PORT_KEY);
          if (key == null)
          {
            // This is thrown inside the try, so the catch below logs it and wraps it again before
            // it leaves the filter.
            throw new BusinessServletException("系统尚未登录，获取自动登录令牌失败，请重新登录！", true);
          }
          else
          {
            //获取客户端ip
            if (serverIps != null &&
                serverIps.contains(clientIp)) {
              // Only a caller on the server IP list may supply the real client address.
              // HttpProxyFilter sets this header when it relays a request over HTTP. A missing or
              // empty value keeps the socket address.
              String realIp = req.getHeader(Constants.PASS_PORT_REAL_CLIENT_IP);
              if (realIp != null && !"".equals(realIp)) {
                clientIp = realIp;
              }
            }
            // 获取当前session id
            String sessionId = session.getId();
            // 登录
            RemoteOnlineUserService rous = Remote.getRemoteOnlineUserService();
            OperatorDTO operator = rous.register(key, clientIp, appCode, sessionId, null);
            // A null result means the token was not accepted, and the request ends as a
            // not-logged-in error.
            if (operator == null)
              throw BusinessException.nonLoginExcetion();
            // 保存操作员信息到session中
            session.setAttribute(Constants.USER_SESSION_NAME, operator);

            //获取当前年度信息
            Object[] yearSet = Remote.getRemoteOperatorService().
                               getDefaultYearSet(operator.getGuId(), appCode);

            //获取权限集合
            Set funcs = Remote.getRemoteFunctionService().
                getFunctionsByOperGuId(operator.getGuId(), appCode, (Integer) yearSet[2]);

            // The default year set is read by position: 0 year, 1 year name, 2 set id (an Integer,
            // also used for the function lookup above), 3 set name. A shorter array or another
            // type at index 2 fails here and is wrapped by the catch.
            session.setAttribute(Constants.CURRENT_YEAR_IN_SESSION, yearSet[0]);
            session.setAttribute(Constants.CURRENT_YEAR_NAME_IN_SESSION, yearSet[1]);
            session.setAttribute(Constants.CURRENT_SET_ID_IN_SESSION, yearSet[2]);
            session.setAttribute(Constants.CURRENT_SET_NAME_IN_SESSION, yearSet[3]);
            session.setAttribute(Constants.USER_RIGHT_SESSION_NAME, funcs);
            
            // Runs last, so the custom session operator sees the operator, year, set and rights
            // already stored in the session.
            sessionOperator.excute(session, operator);
          }
        }
      }
    }
    catch (Exception ex)
    {
      // Every failure is wrapped, even a BusinessServletException thrown above, and the chain is
      // not called.
      log.error(ex);
      throw new BusinessServletException(ex);
    }
    // 向下执行
    chain.doFilter(request, response);
  }


  /**
   * 初始化处理
   * @param filterConfig 拦截器配置
   * @throws ServletException Servlet异常
   */
  public void init(FilterConfig filterConfig) throws ServletException
  {
    // 从配置取到当前应用的code
    appCode = Config.getAttribute(Constants.APPLICATION_CODE);
    // Created only while the field is null. After destroy clears it, the next init builds it
    // again.
    if(sessionOperator == null){
    	String className = Config.getAttribute(Constants.INIT_SESSION_OPERATOR_CLASS_NAME);
    	if(className == null || "".equals(className)){
    		// With no class configured, NoInitSessionAfterLogin is used as the default.
    		sessionOperator = new NoInitSessionAfterLogin();
    	}else{
    		try {
				Class clazz = Class.forName(className);
				// The configured class must have an accessible no-argument constructor and must
				// implement ISessionOperator.
				sessionOperator = (ISessionOperator) clazz.newInstance();
			} catch (Exception e) {
				// Failing here makes init throw, so the filter cannot be used without a working
				// session operator.
				throw new BusinessServletException("实例化Session操作类失败！");
			}  
    	}
    }
  }
}
