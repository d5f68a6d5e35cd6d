/*
 * Applies a configured maximum idle time to each new session. When a session ends, it prints the
 * session's creation time, timeout and last access time. It then removes the online-user record
 * kept under that session id and application code.
 */
package com.prirovik.common.www.listener;

import com.prirovik.common.Config;
import com.prirovik.common.Constants;
import com.prirovik.common.remote.Remote;
import com.prirovik.common.remote.RemoteOnlineUserService;

import java.util.Date;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionDestroyedListener implements HttpSessionListener{

    public void sessionCreated(HttpSessionEvent se) {
       HttpSession session = se.getSession();
	   String time = Config.getAttribute(Constants.SESSION_MAX_TIMEOUT);
	   // A missing or blank setting keeps the container default; a non-numeric one throws
	   // NumberFormatException.
	   if(time != null && !"".equals(time)){
		   session.setMaxInactiveInterval(Integer.parseInt(time));
	   }
    }
    
	
	public void sessionDestroyed(HttpSessionEvent se) {
		String sessionId = se.getSession().getId();
		String appCode = Config.getAttribute(Constants.APPLICATION_CODE);
		
		System.out.println("开始时间："+new Date(se.getSession().getCreationTime()));
		System.out.println("最大周期："+se.getSession().getMaxInactiveInterval());
		System.out.println("最近访问时间："+new Date(se.getSession().getLastAccessedTime()));
		
		// Matches the register call in LoginServlet, which uses the same session id and
		// application code.
		RemoteOnlineUserService rous = Remote.getRemoteOnlineUserService();
		rous.delete(sessionId,appCode);
	}

}
