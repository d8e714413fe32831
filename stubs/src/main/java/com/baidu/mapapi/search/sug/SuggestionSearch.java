/*
 * Stand-in for the Baidu search SDK's SuggestionSearch (the SDK is not served by any registry here):
 * a request is an HTTP GET, on a worker thread, of
 * http://api.map.baidu.com/place/v2/suggestion?query=..&region=<city, or 全国 when none>&output=json
 * whose JSON reply {"status": 0, "result": [{"name", "location": {"lat", "lng"}}, ...]} becomes a
 * SuggestionResult for the listener on the main thread. Nothing is delivered after destroy().
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.platform.comjni.util.AppMD5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    static final String SUGGESTION_URL = "http://api.map.baidu.com/place/v2/suggestion";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AsyncHttpClient client = new AsyncHttpClient();
    private volatile OnGetSuggestionResultListener listener;
    private volatile boolean destroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** Returns false, sending nothing, for an empty keyword or after destroy(). */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed || option == null || option.keyword == null || option.keyword.trim().isEmpty()) {
            return false;
        }
        String region = option.city == null || option.city.trim().isEmpty() ? "全国" : option.city.trim();
        String url = SUGGESTION_URL + "?query=" + AppMD5.encodeUrlParamsValue(option.keyword.trim())
                + "&region=" + AppMD5.encodeUrlParamsValue(region)
                + "&output=json";
        client.get(url, new HttpClient.ProtoResultCallback() {
            @Override
            public void onSuccess(String body) {
                deliver(parse(body));
            }

            @Override
            public void onFailed(HttpClient.HttpStateError error) {
                SuggestionResult result = new SuggestionResult();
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

    private void deliver(final SuggestionResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetSuggestionResultListener l = listener;
                if (!destroyed && l != null) {
                    l.onGetSuggestionResult(result);
                }
            }
        });
    }

    static SuggestionResult parse(String body) {
        SuggestionResult result = new SuggestionResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        try {
            JSONObject json = new JSONObject(body);
            JSONArray items = json.optJSONArray("result");
            if (json.getInt("status") != 0 || items == null || items.length() == 0) {
                return result;
            }
            List<SuggestionResult.SuggestionInfo> list = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = o.optString("name", null);
                JSONObject location = o.optJSONObject("location");
                if (location != null) {
                    info.pt = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
                }
                list.add(info);
            }
            result.suggestions = list;
            result.error = SearchResult.ERRORNO.NO_ERROR;
        } catch (JSONException e) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        return result;
    }
}
