/*
 * Stand-in for the Baidu search SDK's PoiSortType (the SDK is not served by any registry here):
 * the order of a nearby search's results.
 */
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    distance_from_near_to_far
}
