/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits, or an empty string
 * if MD5 or UTF-8 is unavailable.
 */
package com.velvavio.babylisten.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	public static String md5(String str) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(str.getBytes("UTF-8"));
			// 核心算法，md5转换完成
			byte[] content = md5.digest();
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < content.length; i++) {
				// 因为这个字节是byte类型会有符号位，要把它转为整型
				if (Integer.toHexString(0xFF & content[i]).length() == 1) {
					buf.append("0").append(Integer.toHexString(0xFF & content[i]));
				} else {
					buf.append(Integer.toHexString(0xFF & content[i]));
				}
			}
			LogUtils.logDebug("TAG", "MD5= " + buf.toString());
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

}
