/*
 * Stand-in for the Baidu search SDK's OnGetSuggestionResultListener (the SDK is not served by any
 * registry here): receives suggestion results on the main thread.
 */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
