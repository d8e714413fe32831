/*
 * Stand-in for the Baidu map SDK's CloudSearchResult (the SDK is not served by any registry here):
 * a cloud search reply {"status": 0, "message", "total", "size", "contents": [place, ...]}, where
 * total counts all matches and contents holds one page of them.
 */
package com.baidu.mapapi.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CloudSearchResult {
    public int status;
    public String message;
    public int total;
    public int size;
    public List<CloudPoiInfo> poiList = new ArrayList<>();

    public CloudSearchResult() {
    }

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.getInt("status");
        message = json.optString("message", null);
        total = json.optInt("total", 0);
        size = json.optInt("size", 0);
        JSONArray contents = json.optJSONArray("contents");
        if (contents != null) {
            for (int i = 0; i < contents.length(); i++) {
                CloudPoiInfo info = new CloudPoiInfo();
                info.parseFromJSON(contents.getJSONObject(i));
                poiList.add(info);
            }
        }
    }
}
