/*
 * Static helpers that convert between bytes, integers, hex text, backslash-u escaped text and
 * charset-encoded strings, plus a CRC-16 checksum. The integer packers come in both byte orders.
 * Some put the most significant byte first and others the least significant first, so a caller
 * must pick the one that matches its wire layout. The one-argument StringToByte and ByteToString
 * share one mutable default charset, and configCharEncode replaces it for every later call.
 */
package com.jieli.bluetoothcontrol;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataTypeChangeHelper {
	/**
	 * Default charset for the one-argument string conversions. It is shared by all callers and is
	 * changed only through configCharEncode.
	 */
	private static String CHAR_ENCODE = "UTF-8";

	

	/**
	 * Masks to 0..255 first, so a negative byte gives at most two hex digits instead of a
	 * sign-extended eight. There is no zero padding, so 0x0A yields "a".
	 */
	public static String byteToHex(byte b){
    	int tempb = b & 0xFF;
    	return Integer.toHexString(tempb);
	}
	/**
	 * Reads four bytes from pos, most significant first, as an unsigned value: FF 00 00 01 gives
	 * 4278190081. Needs pos+3 to lie inside buf.
	 */
	public static long unsigned4BytesToInt(byte[] buf, int pos)  
	{  
	    int firstByte = 0;  
	    int secondByte = 0;  
	    int thirdByte = 0;  
	    int fourthByte = 0;  
	    int index = pos;  
	    firstByte = (0x000000FF & ((int) buf[index]));  
	    secondByte = (0x000000FF & ((int) buf[index + 1]));  
	    thirdByte = (0x000000FF & ((int) buf[index + 2]));  
	    fourthByte = (0x000000FF & ((int) buf[index + 3]));  
	    // The int OR is negative when the first byte is 0x80 or more; widening to long and masking
	    // with 0xFFFFFFFFL restores the unsigned value.
	    return ((firstByte << 24 | secondByte << 16 | thirdByte << 8 | fourthByte)) & 0xFFFFFFFFL;  
	} 
	
  	/**
  	 * Reads four bytes from index in little-endian order, so 01 00 00 00 gives 1. The result is
  	 * signed, so a top byte of 0x80 or more gives a negative int.
  	 */
  	public static int bytesToInt(byte[] bb, int index) {

	  	return (((bb[index + 0] & 0xff) | ((bb[index + 1] << 8) & 0xff00) | ((bb[index + 2] << 16) & 0xff0000) | ((bb[index + 3] << 24) & 0xff000000)));
	 } 
  	
	 /**
	  * Big-endian: index 0 takes bits 8..15, so 0x1234 becomes {0x12, 0x34}.
	  */
	 public static byte[] shortToByteArray(short s){
		 	byte[] targets = new byte[2];
		 	
		 	for(int i = 0 ; i < targets.length ; i ++){
		 		int offset = (targets.length-1-i) * 8;
		 		targets[i] = (byte) ((s >>> offset) & 0xFF);
		 	}
		 	
		 	return targets;
	 }

	 /**
	  * Big-endian: offset 0 takes bits 24..31, so 0x01020304 becomes {1, 2, 3, 4}.
	  */
	 public static byte[] intToByteArray(int i) {  
		 byte[] targets = new byte[4];
		 for(int offset = 0; offset<4; offset++){
			 targets[offset] =  (byte) ((i >>> (targets.length-1-offset)*8) & 0xFF);
		 }
		 return targets;
	 }  
	 
	 /**
	  * Same big-endian layout as intToByteArray, stretched over eight bytes with the top byte at
	  * index 0.
	  */
	 public static byte[] longToByteArray(long target) {  
		 byte[] targets = new byte[8];
		 for(int offset = 0; offset < 8; offset++){
			 targets[offset] = (byte) (target >>> (targets.length-1-offset)*8 & 0xFF);
		 }
		 return targets;
	 }
	 
	 /**
	  * The low bytes go first, so 0x01020304 puts 0x04 at index 0 and 0x03 at index 1.
	  */
	 public static byte[] int2byte(int res) { 
		 byte[] targets = new byte[4];
		 targets[0] = (byte) (res & 0xff);
		 	targets[1] = (byte) ((res >> 8) & 0xff);
			targets[2] = (byte) ((res >> 16) & 0xff);
			targets[3] = (byte) ((res | 0x10000000) >>> 24);
			return targets; 
	 }

	 /**
	  * Reads only the first two bytes, little-endian, as an unsigned value from 0 to 65535. For
	  * example, {0x34, 0x12} gives 0x1234. The array needs at least two bytes.
	  */
	 public static int byte2int(byte[] res) { 
	 int targets = (res[0] & 0xff) | ((res[1] << 8) & 0xff00); // |表示安位或
		return targets; 
		} 

	/**
	 * Affects every later default-charset conversion in the process. After an unknown charset
	 * name, those calls return null.
	 */
	public static void configCharEncode(String charencode){
		CHAR_ENCODE = charencode;
	}
	
	public static byte[] StringToByte(String str){
		return StringToByte(str, CHAR_ENCODE);
	}
	
	public static String ByteToString(byte[] bValue){
		return ByteToString(bValue, CHAR_ENCODE);
	}
	
	/**
	 * Null, empty or whitespace-only input gives an empty array; trim is used only for this test,
	 * and the untrimmed string is what gets encoded. An unsupported charset is caught and null is
	 * returned.
	 */
	public static byte[] StringToByte(String str, String code){
		byte[] ret = null;
		
		try {
			if(str != null && !str.trim().equals("")){
				ret = str.getBytes(code);
			}else{
				ret = new byte[0];
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Each NUL character in the decoded text becomes a space. Returns null when the charset is
	 * unsupported.
	 */
	public static String ByteToString(byte[] bValue, String code){
		String ret = null;
		
		try {
			ret = new String(bValue, code);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret == null ? null : ret.replaceAll("\0", " ");
	}
	
	 public static String decode(String str){
		  
		    if(str==null){  
		            return null;  
		    }  
		    StringBuffer sb = new StringBuffer();  
		          
		    int len = str.length();  
		    for(int i=0; i<len; i++){  
		            //是否是u 或 U ,并且能够取出当前i之后的 5 个字符  
		            if(str.charAt(i)=='\\' && i<len-5 && (str.charAt(i+1)=='u' || str.charAt(i+1)=='U')){  
		                    String uu = str.substring(i+2, i+6);  
		                    try{  
		                            //强制类型转换  
		                            sb.append((char)Integer.parseInt(uu,16));  
		                            // Leaves i on the last hex digit; the loop's i++ then steps
		                            // past it, so all six characters are consumed.
		                            i+=5;//取值后跳过  
		                    }catch(NumberFormatException e){   
		                            sb.append(str.charAt(i));  
		                    }  
		            }else{  
		                    sb.append(str.charAt(i));  
		            }         
		    }  
		    return sb.toString();  
		}

	/**
	 * Uppercase hex, two digits per byte: {0x0A, 0xFF} gives "0AFF".
	 */
	public static final String bytesToHexString(byte[] bArray) {  
	    StringBuffer sb = new StringBuffer(bArray.length);

		for(int i=0; i<bArray.length; i++){
			String tmp = Integer.toHexString(0xFF & bArray[i]);

			if(tmp.length()<2)
				sb.append(0);

			sb.append(tmp.toUpperCase());

		}

		return sb.toString();

	}


	
	 /**
	  * Decodes lowercase backslash-u escapes only. Non-hex digits make Integer.parseInt throw
	  * NumberFormatException instead of being copied.
	  */
	 public static String convert(String utfString) {
		 
		  StringBuilder sb = new StringBuilder();
		  int i = -1;
		  int pos = 0;
		 
		  while ((i = utfString.indexOf("\\u", pos)) != -1) {
		   sb.append(utfString.substring(pos, i));
		   // i + 5 < length means the digits at i+2..i+5 exist. Otherwise the short escape and
		   // anything after it are dropped, because pos jumps to the end.
		   if (i + 5 < utfString.length()) {
		    pos = i + 6;
		    sb.append((char) Integer.parseInt(utfString.substring(i + 2, i + 6), 16));
		   } else {
		    // incomplete escape at the end
		    pos = utfString.length();
		    break;
		   }
		  }
		  sb.append(utfString.substring(pos));
		 
		  return sb.toString();
		  
		 }

	/**
	 * Cuts s into chunks of code characters and parses each as hex into one char, so with code 2,
	 * "4142" gives "AB". Trailing characters that do not fill a chunk are ignored.
	 */
	public static String hexStringToString(String s, int code) {
		String str = "";
		int tmplen = s.length() / code;
		for (int i = 0; i < tmplen; i++) {
			String tmpstr = s.substring(i * code, (i + 1) * code);
			str += (char) hexStringToAlgorism(tmpstr);
		}
		return str;
	}

	/**
	 * Walks from the rightmost digit, weighting each by a power of 16, so "1F" gives 15 + 1*16 =
	 * 31. After uppercasing, letters map through c - 55, so 'A' gives 10.
	 */
	public static int hexStringToAlgorism(String hex) {

		hex = hex.toUpperCase();
		int max = hex.length();
		int result = 0;
		for (int i = max; i > 0; i--) {
			char c = hex.charAt(i - 1);
			int algorism = 0;
			if (c >= '0' && c <= '9') {
				algorism = c - '0';
			} else {
				algorism = c - 55;
			}
			result += Math.pow(16, max - i) * algorism;
		}
		return result;
	}

	/**
	 * Null input throws IllegalArgumentException. Single digits are zero-padded, and the whole
	 * string is uppercased at the end.
	 */
	public static final String byte2hex(byte b[]) {

		if (b == null) {
			throw new IllegalArgumentException(
					"Argument b ( byte array ) is null! ");
		}
		String hs = "";
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			stmp = Integer.toHexString(b[n] & 0xff);
			if (stmp.length() == 1) {
				hs += ("0" + stmp);
			} else {
				hs += stmp;
			}

		}
		return hs.toUpperCase();
	}


	/**
	 * Each backslash-u escape with exactly four hex digits is decoded, and every occurrence of
	 * that escape text in str is replaced. The matcher keeps scanning the original string, so
	 * repeated escapes are all replaced on the first hit.
	 */
	public static String unicodeToString(String str) {

		Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
		Matcher matcher = pattern.matcher(str);
		char ch;
		while (matcher.find()) {
			ch = (char) Integer.parseInt(matcher.group(2), 16);
			str = str.replace(matcher.group(1), ch + "");
		}
		return str;
	}

	/**
	 * Big-endian read whose width follows the array length: one byte, two bytes, or otherwise the
	 * first four. For example, {0x01, 0x02} gives 258. Any other length needs at least four bytes.
	 */
	public static int big_bytesToInt(byte[] data) {
	    int value;
	    // 具体存储数据与转换逻辑和数据位高低有关系,
	    if (data.length == 1) {
	        value = (data[0] & 0xFF);
	    } else if (data.length == 2) {
	        value = ((data[0] & 0xff) << 8 | (data[1] & 0xff));
	    } else  {
	        value = ((data[0] & 0xff) << 24 | (data[1] & 0xff) << 16 | (data[2] & 0xff) << 8 | (data[3] & 0xff));
	    } 
	    return value;
	}

	/**
	 * Writes the most significant byte at index 0, so 0x1234 with length 2 gives {0x12, 0x34}.
	 * Lengths 1 and 2 keep only the low bytes; any other length writes four bytes and needs
	 * iArrayLen of at least 4.
	 */
	public static byte[] little_intToByte(int iSource, int iArrayLen) {

	    byte[] bLocalArr = new byte[iArrayLen];

	    if (iArrayLen == 1) {

	        bLocalArr[0] = (byte) (iSource & 0xFF);

	    } else if (iArrayLen == 2) {

	        bLocalArr[1] = (byte)  (iSource & 0xFF);
	        bLocalArr[0] = (byte)  ((iSource & 0xFF00) >> 8);

	    } else {

	        bLocalArr[3] = (byte)  (iSource & 0xFF);
	        bLocalArr[2] = (byte)  ((iSource & 0xFF00) >> 8);
	        bLocalArr[1] = (byte)  ((iSource & 0xFF0000) >> 16);
	        // The sign-extending shift does not matter here, because the byte cast keeps only the
	        // low eight bits.
	        bLocalArr[0] = (byte)  ((iSource & 0xFF000000) >> 24);

	    }

	    return bLocalArr;
	}

		// Java CRC_16
	/*A     Name    Standard               Polynomial                      */
	/*================================================================= */
	/*A     CRC-16        ANSI     x16 + x 15 + x 2 +x 0*/
	/*        1 1000 0000 0000 0101B               = 8005h */   
	public static int CRC16_Check(byte[] pchMsg, int wDataLen) {
		// Computes the reflected CRC-16 used by CRC-16/MODBUS over the first wDataLen bytes. It
		// starts from 0xFFFF, shifts right, and XORs 0xA001 (the bit-reversed 0x8005) whenever the
		// low bit is set. For "123456789" the result is 0x4B37. wDataLen must not exceed
		// pchMsg.length.
		int wCRC = 0xFFFF;
		int wPolynom = 0xA001;
		int wChar;

		for (int i = 0; i < wDataLen; i++) {
			// The +256 and the 0xFF mask each map a signed byte to 0..255.
			wChar = (pchMsg[i] < 0 ? pchMsg[i]+256 : pchMsg[i]) & 0xFF;
			wCRC ^= wChar;
			for (int j = 0; j < 8; j++) {
				if (0x0001 == (wCRC & 0x0001)) {
					wCRC = (wCRC >> 1) ^ wPolynom;
				} else {
					wCRC >>= 1;
				}
			}
		}

		wCRC &= 0xFFFF;
		return wCRC;
	}

	/**
	 * Right-aligns the last four bytes of b into b1, zero-filling the missing slots, and treats
	 * b1[3] as the top byte. For four bytes this is a little-endian read. A shorter array lands in
	 * the high bytes: {0x01, 0x02} gives 0x02010000.
	 */
	public static int byteArrayToInt(byte[] b) { 
	  	    byte[] b1 = new byte[4];
	  	    int index = b1.length - 1;
	  	    int end = b.length - 1;
	  	    for (int i = 0; i < 4; i++) {

	  	        if (end >= 0) {
	  	            b1[index--] = b[end--];
	  	        } else {
	  	            b1[index--] = 0;//如素数组小于4,则把开始的字节用0代替
	  	            end--;
	  	        }

	  	    }
	  	      return ((b1[3] & 0xff) << 24) + ((b1[2] & 0xff) << 16)
	  	            + ((b1[1] & 0xff) << 8) + ((b1[0] & 0xff) << 0); //与上0xff，是把有符号的byte->int，去除高字节的符号 

  	  	 } 
	   /**
	    * Little-endian over the low 16 bits only: 0x1234 gives {0x34, 0x12}, and higher bits are
	    * dropped.
	    */
	   public static byte[] intToByte(int integer) {  
	 	  byte[] byteArray = new byte[2];  

	 	  for (int n = 0; n < byteArray.length; n++) {  
	 	     byteArray[n] = new Integer(integer & 0xff).byteValue();  
	 	     integer >>= 8;  
	 	  }  

	 	  return (byteArray);  
	 	}
	 /**
	  * Unsigned little-endian read of the first two bytes, giving the same result as byte2int.
	  */
	 public static int toInt(byte[] buf) {    
         return    (buf[0] & 0xFF)    |    ((buf[1] & 0xFF) << 8);    }
	 /**
	  * Builds "#RRGGBB" by splitting each channel into a quotient and remainder by 16 and writing
	  * each as an uppercase hex digit, so 255, 16, 0 gives "#FF1000". Channels are expected in
	  * 0..255; larger values give extra digits from the quotient.
	  */
	 protected String convertRGBToHex(int red, int green, int blue)
		{
			String RHex, GHex, BHex;

			int RFirst = red / 16;
			int RSec = red % 16;
			if (RFirst == 10)
				RHex = "A";
			else if (RFirst == 11)
				RHex = "B";
			else if (RFirst == 12)
				RHex = "C";
			else if (RFirst == 13)
				RHex = "D";
			else if (RFirst == 14)
				RHex = "E";
			else if (RFirst == 15)
				RHex = "F";
			else
				RHex = String.valueOf(RFirst);

			if (RSec == 10)
				RHex += "A";
			else if (RSec == 11)
				RHex += "B";
			else if (RSec == 12)
				RHex += "C";
			else if (RSec == 13)
				RHex += "D";
			else if (RSec == 14)
				RHex += "E";
			else if (RSec == 15)
				RHex += "F";
			else
				RHex += String.valueOf(RSec);

			int GFirst = green / 16;
			int GSec = green % 16;
			if (GFirst == 10)
				GHex = "A";
			else if (GFirst == 11)
				GHex = "B";
			else if (GFirst == 12)
				GHex = "C";
			else if (GFirst == 13)
				GHex = "D";
			else if (GFirst == 14)
				GHex = "E";
			else if (GFirst == 15)
				GHex = "F";
			else
				GHex = String.valueOf(GFirst);

			if (GSec == 10)
				GHex += "A";
			else if (GSec == 11)
				GHex += "B";
			else if (GSec == 12)
				GHex += "C";
			else if (GSec == 13)
				GHex += "D";
			else if (GSec == 14)
				GHex += "E";
			else if (GSec == 15)
				GHex += "F";
			else
				GHex += String.valueOf(GSec);

			int BFirst = blue / 16;
			int BSec = blue % 16;
			if (BFirst == 10)
				BHex = "A";
			else if (BFirst == 11)
				BHex = "B";
			else if (BFirst == 12)
				BHex = "C";
			else if (BFirst == 13)
				BHex = "D";
			else if (BFirst == 14)
				BHex = "E";
			else if (BFirst == 15)
				BHex = "F";
			else
				BHex = String.valueOf(BFirst);
			if (BSec == 10)
				BHex += "A";
			else if (BSec == 11)
				BHex += "B";
			else if (BSec == 12)
				BHex += "C";
			else if (BSec == 13)
				BHex += "D";
			else if (BSec == 14)
				BHex += "E";
			else if (BSec == 15)
				BHex += "F";
			else
				BHex += String.valueOf(BSec);

			return "#" + RHex + GHex + BHex;
		}
	/**
	 * Widens each byte to its unsigned value in a short array of the same length, so -1 becomes
	 * 255.
	 */
	public static short[] toGetUnsignedByte(byte[] bytes){
		short []temp = null;
		temp = new short[bytes.length];
		 for (int h = 0; h < bytes.length; h++) {  
	            int v;  
	            if (bytes[h] < 0){  
	                v = bytes[h] & 0xFF;
	                temp[h]= (short) v;
	            }
	            else
	                temp[h] = bytes[h]; 
	        }      
		return temp;
	}
	public static int unsignedByteToInt(byte b) {
	    return (int) b & 0xFF;
	    }
}
