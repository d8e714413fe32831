/*
 * Stand-in for the Baidu search SDK's SuggestionResult (the SDK is not served by any registry
 * here): the places suggested for a typed text, null when none.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
    List<SuggestionInfo> suggestions;

    public SuggestionResult() {
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    public static class SuggestionInfo {
        /** The place's name. */
        public String key;
        /** The place's position; null when the reply gives none. */
        public LatLng pt;

        public SuggestionInfo() {
        }
    }
}
