/*
 * Obtained through Remote.getRemoteMessageService() as a Hessian agent; most calls are scoped by
 * application GUID, year, year type and operator, dates are passed as Strings, and non-void
 * results are Strings except getAttachment's Object array.
 */
package com.prirovik.common.remote;

public interface RemoteMessageService {
	
	public String getAuthMessages(Long appGuId, Integer year, Integer yearType, 
								  Long operatorGuId);
	
	public String getMessages(Long appGuId, Integer year, Integer yearType,
					   		  Long operatorGuId);
	
	public String getMessages(Long appGuId, Integer year, Integer yearType,
							  Long operatorGuId, String beginDate, String endDate);

    public void saveMessageReaded(Long appGuId, Integer year, Integer yearType,
				 			      Long operatorGuId, Long messageGuId);

    public String getMessageContent(Long messageGuId);
    
    public String checkNewestMessage(Long appGuId, Integer year, Integer yearType,
				 			   	     Long operatorGuId, String lastCheckDate, String currentDate);

	public Object[] getAttachment(Long attachmentGuId);

}
