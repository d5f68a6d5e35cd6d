/*
 * Gives a client-side RemoteOnlineUserService over a Hessian proxy for the given URL. register
 * sends the client key, IP, application code, session id and operator and returns the OperatorDTO
 * the server replies with; delete removes the entry for a session and application.
 */
package com.prirovik.common.remote.agent;

import com.caucho.hessian.client.HessianProxyFactory;
import com.prirovik.common.dto.OperatorDTO;
import com.prirovik.common.remote.RemoteOnlineUserService;

import java.net.MalformedURLException;

public class HessianOnlineUserAgent implements RemoteOnlineUserService {
	
	RemoteOnlineUserService rous=null;
	
	public HessianOnlineUserAgent(String url) throws MalformedURLException{
		HessianProxyFactory factory = new HessianProxyFactory(); 
		factory.setOverloadEnabled(true);
		
		rous = (RemoteOnlineUserService)factory.create(RemoteOnlineUserService.class, url);
	}

	@Override
	public OperatorDTO register(String key, String clientIp,
			String appCode, String sessionId, OperatorDTO operator) {
		// The returned OperatorDTO is the server's copy deserialized by Hessian, not the object
		// passed in.
		return rous.register(key, clientIp, 
					appCode, sessionId, operator);
	}

	@Override
	public void delete(String sessionId, String appCode) {
		rous.delete(sessionId, appCode);
		
	}

}
