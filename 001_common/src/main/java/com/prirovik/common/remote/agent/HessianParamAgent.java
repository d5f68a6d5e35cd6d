package com.prirovik.common.remote.agent;

import com.caucho.hessian.client.HessianProxyFactory;
import com.prirovik.common.remote.RemoteParamService;

import java.net.MalformedURLException;
import java.util.Map;
import java.util.Set;

/**
 * Client for RemoteParamService: reads and writes of parameters are forwarded as is to a Hessian
 * proxy for the given URL.
 */
public class HessianParamAgent implements RemoteParamService {
	
	RemoteParamService rps=null;
	
	public HessianParamAgent(String url) throws MalformedURLException{
		HessianProxyFactory factory = new HessianProxyFactory(); 
		// Overloading lets remote methods that share a name be told apart by their argument lists.
		factory.setOverloadEnabled(true);
		
		// the service interface is resolved once and kept in the static field
		Class remoteServiceClass = this.remoteServiceClass;
		if(remoteServiceClass == null){
			try {
				remoteServiceClass = Class.forName("com.prirovik.common.remote.RemoteParamService");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			this.remoteServiceClass = remoteServiceClass;			
		}
		
		rps = (RemoteParamService)factory.create(remoteServiceClass, url);
	}

	@Override
	public Map getParams(String appCode,Integer year,Integer setId) {
		return rps.getParams(appCode,year,setId);
	}

	@Override
	public void setParam(String name, String value, String appCode,Integer year,Integer setId) {
		rps.setParam(name, value, appCode,year,setId);
	}

	@Override
	public void setParams(String name, Set values, String appCode,Integer year,Integer setId) {
		rps.setParams(name, values, appCode,year,setId);
		
	}

	static Class remoteServiceClass;

}
