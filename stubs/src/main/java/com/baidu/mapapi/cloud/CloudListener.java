/*
 * Stand-in for the Baidu map SDK's CloudListener (the SDK is not served by any registry here):
 * receives the results of cloud search, detail search and reverse geocoding, with their status
 * (0 on success).
 */
package com.baidu.mapapi.cloud;

public interface CloudListener {
    void onGetSearchResult(CloudSearchResult result, int error);

    void onGetDetailSearchResult(DetailSearchResult result, int error);

    void onGetCloudRgcResult(CloudRgcResult result, int error);
}
