/*
 * Compares a stored hex MD5 digest with the entered password's digest, ignoring case. Null on
 * either side fails the check.
 */
package com.prirovik.security;

import com.prirovik.common.util.Encoder;

public class MD5Password {

	/**
	 * 存储的密码是否为输入密码的MD5摘要
	 */
	public static boolean checkPassword(String stored, String entered) {
		if (stored == null || entered == null) {
			return false;
		}
		return stored.equalsIgnoreCase(Encoder.str2md5(entered));
	}
}
