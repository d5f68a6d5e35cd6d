/*
 * Gives a client-side RemoteMessageService that forwards every message call to a Hessian proxy
 * created for the given URL. The listing, content, newest-check, read-marking and attachment
 * methods each pass their arguments through one to one, so callers see exactly what the remote
 * service returns.
 */
package com.prirovik.common.remote.agent;

import com.caucho.hessian.client.HessianProxyFactory;
import com.prirovik.common.remote.RemoteMessageService;

import java.net.MalformedURLException;

public class HessianMessageAgent implements RemoteMessageService {
	
	RemoteMessageService rms=null;
	
	public HessianMessageAgent(String url) throws MalformedURLException{
		HessianProxyFactory factory = new HessianProxyFactory(); 
		// Overloading must stay on here: getMessages exists with four and with six parameters, and
		// Hessian needs this setting to send the two as distinct remote methods instead of
		// clashing on one name.
		factory.setOverloadEnabled(true);
		
		rms = (RemoteMessageService)factory.create(RemoteMessageService.class, url);
	}

	public String getAuthMessages(Long appGuId, Integer year, Integer setId, Long operatorGuId) {
		return rms.getAuthMessages(appGuId, year, setId, operatorGuId);
	}

	public String getMessages(Long appGuId, Integer year, Integer setId, Long operatorGuId) {
		return rms.getMessages(appGuId, year, setId, operatorGuId);
	}

	public String getMessageContent(Long messageId) {
		return rms.getMessageContent(messageId);
	}
	
	public String checkNewestMessage(Long appGuId, Integer year, Integer setId, Long operatorGuId,String lastCheckDate,String currentDate) {
		return rms.checkNewestMessage(appGuId, year, setId, operatorGuId,lastCheckDate,currentDate);
	}

	/**
	 * The six-argument form narrows the four-argument listing by a begin and end date, passed as
	 * strings in whatever format the server expects.
	 */
	public String getMessages(Long appGuId, Integer year, Integer setId, Long operatorGuId, String beginDate,String endDate) {
		return rms.getMessages(appGuId, year, setId, operatorGuId, beginDate, endDate);
	}

	public void saveMessageReaded(Long appGuId, Integer year, Integer setId, Long operatorGuId,Long messageGuId) {
		rms.saveMessageReaded(appGuId, year, setId, operatorGuId, messageGuId);
	}

	public Object[] getAttachment(Long attachmentId) {
		return rms.getAttachment(attachmentId);
	}

}
