/*
 * Converts text to uppercase pinyin without tones, one char at a time. CJK ideographs become their
 * readings, Latin letters are uppercased, and anything else is copied unchanged.
 */
package com.velvavio.babylisten.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 中文转拼音
 */
public class PinyinUtils {

	/**
	 * 中文转拼音
	 *
	 * @param chinese
	 *            中文
	 * @return
	 */
	public static String toPinyin(String chinese) {
		StringBuilder pinyinBuilder = new StringBuilder();
		try {
			HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
			// 输出设置，大小写，音标方式等
			format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

			for (int i = 0, len = chinese.length(); i < len; i++) {
				String chineseChar = chinese.substring(i, i + 1);

				if (chineseChar.matches("[\u4E00-\u9FFF]")) { // 汉字
					String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(chinese.charAt(i), format);
					if (pinyinArray == null) {
						pinyinBuilder.append(chineseChar);
						continue;
					}
					// 拼接该字的全部读音
					for (String pinyin : pinyinArray) {
						pinyinBuilder.append(pinyin);
					}

				} else if (chineseChar.matches("[a-zA-Z]")) { // 英文
					pinyinBuilder.append(chineseChar.toUpperCase());
				} else {
					pinyinBuilder.append(chineseChar);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pinyinBuilder.toString();
	}

}
