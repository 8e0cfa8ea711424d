/*
 * Holds two stateless static helpers. The first copies fields from a JSON object into a
 * LocationData. The second asks the system whether a service with a given class name is running.
 */
package com.rendazo.location.common;

import android.app.ActivityManager;
import android.content.Context;

import com.rendazo.location.entities.LocationData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * Copies each known key that is present. An absent key leaves its field at the default: null
     * for strings, 0 for floor, timestamp and locationType. A null input yields null rather than
     * an empty object. A present value that can't be converted, such as a non-numeric floor,
     * throws JSONException and aborts the whole parse.
     */
    public static LocationData parseLocationData(JSONObject dj) throws JSONException {
        if (dj == null) {
            return null;
        }

        LocationData data = new LocationData();
        if (dj.has("city")) {
            data.setCity(dj.getString("city"));
        }
        if (dj.has("cityCode")) {
            data.setCityCode(dj.getString("cityCode"));
        }
        if (dj.has("cityRegionId")) {
            data.setCityRegionId(dj.getString("cityRegionId"));
        }
        if (dj.has("region")) {
            data.setRegion(dj.getString("region"));
        }
        if (dj.has("regionId")) {
            data.setRegionId(dj.getString("regionId"));
        }
        if (dj.has("stress")) {
            data.setStress(dj.getString("stress"));
        }
        if (dj.has("area")) {
            data.setArea(dj.getString("area"));
        }
        if (dj.has("areaCode")) {
            data.setAreaCode(dj.getString("areaCode"));
        }
        if (dj.has("building")) {
            data.setBuilding(dj.getString("building"));
        }
        if (dj.has("floor")) {
            data.setFloor(dj.getInt("floor"));
        }
        if (dj.has("cpCode")) {
            data.setCpCode(dj.getString("cpCode"));
        }
        if (dj.has("cpTypeCode")) {
            data.setCpTypeCode(dj.getString("cpTypeCode"));
        }
        if (dj.has("name")) {
            data.setName(dj.getString("name"));
        }
        if (dj.has("industry")) {
            data.setIndustry(dj.getString("industry"));
        }
        if (dj.has("industryCode")) {
            data.setIndustryCode(dj.getString("industryCode"));
        }
        if (dj.has("timestamp")) {
            data.setTimestamp(dj.getLong("timestamp"));
        }
        if (dj.has("locationType")) {
            data.setLocationType(dj.getInt("locationType"));
        }
        if (dj.has("brand")) {
            data.setBrand(dj.getString("brand"));
        }
        if (dj.has("tag")) {
            data.setTag(dj.getString("tag"));
        }
        return data;
    }

    /**
     * Matches the fully qualified class name exactly. Any exception is printed and reported as not
     * running.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every service the system will report rather than a capped
            // count.
            List<ActivityManager.RunningServiceInfo> rsis = am.getRunningServices(Integer.MAX_VALUE);
            if (rsis.size() <= 0) {
                return false;
            }
            for (int i = 0; i < rsis.size(); i++) {
                if (rsis.get(i).service.getClassName().equals(serviceName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
