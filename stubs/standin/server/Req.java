// Stands in for the app's back end (cloud.*.example/baby/api/t32 and the location SDK's scene
// server), which can't be had: one HTTP request as the stand-in server received it.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A request with its parameters merged from the query string, a urlencoded form body and the
 * text fields of a multipart body (later sources win). Uploaded files are kept in {@link #files}.
 */
public final class Req {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** One uploaded file of a multipart body. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** Decoded path, e.g. /baby/api/t32/getAD */
    public final String path;
    /** The endpoint name: the path after /baby/api/t32/ (e.g. "user/login"), else the path without its leading "/". */
    public final String api;
    public final String query;
    public final Map<String, String> params;
    /** Header names in lower case. */
    public final Map<String, String> headers;
    public final Map<String, Part> files;
    public final byte[] body;
    public final long time;

    Req(String method, String rawPath, String query, Map<String, List<String>> rawHeaders, byte[] body) {
        this.method = method;
        this.path = decode(rawPath);
        this.query = query;
        this.body = body;
        this.time = System.currentTimeMillis();
        Map<String, String> h = new LinkedHashMap<String, String>();
        for (Map.Entry<String, List<String>> e : rawHeaders.entrySet()) {
            if (e.getKey() != null && !e.getValue().isEmpty()) {
                h.put(e.getKey().toLowerCase(Locale.US), e.getValue().get(0));
            }
        }
        this.headers = Collections.unmodifiableMap(h);
        Map<String, String> p = new LinkedHashMap<String, String>();
        Map<String, Part> f = new LinkedHashMap<String, Part>();
        parseForm(query, p);
        String type = h.get("content-type");
        if (type != null && body.length > 0) {
            String lower = type.toLowerCase(Locale.US);
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, UTF8), p);
            } else if (lower.startsWith("multipart/")) {
                parseMultipart(type, body, p, f);
            }
        }
        this.params = Collections.unmodifiableMap(p);
        this.files = Collections.unmodifiableMap(f);
        String marker = "/baby/api/t32/";
        int at = path.indexOf(marker);
        this.api = at >= 0 ? path.substring(at + marker.length()) : (path.startsWith("/") ? path.substring(1) : path);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The parameter, or "" when absent. */
    public String get(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    public boolean has(String key) {
        String v = params.get(key);
        return v != null && v.length() > 0;
    }

    /** The parameter as an int, or def when absent or not a number. */
    public int getInt(String key, int def) {
        try {
            return Integer.parseInt(get(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String header(String name) {
        String v = headers.get(name.toLowerCase(Locale.US));
        return v == null ? "" : v;
    }

    public String bodyText() {
        return new String(body, UTF8);
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static void parseMultipart(String type, byte[] body, Map<String, String> params, Map<String, Part> files) {
        String boundary = null;
        for (String piece : type.split(";")) {
            String t = piece.trim();
            if (t.toLowerCase(Locale.US).startsWith("boundary=")) {
                boundary = t.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            if (headerEnd < 0 || headerEnd > next) {
                pos = next;
                continue;
            }
            String head = new String(body, start, headerEnd - start, UTF8);
            int dataStart = headerEnd + 4;
            int dataEnd = next;
            if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
                dataEnd -= 2;
            }
            String name = null;
            String filename = null;
            String partType = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String hn = line.substring(0, colon).trim().toLowerCase(Locale.US);
                String hv = line.substring(colon + 1).trim();
                if (hn.equals("content-disposition")) {
                    name = attr(hv, "name");
                    filename = attr(hv, "filename");
                } else if (hn.equals("content-type")) {
                    partType = hv;
                }
            }
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            if (name != null) {
                if (filename != null) {
                    files.put(name, new Part(name, filename, partType, data));
                } else {
                    params.put(name, new String(data, UTF8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String header, String key) {
        for (String piece : header.split(";")) {
            String t = piece.trim();
            int eq = t.indexOf('=');
            if (eq > 0 && t.substring(0, eq).trim().equalsIgnoreCase(key)) {
                return t.substring(eq + 1).trim().replace("\"", "");
            }
        }
        return null;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
