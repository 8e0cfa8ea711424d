/*
 * Formats large counts with Chinese unit suffixes and URL-decodes strings as UTF-8.
 */
package com.velvavio.babylisten.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class StringUtil {
    private static final String TAG = "StringUtil";

    public static String formatCount(int count){
        // Uses integer division, so 250000000 gives "2亿" and 25678 gives "2万". The checks are
        // strict, so exactly 10000 stays "10000".
        if(count>100000000){
            return (count / 100000000 +"亿");
        }else if(count>10000){
            return (count / 10000 +"万");
        }
        return count+"";
    }

    public static String decodeUrl(String enodeName){
        // This stays empty when decoding throws, so malformed input such as a lone "%" gives ""
        // rather than an exception; "a%20b" gives "a b".
        String decodeName = "";
        try {
            decodeName = URLDecoder.decode(enodeName, "UTF-8");
            LogUtils.logDebug(TAG, "decodeName: ==" + decodeName + "==");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return decodeName;
    }


}
