/*
 * Hex converts between byte arrays and hexadecimal text, choosing lowercase or uppercase digits by
 * a flag. The public encode methods all end in an encoder that follows each byte with a space.
 * decodeHex accepts only unspaced pairs, so spaces must be stripped first, as main does before a
 * round trip. CRC16Checker turns a string into 8 bits per character and runs those bits through a
 * feedback shift register whose taps come from the caller's array.
 */
package com.jieli.bluetoothcontrol;


class Test
{ 
    private static final String STR_INDEX = "INDEX";

    static String fileflags[] = {"0", "1"};
    static String codeflags[] = {"0", "1"};
    
    public static class Hex
    {
        /**
         * Indexed by a nibble value 0 to 15.
         */
        private static final char[] DIGITS_LOWER = 
          { 
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

        private static final char[] DIGITS_UPPER = 
          { 
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

        public static char[] encodeHex(byte[] data)
        {
            return encodeHex(data, true);
        }

        public static char[] encodeHex(byte[] data, boolean toLowerCase)
        {
            return encodeHex(data, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
        }

        // Each byte becomes two hex digits followed by a space
        protected static char[] encodeHex(byte[] data, char[] toDigits)
        {
            int l = data.length;
            // Three chars per byte, (l<<1)+l = 3l; two bytes 0x0A, 0xFF give "0a ff " with a
            // trailing space.
            char[] out = new char[(l << 1) + l];
            int i=0, j=0;
            while (i<l) {
                // Masking with 0xF0 before >>> drops the sign bits of the widened byte: 0xFF
                // widens to -1, -1 & 0xF0 = 0xF0, shifted gives 15, 'f'.
                out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
                out[j++] = toDigits[0x0F & data[i]];
                out[j++] = ' ';
                i++;
            }
            return out;
        }
        
        /**
         * Same as encodeHex but two chars per byte with no separator, the form decodeHex accepts
         * directly.
         */
        protected static char[] encodeHex2(byte[] data, char[] toDigits)
        {
            int l = data.length;
            char[] out = new char[l<<1];
            for (int i = 0, j = 0; i < l; i++) {
                out[j++] = toDigits[(0xF0 & data[i]) >>> 4]; 
                out[j++] = toDigits[0x0F & data[i]];
            }
            return out;
        }

        public static String encodeHexStr(byte[] data)
        {
            return encodeHexStr(data, true);
        }

        public static String encodeHexStr(byte[] data, boolean toLowerCase)
        {
            return encodeHexStr(data, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
        }

        protected static String encodeHexStr(byte[] data, char[] toDigits)
        {
            return new String(encodeHex(data, toDigits));
        }

        /**
         * Pairs are read high nibble first: "a5" gives (10<<4)|5 = 165, stored as byte -91; an odd
         * length or non-hex char throws RuntimeException.
         */
        public static byte[] decodeHex(char[] data)
        {
            int l = data.length;
            if ((l & 0x01) != 0)
                throw new RuntimeException("Odd number of characters.");
            byte[] out = new byte[l >> 1];
            for (int i = 0, j = 0; j < l; i++) {
                int f = toDigit(data[j], j) << 4;
                j++;
                f |= toDigit(data[j], j);
                j++;
                out[i] = (byte) (f & 0xFF);
            }

            return out;
        }

        protected static int toDigit(char ch, int index)
        {
            // Accepts either letter case; a space or any other char gives -1 and throws.
            int digit = Character.digit(ch, 16);
            if (digit == -1)
                throw new RuntimeException("Illegal hexadecimal character " + ch + " at index " + index);
            return digit;
        }
        
        public static void main(String[] args)
        {
            String src = "\ufffd\ufffd\u05ea\ufffd\ufffd\ufffd\u05b7\ufffd";

            // getBytes and new String both use the platform default charset, so the round trip
            // matches only if that charset can encode src.
            String out = Hex.encodeHexStr(src.getBytes());
            String out2 = new String(Hex.decodeHex(out.replace(" ", "").toCharArray()));
            System.out.println("\u05ea\ufffd\ufffd\u01f0\ufffd\ufffd" + src);
            System.out.println("\u05ea\ufffd\ufffd\ufffd\ufffd" + out);
            System.out.println("\ufffd\ufffd\u052d\ufffd\ufffd" + out2);

        }
        
        public static boolean compareByteArray(byte[] src, byte[] dest)
        {
            // Null or empty arrays always compare false, so two empty arrays are reported unequal.
            if (src == null || dest == null || src.length == 0 || dest.length == 0)
                return false;
            
            if (src.length != dest.length)
                return false;
            
            for (int i=0; i < src.length; i++) {
                if (src[i] != dest[i])
                    return false;
            }
            
            return true;
        }
    }
    
    public static class CRC16Checker
    {
        /**
         * makeCRCCodes reads only this table's length, which makes its tap loop visit dest[2] then
         * dest[1].
         */
        private static final int[] index = {16, 15, 2, 0};

        private static int[] getBinary(String code)
        {
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < code.length(); i++) {
                // Each char is left-padded to 8 binary digits: 'A' (65) gives 01000001; a char
                // above 255 gives more than 8 digits with no padding.
                String currentBinary = Integer.toBinaryString(code.charAt(i));
                int currentBinaryLength = currentBinary.length();
                for (int j = 8 - currentBinaryLength; j > 0; j--) {
                    sb.append(0);
                }
                sb.append(currentBinary);
            }

            int out[] = new int[sb.length()];
            for (int j = 0; j < out.length; j++) {
                // Maps '0' and '1' to 0 and 1.
                out[j] = Character.getNumericValue(sb.charAt(j));
            }
            return out;
        }

        @SuppressWarnings("unused")
        private static String toHex(int[] binary)
        {
            // Reads four bits per hex digit, so the length must be a multiple of 4: [1,0,1,0]
            // gives "a".
            StringBuffer sb = new StringBuffer(binary.length / (16 / 4));
            int i = 0;
            char[] temp = new char[16 / 4];
            while (i < binary.length) {
                temp[0] = Character.forDigit(binary[i++], 2);
                temp[1] = Character.forDigit(binary[i++], 2);
                temp[2] = Character.forDigit(binary[i++], 2);
                temp[3] = Character.forDigit(binary[i++], 2);
                sb.append(Integer.toHexString(Integer.parseInt(String.valueOf(temp), 2)));
            }
            return sb.toString();
        }

        // Shifts the source bits through a register of dest[0] bits, feeding back at the tap positions
        public static int[] makeCRCCodes(int[] src, int[] dest)
        {
            int srcLength = src.length;
            // Array layout: src first, then a dest[0]-bit register that starts at zero.
            int totalLength = dest[0] + srcLength;
            int[] codes = new int[totalLength];
            System.arraycopy(src, 0, codes, 0, srcLength);

            for (int i = 0; i < srcLength; i++) {
                // The feedback bit is the register's first bit XOR the next source bit.
                int bit = (codes[srcLength] + src[i]) % 2;
                // Shifts the register left by one; the feedback then enters at the last position.
                System.arraycopy(codes, srcLength + 1, codes, srcLength, dest[0] - 1);
                codes[totalLength - 1] = bit;
                for (int j = index.length - 2; j > 0; j--) {
                    // Flips the tap bit when feedback is 1; with dest {16,15,2} the taps sit at
                    // srcLength and srcLength+13.
                    int pos = totalLength - dest[j] - 1;
                    codes[pos] = (codes[pos] + bit) % 2;
                }
            }

            // The last dest[0] values are the check bits appended after the source bits.
            return codes;
        }

        
    }

}
