/*
 * Static helpers that make a UTF-8 MD5 hex digest and escape four XML special characters.
 */
package com.prirovik.common.util;

import com.prirovik.common.exception.BusinessException;

import java.security.MessageDigest;

public class Encoder {

	/**
	 * 字符串的MD5摘要（UTF-8），32位小写十六进制
	 */
	public static String str2md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// OR-ing 0x100 forces three hex digits, so substring(1) keeps the leading zero:
				// byte 0x0a becomes 10a and then 0a.
				sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new BusinessException("MD5加密失败", e);
		}
	}

	/**
	 * 转义XML的特殊字符（&、<、>、"），null原样返回
	 */
	public static String str2xml(String str) {
		if (str == null) {
			return null;
		}
		// The ampersand is replaced first so that the ampersands added by later replacements are
		// not escaped twice. Single quotes stay as they are.
		return str.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
	}
}
