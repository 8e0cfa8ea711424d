// Stands in for the location SDK's scene server (api.scene-service.example/v2/scene/...), which
// can't be had: the SDK switch (scene/switch) and the scene of a device (scene/android), computed
// from the request's Authorization fields and the Wi-Fi and cell data in its body.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SceneApi {
    private final StandInServer server;

    SceneApi(StandInServer server) {
        this.server = server;
    }

    private Catalogue.Scene scene() {
        return server.catalogue().sceneConfig;
    }

    Reply handle(Req r) {
        String p = r.path;
        if (p.equals("/v2/scene/switch") || p.equals("/v2/test/scene/switch")) {
            return sdkSwitch(r);
        }
        if (p.equals("/v2/scene/android") || p.equals("/v2/test/scene/android")) {
            return sceneOf(r);
        }
        return null;
    }

    private static JsonObject parse(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static Reply err(int code, String msg) {
        return Reply.json(200, Reply.obj("retCode", code, "msg", msg));
    }

    private Object switchJson() {
        JsonObject s = scene().switchConfig;
        return s == null ? Reply.obj("enable", true, "interval", 300, "wifi", true, "cell", true, "app", false) : s;
    }

    /** scene/switch: body {"o": appKey, "p": packageName}. */
    private Reply sdkSwitch(Req r) {
        JsonObject body = parse(r.bodyText());
        if (body == null) {
            return err(100000, "request body is not json");
        }
        String appKey = str(body, "o");
        String pkg = str(body, "p");
        if (appKey.isEmpty()) {
            return err(100001, "appKey is empty");
        }
        if (!known(appKey, pkg)) {
            return err(100002, "unknown app");
        }
        return Reply.json(200, Reply.obj("retCode", 0, "msg", "ok", "sdkSwitch", switchJson()));
    }

    /**
     * An app is known when a catalogue entry names its package and key (an empty key there accepts
     * any key; a null appKey checks the package only).
     */
    private boolean known(String appKey, String pkg) {
        for (Catalogue.SceneApp a : scene().apps) {
            boolean pkgOk = a.packageName == null || a.packageName.isEmpty() || a.packageName.equals(pkg);
            boolean keyOk = appKey == null || a.appKey == null || a.appKey.isEmpty() || a.appKey.equals(appKey);
            if (pkgOk && keyOk) {
                return true;
            }
        }
        return false;
    }

    /** The Authorization header "t=..;a=..;o=..;...;s=..;" as a map. */
    static Map<String, String> authFields(String header) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String piece : header.split(";")) {
            int eq = piece.indexOf('=');
            if (eq > 0) {
                m.put(piece.substring(0, eq).trim(), piece.substring(eq + 1).trim());
            }
        }
        return m;
    }

    /**
     * scene/android: the strongest known Wi-Fi access point gives the place (locationType 1), else a
     * known cell gives the city (2), else the fallback city (0).
     */
    private Reply sceneOf(Req r) {
        Map<String, String> auth = authFields(r.header("Authorization"));
        String appId = auth.containsKey("a") ? auth.get("a") : "";
        String oid = auth.containsKey("o") ? auth.get("o") : "";
        if (appId.isEmpty() || appId.equals("null") || oid.isEmpty() || oid.equals("null")) {
            return err(100004, "app id or oid missing");
        }
        if (!known(null, auth.get("p"))) {
            return err(100002, "unknown app");
        }
        JsonObject body = parse(r.bodyText());
        if (body != null && body.has("e")) {
            try {
                body = parse(new String(Base64.getDecoder().decode(str(body, "e")), Reply.UTF8));
            } catch (IllegalArgumentException e) {
                body = null;
            }
        }
        if (body == null) {
            return err(100000, "request body is not json");
        }
        Catalogue.Place place = null;
        int locationType = 0;
        if (body.has("w") && body.get("w").isJsonArray()) {
            List<JsonObject> wifis = new ArrayList<JsonObject>();
            JsonArray array = body.getAsJsonArray("w");
            for (JsonElement e : array) {
                if (e.isJsonObject()) {
                    wifis.add(e.getAsJsonObject());
                }
            }
            Collections.sort(wifis, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return level(b) - level(a);
                }
            });
            for (JsonObject w : wifis) {
                for (Catalogue.Place candidate : scene().places) {
                    if (place == null && candidate.bssid != null
                            && candidate.bssid.replace(":", "").equalsIgnoreCase(str(w, "b").replace(":", ""))) {
                        place = candidate;
                        locationType = 1;
                    }
                }
            }
        }
        if (place == null && body.has("c") && body.get("c").isJsonObject()) {
            JsonObject c = body.getAsJsonObject("c");
            for (Catalogue.Place cell : scene().cells) {
                if (place == null && String.valueOf(cell.mcc).equals(str(c, "mc"))
                        && String.valueOf(cell.lac).equals(str(c, "l"))) {
                    place = cell;
                    locationType = 2;
                }
            }
        }
        if (place == null) {
            place = scene().fallback == null ? new Catalogue.Place() : scene().fallback;
        }
        long timestamp;
        try {
            timestamp = Long.parseLong(auth.get("t"));
        } catch (RuntimeException e) {
            timestamp = System.currentTimeMillis();
        }
        Map<String, Object> data = Reply.obj("timestamp", timestamp, "locationType", locationType);
        put(data, "city", place.city);
        put(data, "cityCode", place.cityCode);
        put(data, "region", place.region);
        put(data, "regionId", place.regionId);
        put(data, "area", place.area);
        put(data, "areaCode", place.areaCode);
        put(data, "building", place.building);
        if (place.building != null) {
            data.put("floor", place.floor);
        }
        put(data, "name", place.name);
        put(data, "cpCode", place.cpCode);
        put(data, "cpTypeCode", place.cpTypeCode);
        put(data, "industry", place.industry);
        put(data, "industryCode", place.industryCode);
        put(data, "brand", place.brand);
        put(data, "tag", place.tag);
        return Reply.json(200, Reply.obj("retCode", 0, "msg", "ok", "requestSign",
                auth.containsKey("s") ? auth.get("s") : "", "sdkSwitch", switchJson(), "data", data));
    }

    private static int level(JsonObject w) {
        try {
            return w.get("l").getAsInt();
        } catch (RuntimeException e) {
            return Integer.MIN_VALUE;
        }
    }

    private static void put(Map<String, Object> m, String key, String value) {
        if (value != null) {
            m.put(key, value);
        }
    }
}
