/*
 * Stand-in for the Baidu search SDK's PoiSearch (the SDK is not served by any registry here): a
 * nearby search is an HTTP GET, on a worker thread, of
 * http://api.map.baidu.com/place/v2/search?query=..&location=lat,lng&radius=..&page_num=..&page_size=10
 * (plus &filter=sort_name:distance|sort_rule:1 for near-to-far order), whose JSON reply
 * {"status": 0, "results": [{"name", "address", "location": {"lat", "lng"}}, ...]}
 * becomes a PoiResult for the listener on the main thread. Nothing is delivered after destroy().
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.platform.comjni.util.AppMD5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    static final String SEARCH_URL = "http://api.map.baidu.com/place/v2/search";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AsyncHttpClient client = new AsyncHttpClient();
    private volatile OnGetPoiSearchResultListener listener;
    private volatile boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Returns false, sending nothing, for an option without keyword or location, or after destroy(). */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed || option == null || option.keyword == null || option.keyword.isEmpty()
                || option.location == null) {
            return false;
        }
        String url = SEARCH_URL + "?query=" + AppMD5.encodeUrlParamsValue(option.keyword)
                + "&location=" + option.location.latitude + "," + option.location.longitude
                + "&radius=" + option.radius
                + "&page_num=" + option.pageNum
                + "&page_size=" + option.pageCapacity
                + (option.sortType == PoiSortType.distance_from_near_to_far
                ? "&filter=" + AppMD5.encodeUrlParamsValue("sort_name:distance|sort_rule:1") : "")
                + "&output=json";
        client.get(url, new HttpClient.ProtoResultCallback() {
            @Override
            public void onSuccess(String body) {
                deliver(parse(body));
            }

            @Override
            public void onFailed(HttpClient.HttpStateError error) {
                PoiResult result = new PoiResult();
                result.error = SearchResult.ERRORNO.NETWORK_ERROR;
                deliver(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private void deliver(final PoiResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetPoiSearchResultListener l = listener;
                if (!destroyed && l != null) {
                    l.onGetPoiResult(result);
                }
            }
        });
    }

    static PoiResult parse(String body) {
        PoiResult result = new PoiResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        try {
            JSONObject json = new JSONObject(body);
            JSONArray results = json.optJSONArray("results");
            if (json.getInt("status") != 0 || results == null || results.length() == 0) {
                return result;
            }
            List<PoiInfo> pois = new ArrayList<>();
            for (int i = 0; i < results.length(); i++) {
                JSONObject o = results.getJSONObject(i);
                PoiInfo info = new PoiInfo();
                info.name = o.getString("name");
                info.address = o.optString("address", null);
                JSONObject location = o.optJSONObject("location");
                if (location != null) {
                    info.location = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
                }
                pois.add(info);
            }
            result.pois = pois;
            result.error = SearchResult.ERRORNO.NO_ERROR;
        } catch (JSONException e) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        return result;
    }
}
