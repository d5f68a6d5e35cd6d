/*
 * Resolves the current application's settings from a remote application service and keeps them in
 * static caches. getApplicationByCode loads the whole code-to-DTO map on first use and serves each
 * later lookup from it. The helper methods first read the current code from Config under
 * Constants.APPLICATION_CODE. getAuthType keeps one authority array per year and set, and remove()
 * drops both caches so the next call fetches again.
 */
package com.prirovik.common;

import com.prirovik.common.dto.ApplicationDTO;
import com.prirovik.common.exception.BusinessException;
import com.prirovik.common.remote.Remote;

import java.util.HashMap;
import java.util.Map;

public class Application {
	/**
	 * Null means not loaded yet; the first lookup fills it with one remote call for all
	 * applications.
	 */
	private static Map applications = null;

	/**
	 * Keyed by year and set joined with an underscore, so year 8 with set 3 gives 8_3; each value
	 * is the String array from getApplicationAuthInfo.
	 */
	private static Map yearSetMap = new HashMap();

	public static ApplicationDTO getApplicationByCode(String applicationCode) {
		// Once loaded, the map is kept until remove() runs, so remote changes are not seen before
		// then.
		if (applications == null) {
			applications = Remote.getRemoteApplicationService().
					getApplications();
		}
		ApplicationDTO appDto = (ApplicationDTO) applications.get(
				applicationCode);
		// An unknown code raises BusinessException instead of returning null, so callers of the
		// helpers below always get a DTO.
		if (appDto == null) {
			throw new BusinessException(new StringBuffer("应用程序代码[")
					.append(applicationCode).append("]不存在！").toString());
		}
		return appDto;
	}

	public static Long getAppGuIdByCode(String applicationCode) {
		return getApplicationByCode(applicationCode).getGuId();
	}

	public static Long getGuId() {
		return getAppGuIdByCode(Config.getAttribute(Constants.APPLICATION_CODE));
	}

	public static boolean isSetAuth() {
		ApplicationDTO dto = getApplicationByCode(Config
				.getAttribute(Constants.APPLICATION_CODE));
		String isSetAuth = dto.getIsSetAuth();
		// Only the exact string 1 turns set authority on; null or any other value gives false.
		return "1".equals(isSetAuth);
	}
	
	public static String getFunctionLog() {
		return getApplicationByCode(Config.getAttribute(Constants.APPLICATION_CODE)).getFunctionLog();
	}

	/**
	 * 获取权限
	 * 
	 * @param type
	 *            名称
	 * @param year
	 *            年度
	 * @param setId
	 *            套帐代码
	 * @return String
	 */
	public static String getAuthType(String type, Integer year, Integer setId) {
		StringBuffer key = new StringBuffer();
		// A null year or setId is appended as the text null, so it still forms a distinct key.
		key.append(year).append("_").append(setId);
		String[] authInfo = (String[]) yearSetMap.get(key.toString());
		if (authInfo == null) {
			ApplicationDTO dto = getApplicationByCode(Config
					.getAttribute(Constants.APPLICATION_CODE));
			authInfo = Remote.getRemoteApplicationService()
					.getApplicationAuthInfo(dto.getGuId(), year, setId);
			yearSetMap.put(key.toString(), authInfo);
		}
		// authInfo[0] holds one flag character per Oper type at positions 0 to 7, and authInfo[1]
		// holds one per Enter type at positions 0 to 3; for example OperProgram reads authInfo[0]
		// at index 4. A type that matches none returns null.
		if ("OperEnterprise".equals(type)) {
			return String.valueOf(authInfo[0].charAt(0));
		} else if ("OperAccountSection".equals(type)) {
			return String.valueOf(authInfo[0].charAt(1));
		} else if ("OperFunctionSection".equals(type)) {
			return String.valueOf(authInfo[0].charAt(2));
		} else if ("OperEconomySection".equals(type)) {
			return String.valueOf(authInfo[0].charAt(3));
		} else if ("OperProgram".equals(type)) {
			return String.valueOf(authInfo[0].charAt(4));
		} else if ("OperChargeItem".equals(type)) {
			return String.valueOf(authInfo[0].charAt(5));
		} else if ("OperBudgetCategory".equals(type)) {
			return String.valueOf(authInfo[0].charAt(6));
		} else if ("OperResourceCategory".equals(type)) {
			return String.valueOf(authInfo[0].charAt(7));
		} else if ("EnterAccountSection".equals(type)) {
			return String.valueOf(authInfo[1].charAt(0));
		} else if ("EnterFunctionSection".equals(type)) {
			return String.valueOf(authInfo[1].charAt(1));
		} else if ("EnterEconomySection".equals(type)) {
			return String.valueOf(authInfo[1].charAt(2));
		} else if ("EnterProgram".equals(type)) {
			return String.valueOf(authInfo[1].charAt(3));
		}
		return null;
	}

	/**
	 * 移除所有数据
	 */
	public static void remove() {
		yearSetMap.clear();
		applications = null;
	}
}
