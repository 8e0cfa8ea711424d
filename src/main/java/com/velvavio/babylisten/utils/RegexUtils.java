/*
 * Validates strings against fixed regular expressions using whole-string matching; each method
 * needs a non-null argument.
 */
package com.velvavio.babylisten.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

	/**
	 * 验证邮箱
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * 验证手机号
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public static boolean isPhoneNumber(String phoneNumber) {
		boolean result;
		// Needs 11 digits: a 1, then 3, 5, 7 or 8, then nine digits, so "13812345678" passes and
		// "12812345678" fails.
		String regex = "[1][3578]\\d{9}";
		result = phoneNumber.matches(regex);
		return result;
	}

	/**
	 * 字母数字汉字
	 * 
	 * @param yourtext
	 * @return
	 */
	public static boolean isAlphanumericChinese(final String yourtext) {
		Pattern p = Pattern
				.compile("^[a-zA-Z0-9\u4E00-\u9FA5]+$");
		Matcher m = p.matcher(yourtext);
		return m.matches() ? true : false;
	}

	/**
	 * 只包含a-z A-Z 0-9 字符
	 * 
	 * @param text
	 * @return
	 */
	public static boolean isAlphanumeric(final String text) {
		Pattern p = Pattern.compile("^[a-zA-Z0-9]+$");
		Matcher m = p.matcher(text);
		return m.matches() ? true : false;
	}

	/**
	 * 只包含数字
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isDigits(String str) {
		boolean result = false;
		// The * lets an empty string match, so "" returns true, unlike the + patterns above.
		String number = "[0-9]*";
		Pattern p = Pattern.compile(number);
		Matcher m = p.matcher(str);
		if (m != null) {
			result = m.matches();
		}
		return result;
	}

}
