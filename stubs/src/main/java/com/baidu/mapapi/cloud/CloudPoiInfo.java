/*
 * Stand-in for the Baidu map SDK's CloudPoiInfo (the SDK is not served by any registry here): one
 * place of a cloud search reply, read from {"uid", "title", "address", "city",
 * "location": {"lat", "lng"}, "distance" (metres, only in searches around a location)}.
 */
package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudPoiInfo {
    public String uid;
    public String title;
    public String address;
    public String city;
    public double latitude;
    public double longitude;
    public int distance;

    public CloudPoiInfo() {
    }

    void parseFromJSON(JSONObject json) throws JSONException {
        uid = json.optString("uid", null);
        title = json.getString("title");
        address = json.optString("address", null);
        city = json.optString("city", null);
        JSONObject location = json.getJSONObject("location");
        latitude = location.getDouble("lat");
        longitude = location.getDouble("lng");
        distance = json.optInt("distance", 0);
    }
}
