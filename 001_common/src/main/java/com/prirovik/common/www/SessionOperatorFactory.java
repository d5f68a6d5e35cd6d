/*
 * Creates the configured ISessionOperator once, by class name from Config, and caches it in a
 * static field so later calls return the same instance.
 */
package com.prirovik.common.www;

import com.prirovik.common.Config;
import com.prirovik.common.Constants;
import com.prirovik.common.exception.BusinessException;

public class SessionOperatorFactory {
	
	private static ISessionOperator sessionOperator = null;

	public static ISessionOperator getOperator() {
		if(sessionOperator == null){
			String className = Config.getAttribute(Constants.INIT_SESSION_OPERATOR_CLASS_NAME);
			// A missing or empty setting falls back to the no-op operator. A class that cannot be
			// loaded, instantiated or cast throws BusinessException and leaves the cache empty.
			if(className == null || "".equals(className)){
				sessionOperator = new NoInitSessionAfterLogin();
			} else {
				try {
					Class clazz = Class.forName(className);
					sessionOperator = (ISessionOperator)clazz.newInstance();
				} catch (Exception e) {
					throw new BusinessException("实例化Session操作类失败！");
				}
			}
		}
		return sessionOperator;
	}
	
}
