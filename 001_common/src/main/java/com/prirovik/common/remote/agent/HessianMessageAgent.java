package com.prirovik.common.remote.agent;

import com.caucho.hessian.client.HessianProxyFactory;
import com.prirovik.common.remote.RemoteMessageService;

import java.net.MalformedURLException;

/**
 * Client for RemoteMessageService: each call is forwarded as is to a Hessian proxy for the given
 * URL.
 */
public class HessianMessageAgent implements RemoteMessageService {
	
	RemoteMessageService rps=null;
	
	public HessianMessageAgent(String url) throws MalformedURLException{
		HessianProxyFactory factory = new HessianProxyFactory(); 
		// This is needed here because getMessages exists with four and with six arguments. Without
		// overloading, the two calls could not be told apart on the wire.
		factory.setOverloadEnabled(true);
		
		// A malformed URL fails here. An unreachable server fails only on the first forwarded
		// call.
		rps = (RemoteMessageService)factory.create(RemoteMessageService.class, url);
	}

	public String getAuthMessages(Long appGuId, Integer setId, Integer year, Long operatorGuId) {
		return rps.getAuthMessages(appGuId, setId, year, operatorGuId);
	}

	public String getMessages(Long appGuId, Integer setId, Integer year, Long operatorGuId) {
		return rps.getMessages(appGuId, setId, year, operatorGuId);
	}

	public String getMessageContent(Long messageId) {
		return rps.getMessageContent(messageId);
	}
	
	public String checkNewestMessage(Long appGuId, Integer setId, Integer year, Long operatorGuId,String auth,String value) {
		return rps.checkNewestMessage(appGuId, setId, year, operatorGuId,auth,value);
	}

	/**
	 * This is the six-argument getMessages; it relies on overloading being enabled above.
	 */
	public String getMessages(Long appGuId, Integer setId, Integer year, Long operatorGuId, String auth,String type) {
		return rps.getMessages(appGuId, setId, year, operatorGuId, auth , type);
	}

	public void saveMessageReaded(Long appGuId, Integer setId, Integer year, Long operatorGuId,Long messageGuId) {
		rps.saveMessageReaded(appGuId, setId, year, operatorGuId, messageGuId);
	}

	public Object[] getAttachment(Long attachmentId) {
		return rps.getAttachment(attachmentId);
	}

}
