/*
 * Builds the endpoint addresses by joining one base address with a version segment, giving a
 * regular and a test address for each of two scene endpoints.
 */
package com.rendazo.location.common;

public class ApiUrls {
    private static final String BASE_URL = "https://api.geo-service.example/";
    private static final String API_VERSION = "v2";
    public static final String URL_SWITCH = BASE_URL + API_VERSION + "/scene/switch";
    public static final String URL_SCENE = BASE_URL + API_VERSION + "/scene/android";
    public static final String URL_SWITCH_TEST = BASE_URL + API_VERSION + "/test/scene/switch";
    public static final String URL_SCENE_TEST = BASE_URL + API_VERSION + "/test/scene/android";
}
