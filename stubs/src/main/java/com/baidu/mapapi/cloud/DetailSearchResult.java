/*
 * Stand-in for the Baidu map SDK's DetailSearchResult (the SDK is not served by any registry here):
 * a cloud detail reply {"status": 0, "message", "content": place}; poiInfo stays null without one.
 */
package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailSearchResult {
    public int status;
    public String message;
    public CloudPoiInfo poiInfo;

    public DetailSearchResult() {
    }

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.getInt("status");
        message = json.optString("message", null);
        JSONObject content = json.optJSONObject("content");
        if (content != null) {
            poiInfo = new CloudPoiInfo();
            poiInfo.parseFromJSON(content);
        }
    }
}
