/*
 * Turns a command's reply payload into a typed value chosen by command id. The static initializer
 * fills a map from command ids to shared BYTE, BOOLEAN, SHORT or STRING parsers, to dedicated
 * instances, or to null. findParse returns null both for an unknown id and for an id mapped to
 * null. T in findParse is unchecked, so a wrong type shows up only as a ClassCastException where
 * the caller uses the result.
 */
package com.xiaomi.mitv.soundbar;

import com.csr.gaia.android.library.gaia.GaiaCommand;
import com.xiaomi.mitv.soundbar.gaia.GaiaHelper;
import com.xiaomi.mitv.soundbar.protocol.ByteUtil;
import com.xiaomi.mitv.soundbar.protocol.TraceInfo0x816;
import com.xiaomi.mitv.soundbar.protocol.UserEQ0x21A;
import com.xiaomi.mitv.utils.Log;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * the parser to parse result payload from {@link com.csr.gaia.android.library.gaia.GaiaCommand}
 * corresponding command
 */
public abstract  class GaiaResultPayloadParser<E> {
    
    /**
     * Raw-typed HashMap that accepts null values; a later put for the same key replaces the
     * earlier one, so 647 ends up mapped to a VersionParser.
     */
    private static Map<Integer,GaiaResultPayloadParser> sPayloadParserMap = new HashMap<>();

    public static final GaiaResultPayloadParser<Byte> BYTE = new GaiaResultPayloadParser<Byte>() {
        @Override
        public Byte parse(GaiaCommand cmd) {
            return cmd.getByte();
        }
    };

    public static final GaiaResultPayloadParser<Boolean> BOOLEAN = new GaiaResultPayloadParser<Boolean>() {
        @Override
        public Boolean parse(GaiaCommand cmd) {
            return cmd.getBoolean();
        }
    };

    public static final GaiaResultPayloadParser<Short> SHORT = new GaiaResultPayloadParser<Short>() {
        @Override
        public Short parse(GaiaCommand cmd) {
            // The cast keeps the low 16 bits of the value returned by getShort.
            return (short) cmd.getShort();
        }
    };

    public static final GaiaResultPayloadParser<String> STRING = new GaiaResultPayloadParser<String>() {
        @Override
        public String parse(GaiaCommand cmd) {
            return ByteUtil.bytes2String(cmd.getPayload(),0);
        }
    };
    
    static {
        
        sPayloadParserMap.put(647, BOOLEAN);
        sPayloadParserMap.put(769, BYTE);
        sPayloadParserMap.put(770, SHORT);
        sPayloadParserMap.put(771, STRING);
        sPayloadParserMap.put(647, new VersionParser());
        sPayloadParserMap.put(647, new VersionParser());
        sPayloadParserMap.put(772, new VersionParser());
        sPayloadParserMap.put(387, STRING);
        sPayloadParserMap.put(259, null);
        sPayloadParserMap.put(513, null);
        sPayloadParserMap.put(2057, BOOLEAN);
        sPayloadParserMap.put(2056, null);
        sPayloadParserMap.put(2054, BYTE);
        // Requires exactly 3 payload bytes and skips byte 0: a reply {a, b, c} yields {b, c}. Any
        // other length is logged and null is returned.
        sPayloadParserMap.put(2052, new GaiaResultPayloadParser<Byte[]>() {
            @Override
            public Byte[] parse(GaiaCommand cmd) {
                byte[] payload = cmd.getPayload();
                if (payload.length != 3) {
                    Log.logD("fail to call COMMAND_GET_SOURCE=2052 length=" + payload.length);
                    return null;
                }
                Byte[] byteVals = new Byte[]{
                        payload[1],payload[2]
                };
                return byteVals;
            }
        });
        sPayloadParserMap.put(2053, null);
        sPayloadParserMap.put(2058, BOOLEAN);
        sPayloadParserMap.put(2059, null);
        sPayloadParserMap.put(2060, BYTE);
        sPayloadParserMap.put(2061, BYTE);
        sPayloadParserMap.put(2062, null);
        sPayloadParserMap.put(2063, null);
        sPayloadParserMap.put(2065, BOOLEAN);
        sPayloadParserMap.put(2064, null);
        sPayloadParserMap.put(2067, BYTE);
        sPayloadParserMap.put(2066, null);
        sPayloadParserMap.put(2069, null);
        sPayloadParserMap.put(660, BYTE);
        sPayloadParserMap.put(532, null);
        sPayloadParserMap.put(2070, new GaiaResultPayloadParser<String>() {
            @Override
            public String parse(GaiaCommand cmd) {
                return TraceInfo0x816.parseInfo2Str(cmd.getPayload());
            }
        });
        sPayloadParserMap.put(538, null);
        sPayloadParserMap.put(666, new GaiaResultPayloadParser<UserEQ0x21A>() {
            @Override
            public UserEQ0x21A parse(GaiaCommand cmd) {
                // Builds the result from the whole payload, passing 0x01 as the second argument.
                return UserEQ0x21A.formPayload(cmd.getPayload(), 0x01);
            }
        });

    }


    /**
     * Equivalent to a plain get, because an id mapped to null and a missing id both return null.
     */
    public static <T> GaiaResultPayloadParser<T> findParse(int commandId) {
        if (sPayloadParserMap.containsKey(commandId))
            return sPayloadParserMap.get(commandId);
        else return null;
    }

    public abstract E parse(GaiaCommand cmd);

    /**
     * Needs exactly 9 bytes and returns only the version string: bytes 7 and 8 form a big-endian
     * number, for example 0x01 and 0x02 give 258, which GaiaHelper.verStr formats. Bytes 1–2 and
     * 3–4 are read as two big-endian values that, with byte 5, only choose the logged label. Bytes
     * 0 and 6 are ignored.
     */
    private static class VersionParser extends GaiaResultPayloadParser<String> {
        @Override
        public String parse(GaiaCommand cmd) {
            byte[] payload = cmd.getPayload();
            if (payload.length != 9) {
                Log.logD("app version is incorrect with length=" + payload.length);
                return null;
            }

            int major = payload[5] & 0xFF;
            int x = ((payload[1] & 0xFF) << 8) | (payload[2] & 0xFF);
            int y = ((payload[3] & 0xFF) << 8) | (payload[4] & 0xFF);
            String info ;

            if ((x == 0x01) && (y == 0x0a)) {
                info="CSR";
            } else {
                info = String.format("Unknown 0x%04X", major);
            }
            major = payload[5] & 0xFF;
            int version = ((payload[7] & 0xFF) << 8) | (payload[8] & 0xFF);
            String _version = GaiaHelper.verStr(version).toString();
            Log.logD("source:" + x+"vendor:"+ y+" " + info + "  "+ GaiaHelper.verStr(version));
            return _version;
        }
    }
}
