/*
 * Gives a client-side RemoteApplicationService whose calls travel over Hessian to the service at
 * the URL given to the constructor. Each method passes its arguments straight to the proxy and
 * returns the reply unchanged, so remote failures reach the caller as the proxy raises them.
 */
package com.prirovik.common.remote.agent;

import com.caucho.hessian.client.HessianProxyFactory;
import com.prirovik.common.remote.RemoteApplicationService;

import java.net.MalformedURLException;
import java.util.Map;

public class HessianApplicationAgent implements RemoteApplicationService {
	
	RemoteApplicationService ras=null;
	
	public HessianApplicationAgent(String url) throws MalformedURLException{
		HessianProxyFactory factory = new HessianProxyFactory(); 
		factory.setOverloadEnabled(true);
		
		ras = (RemoteApplicationService)factory.create(RemoteApplicationService.class, url);
	}
	
	public Map getApplications() {
		return ras.getApplications();
	}

	public String[] getApplicationAuthInfo(Long appGuId,Integer year, Integer setId) {
		return ras.getApplicationAuthInfo(appGuId,year,setId);
	}
	
}
