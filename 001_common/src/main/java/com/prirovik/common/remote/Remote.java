/*
 * Static factory for Hessian client agents to the remote online-user, operator, function,
 * parameter, application and message services. Each getter reads the server code from Config,
 * looks up that server's base URL under Constants.APPLICATION_SERVERS plus a dot and the code,
 * appends the service-specific path and constructs a new agent. Nothing is cached, so every call
 * builds a fresh agent. A failure while constructing the agent is rethrown as a BusinessException
 * naming the service.
 */
package com.prirovik.common.remote;

import com.prirovik.common.Config;
import com.prirovik.common.Constants;
import com.prirovik.common.exception.BusinessException;
import com.prirovik.common.remote.agent.HessianApplicationAgent;
import com.prirovik.common.remote.agent.HessianFunctionAgent;
import com.prirovik.common.remote.agent.HessianMessageAgent;
import com.prirovik.common.remote.agent.HessianOnlineUserAgent;
import com.prirovik.common.remote.agent.HessianOperatorAgent;
import com.prirovik.common.remote.agent.HessianParamAgent;

public class Remote {
    
    public static RemoteOnlineUserService getRemoteOnlineUserService() {
        // Two-step lookup: if the server code is "main", the base URL is read from the key formed
        // by Constants.APPLICATION_SERVERS followed by ".main".
        String server = Config.getAttribute(Constants.REMOTE_SERVER_CODE);
        String serverUrl = Config.getAttribute(Constants.APPLICATION_SERVERS+"."+server);
        String path = Config.getAttribute(Constants.REMOTE_SERVICE_ONLINE);
        try {
            // The URL is plain concatenation, so base URL and path must agree on the slash between
            // them, and a null from Config would become the text "null" in the URL rather than
            // failing here.
            return new HessianOnlineUserAgent(serverUrl+path);
        } catch (Exception e) {
            // Only agent construction is inside the try, so exceptions from the Config lookups
            // above propagate unwrapped.
            throw new BusinessException("初始化远程服务（在线用户）失败",e);
        }
    }
    
    public static RemoteOperatorService getRemoteOperatorService() {
        String server = Config.getAttribute(Constants.REMOTE_SERVER_CODE);
        String serverUrl = Config.getAttribute(Constants.APPLICATION_SERVERS+"."+server);
        String path = Config.getAttribute(Constants.REMOTE_SERVICE_OPERATOR);
        try {
            return new HessianOperatorAgent(serverUrl+path);
        } catch (Exception e) {
            throw new BusinessException("初始化远程服务（用户信息）失败",e);
        }
    }
    
    public static RemoteFunctionService getRemoteFunctionService() {
        String server = Config.getAttribute(Constants.REMOTE_SERVER_CODE);
        String serverUrl = Config.getAttribute(Constants.APPLICATION_SERVERS+"."+server);
        String path = Config.getAttribute(Constants.REMOTE_SERVICE_FUNCTION);
        try {
            return new HessianFunctionAgent(serverUrl+path);
        } catch (Exception e) {
            throw new BusinessException("初始化远程服务（功能信息）失败",e);
        }
    }
    
    public static RemoteParamService getRemoteParamService() {
        String server = Config.getAttribute(Constants.REMOTE_SERVER_CODE);
        String serverUrl = Config.getAttribute(Constants.APPLICATION_SERVERS+"."+server);
        String path = Config.getAttribute(Constants.REMOTE_SERVICE_PARAM);
        try {
            return new HessianParamAgent(serverUrl+path);
        } catch (Exception e) {
            throw new BusinessException("初始化远程服务（系统参数）失败",e);
        }
    }
    
    public static RemoteApplicationService getRemoteApplicationService() {
        String server = Config.getAttribute(Constants.REMOTE_SERVER_CODE);
        String serverUrl = Config.getAttribute(Constants.APPLICATION_SERVERS+"."+server);
        String path = Config.getAttribute(Constants.REMOTE_SERVICE_APPLICATION);
        try {
            return new HessianApplicationAgent(serverUrl+path);
        } catch (Exception e) {
            throw new BusinessException("初始化远程服务（应用列表）失败",e);
        }
    }
    
    public static RemoteMessageService getRemoteMessageService() {
        String server = Config.getAttribute(Constants.REMOTE_SERVER_CODE);
        String serverUrl = Config.getAttribute(Constants.APPLICATION_SERVERS+"."+server);
        String path = Config.getAttribute(Constants.REMOTE_SERVICE_MESSAGE);
        try {
            return new HessianMessageAgent(serverUrl+path);
        } catch (Exception e) {
            throw new BusinessException("初始化远程消息失败",e);
        }
    }
}
