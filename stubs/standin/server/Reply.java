// Stands in for the app's back end, which can't be had: one answer of the stand-in server, and the
// JSON helpers that build the {"ret","msg","content"} replies the app's beans read.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Reply {
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** ret codes the app tests: "1" success, "0" failure, "3" user expired (JsonUtils). */
    public static final String RET_OK = "1";
    public static final String RET_FAIL = "0";
    public static final String RET_EXPIRED = "3";

    public final int status;
    public final String contentType;
    public final byte[] bytes;
    public final Map<String, String> headers = new LinkedHashMap<String, String>();
    /** The JSON text for JSON replies, else null. */
    public final String json;

    Reply(int status, String contentType, byte[] bytes, String json) {
        this.status = status;
        this.contentType = contentType;
        this.bytes = bytes;
        this.json = json;
    }

    static Reply json(int status, Object value) {
        String text = GSON.toJson(value);
        return new Reply(status, "application/json; charset=UTF-8", text.getBytes(UTF8), text);
    }

    static Reply bytes(String contentType, byte[] bytes) {
        return new Reply(200, contentType, bytes, null);
    }

    static Reply html(String title, String body) {
        String text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1><p>" + esc(body) + "</p></body></html>";
        return new Reply(200, "text/html; charset=UTF-8", text.getBytes(UTF8), null);
    }

    /** {"ret":"1","msg":msg,"content":content} */
    static Reply ok(String msg, Object content) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("ret", RET_OK);
        m.put("msg", msg);
        if (content != null) {
            m.put("content", content);
        }
        return json(200, m);
    }

    static Reply ok(Object content) {
        return ok("success", content);
    }

    /** {"ret":"0","msg":msg} */
    static Reply fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("ret", RET_FAIL);
        m.put("msg", msg);
        return json(200, m);
    }

    /** {"ret":"3","msg":...}: the token is unknown or logged out. */
    static Reply expired() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("ret", RET_EXPIRED);
        m.put("msg", "登录已过期，请重新登录");
        return json(200, m);
    }

    static Reply notFound(String what) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("ret", RET_FAIL);
        m.put("msg", "no such path: " + what);
        return json(404, m);
    }

    /** A map from alternating keys and values, keeping their order. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The page-th slice (0-based) of list, with page, pageSize, total and totalSize set on into. */
    static <T> List<T> page(List<T> list, int page, int pageSize, Map<String, Object> into) {
        int size = pageSize <= 0 ? 10 : pageSize;
        int p = Math.max(0, page);
        int from = Math.min(list.size(), p * size);
        int to = Math.min(list.size(), from + size);
        into.put("page", p);
        into.put("pageSize", size);
        into.put("total", list.size());
        into.put("totalSize", list.size());
        return new ArrayList<T>(list.subList(from, to));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
