/*
 * Shared string keys used across the program: session attribute names, configuration property
 * names, request flags and names for remote services. Application and Params read APPLICATION_CODE
 * from Config to find the current application, and the CA entries name the values a certificate
 * login reads.
 */
package com.prirovik.common;

public interface Constants {
	//获得用户权限，常量
	public final static String USER_RIGHT_SESSION_NAME = "user_rights";
	public final static String USER_SESSION_NAME = "user_context";
	/**
	 * Config property that holds the current application's code; Application and Params both look
	 * it up before any remote call.
	 */
	public final static String APPLICATION_CODE = "application.code";
	public final static String APPLICATION_SERVERS = "application.servers";
	public final static String APPLICATION_SERVER_IP = "server.ip";
	public final static String CURRENT_YEAR_IN_SESSION = "current_year";
	public final static String CURRENT_YEAR_NAME_IN_SESSION = "current_year_name";
	public final static String CURRENT_SET_ID_IN_SESSION = "current_set_id";
	public final static String CURRENT_SET_NAME_IN_SESSION = "current_set_name";
	/**
	 * Flag values stored as strings; Application.isSetAuth compares against the same literal 1.
	 */
	public final static String ATTRIBUTE_DEFAULT_TRUE = "1";
	public final static String ATTRIBUTE_DEFAULT_FALSE = "0";
	public final static String OPERATOR_CODE = "operatorCode";
	public final static String PASSWORD = "password";
	/**
	 * Keys with a leading underscore are kept apart from ordinary parameter names.
	 */
	public final static String PASS_PORT_REAL_CLIENT_IP = "_real_client_ip";
	public final static String PASS_PORT_KEY = "_key";
	public final static String PROXY_REQUEST_FLAG = "_proxy_request_flag";

	/**
	 * Name of the request type entry; REQUEST_TYPE_XML is the value compared against it.
	 */
	public final static String REQUEST_TYPE = "REQUEST-TYPE";
	public final static String REQUEST_TYPE_XML = "xmlhttp";

	/**
	 * Property names under the remote prefix, one for the server code and one per remote service.
	 */
	public final static String REMOTE_SERVER_CODE = "remote.server.code";
	public final static String REMOTE_SERVICE_FUNCTION = "remote.service.function";
	public final static String REMOTE_SERVICE_OPERATOR = "remote.service.operator";
	public final static String REMOTE_SERVICE_ONLINE = "remote.service.online";
	public final static String REMOTE_SERVICE_PARAM = "remote.service.param";
	public final static String REMOTE_SERVICE_APPLICATION = "remote.service.application";
	public final static String REMOTE_SERVICE_MESSAGE = "remote.service.message";

	/**
	 * Property giving the class name of the session operator.
	 */
	public final static String INIT_SESSION_OPERATOR_CLASS_NAME = "sessionOperator.class.name";
	public final static String APPLICATION_SELF_PARRMS = "application_self_params";
	public final static String SESSION_MAX_TIMEOUT = "session.maxtimeout";
	
	//消息发送是否进行认证
	public final static String MESSAGEAUTH = "application.messageauth";
	//消息发送认证方式
	public final static String MESSAGEAUTHTYPE = "application.messageauthtype";

	public final static String SIGNED = "signed";
	//CA认证随机数
	public final static String RANDOMNUM = "ORIGINAL_DATA_KEY";
	//CA认证证书序列号
	public final static String CASERIALNUM = "X509Certificate.SerialNumber";
	//CA认证证书主题
	public final static String CASUBJECTDN = "X509Certificate.SubjectDN";
	//CA统一登录方式
	public final static String CAUSERID = "UMS.UserID";
	//USB登陆方式开关
	public final static String CAUSBMODE = "application.UsbGateWay";
	
} // end interface Constants
