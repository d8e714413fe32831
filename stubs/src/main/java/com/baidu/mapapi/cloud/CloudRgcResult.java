/*
 * Stand-in for the Baidu map SDK's CloudRgcResult (the SDK is not served by any registry here):
 * a cloud reverse geocoding reply {"status": 0, "message", "formatted_address", "city",
 * "location": {"lat", "lng"}}, the address found for a point ("" when none is near).
 */
package com.baidu.mapapi.cloud;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudRgcResult {
    public int status;
    public String message;
    public String formattedAddress;
    public String city;
    public LatLng location;

    public CloudRgcResult() {
    }

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.getInt("status");
        message = json.optString("message", null);
        formattedAddress = json.optString("formatted_address", "");
        city = json.optString("city", "");
        JSONObject point = json.optJSONObject("location");
        if (point != null) {
            location = new LatLng(point.getDouble("lat"), point.getDouble("lng"));
        }
    }
}
