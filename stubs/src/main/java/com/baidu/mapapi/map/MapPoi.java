/*
 * Stand-in for the Baidu map SDK's MapPoi (the SDK is not served by any registry here): a place
 * label tapped on the map. The stand-in map shows no labels, so none is ever made.
 */
package com.baidu.mapapi.map;

public final class MapPoi {

    MapPoi() {
    }
}
