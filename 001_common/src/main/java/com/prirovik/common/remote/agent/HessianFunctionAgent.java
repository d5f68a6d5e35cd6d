/*
 * Gives a client-side RemoteFunctionService backed by a Hessian proxy for the given URL. Both
 * lookups pass the operator id, application code and set id through untouched and return the
 * server's menu string or function set as received.
 */
package com.prirovik.common.remote.agent;

import com.caucho.hessian.client.HessianProxyFactory;
import com.prirovik.common.remote.RemoteFunctionService;

import java.net.MalformedURLException;
import java.util.Set;

public class HessianFunctionAgent implements RemoteFunctionService {
	
	RemoteFunctionService rfs=null;
	
	public HessianFunctionAgent(String url) throws MalformedURLException{
		HessianProxyFactory factory = new HessianProxyFactory(); 
		factory.setOverloadEnabled(true);
		
		// The proxy is built once, here; a bad URL fails at construction with
		// MalformedURLException rather than on the first call.
		rfs = (RemoteFunctionService)factory.create(RemoteFunctionService.class, url);
	}
	
	public String getMenuByOperGuId(Long operGuId,String appCode, Integer setId) {
		return rfs.getMenuByOperGuId(operGuId,appCode,setId);
	}

	public Set getFunctionsByOperGuId(Long operGuId, String appCode,Integer setId) {
		return rfs.getFunctionsByOperGuId(operGuId,appCode,setId);
	}
	
}
