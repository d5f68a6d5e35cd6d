/*
 * Gives a client-side RemoteParamService that forwards parameter reads and writes to a Hessian
 * proxy for the given URL. Every call is scoped by application code, year and set id, which are
 * passed through unchanged.
 */
package com.prirovik.common.remote.agent;

import com.caucho.hessian.client.HessianProxyFactory;
import com.prirovik.common.remote.RemoteParamService;

import java.net.MalformedURLException;
import java.util.Map;
import java.util.Set;

public class HessianParamAgent implements RemoteParamService {
	
	RemoteParamService rps=null;
	
	public HessianParamAgent(String url) throws MalformedURLException{
		HessianProxyFactory factory = new HessianProxyFactory(); 
		factory.setOverloadEnabled(true);
		
		rps = (RemoteParamService)factory.create(RemoteParamService.class, url);
	}

	@Override
	public Map getParams(String appCode,Integer year,Integer setId) {
		return rps.getParams(appCode,year,setId);
	}

	@Override
	public void setParam(String name, String value, String appCode,Integer year,Integer setId) {
		rps.setParam(name, value, appCode,year,setId);
	}

	/**
	 * setParams sends a whole Set of values under one name in a single remote call, where setParam
	 * sends one string value.
	 */
	@Override
	public void setParams(String name, Set values, String appCode,Integer year,Integer setId) {
		rps.setParams(name, values, appCode,year,setId);
		
	}

}
