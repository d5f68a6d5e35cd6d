/*
 * Decides whether a user may reach a servlet path by comparing the user's rights against the
 * rights the XML config lists for that path. The config is parsed on first use through
 * RightConfigParser and kept in a static map, so later checks reuse it.
 */
package com.prirovik.common.right;

import com.prirovik.common.exception.BusinessException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RightChecker {

	public final static Map cache=new HashMap();
	
	public static boolean isPass(Set userRights, String servletPath) {
		Map config = getRightConfig();
		Set rights = (Set) config.get(servletPath);
		
		// Paths absent from the config have no requirement and always pass.
		if(rights==null)
			return true;
		
		Iterator it = rights.iterator();
		while (it.hasNext()) {
			Object right = it.next();
			// The user must hold every listed right, not just one: with rights {A,B}, a user
			// holding {A} fails and a user holding {A,B,C} passes.
			if (!userRights.contains(right))
				return false;
		}
		return true;
	}
	
	private static Map getRightConfig(){
		Map config=(Map)cache.get(Constants.RIGHT_CONFIG_CACHE_NAME);
		
		// A parse failure caches nothing, so the next call retries the parse and throws again.
		if(config==null){
			try {
				config = RightConfigParser.parser(Constants.RIGHT_CONFIG_FILE_NAME);
			} catch (Exception e) {
				throw new BusinessException("权限配置初始化失败！",e);
			}
			cache.put(Constants.RIGHT_CONFIG_CACHE_NAME,config);
		}		
		return config;
	} 

}
