/*
 * Gives a client-side RemoteOperatorService whose four calls go through a Hessian proxy built from
 * the given URL. Operators are looked up by code or by token and name, and an operator's default
 * year and set for an application can be read or stored.
 */
package com.prirovik.common.remote.agent;

import com.caucho.hessian.client.HessianProxyFactory;
import com.prirovik.common.dto.OperatorDTO;
import com.prirovik.common.remote.RemoteOperatorService;

import java.net.MalformedURLException;

public class HessianOperatorAgent implements RemoteOperatorService {
	
	RemoteOperatorService ros=null;
	
	public HessianOperatorAgent(String url) throws MalformedURLException{
		HessianProxyFactory factory = new HessianProxyFactory(); 
		factory.setOverloadEnabled(true);
		
		ros = (RemoteOperatorService)factory.create(RemoteOperatorService.class, url);
	}
	
	public OperatorDTO getOperatorByCode(String code){
		return ros.getOperatorByCode(code);
	}
	
	public OperatorDTO getOperatorByToken(String userToken,String userName){
		return ros.getOperatorByToken(userToken, userName);
	}
	
	/**
	 * The reply is a plain Object array; its layout is whatever the server sends, and
	 * setDefaultYearSet below takes the year and set id as separate arguments.
	 */
	public Object[] getDefaultYearSet(Long operGuId,String appCode){
		return ros.getDefaultYearSet(operGuId, appCode);
	}
	
    public void setDefaultYearSet(Long operGuId,String appCode,Integer year,Integer setId){
    	ros.setDefaultYearSet(operGuId, appCode, year, setId);
    }

}
