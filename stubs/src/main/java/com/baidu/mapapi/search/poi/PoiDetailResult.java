/*
 * Stand-in for the Baidu search SDK's PoiDetailResult (the SDK is not served by any registry here):
 * the app only names the type (the stand-in makes no detail searches).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    public PoiDetailResult() {
    }
}
