/*
 * Converts between a packed version number, a byte for major and a nibble each for minor and
 * field, and dotted text; hexw and hexi zero-pad to four and eight hex digits.
 */
package com.xiaomi.mitv.soundbar.gaia;

public class GaiaHelper {

    protected static String hexw(int n) {
        return String.format("%04x", n);
    }

    protected static String hexi(int n) {
        return String.format("%08x", n);
    }

    public static CharSequence verStr(int version) {
        if (version == 0) {
            return "n/a";
        }

        // Example: 0x123 splits into 1, 2 and 3 and prints as 1.2.3.
        int major = version / 0x100;
        int minor = (version & 0xF0) / 0x10;
        int field = version & 0x0F;

        String verstr = String.format("%X.%X.%X",
                major, minor, field);

        return verstr;
    }

    public static int verCode(String version) {
        int code = 0;
        if (version == null || version.length() == 0) return 0;

        String[] nums = version.split("\\.");
        if (nums.length < 3) return 0;

        String main = nums[0];
        String child = nums[1];

        String version3 = nums[2];
        // Example: "1.2.3" gives 0x100 + 0x20 + 3 = 0x123; a part that is not a decimal number
        // throws here, leaving code at 0.
        try {
            code = Integer.valueOf(main) * 0x100
                    + Integer.valueOf(child) * 0x10 + Integer.valueOf(version3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }
}
