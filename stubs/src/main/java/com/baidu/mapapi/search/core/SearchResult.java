/*
 * Stand-in for the Baidu search SDK's SearchResult (the SDK is not served by any registry here):
 * the outcome of a search: NO_ERROR with results, RESULT_NOT_FOUND when the server found nothing,
 * NETWORK_ERROR when the server could not be reached or answered with an HTTP error.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        NETWORK_ERROR
    }

    public ERRORNO error;

    public SearchResult() {
    }
}
