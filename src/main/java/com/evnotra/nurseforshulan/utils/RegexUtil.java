/*
 * Checks that a password contains at least one ASCII letter and at least one digit.
 */
package com.evnotra.nurseforshulan.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtil {

	/**
	 * matches() must cover the whole string, so the leading and trailing .* let a letter anywhere
	 * count. "abc123" passes; "abcdef" and "123456" fail.
	 */
	private static final Pattern HAS_LETTER = Pattern.compile(".*[A-Za-z].*");
	private static final Pattern HAS_DIGIT = Pattern.compile(".*[0-9].*");

	/**
	 * 密码须同时包含字母和数字（长度由调用方校验）
	 */
	public static boolean checkPasswd(String password) {
		return password != null
				&& HAS_LETTER.matcher(password).matches()
				&& HAS_DIGIT.matcher(password).matches();
	}
}
