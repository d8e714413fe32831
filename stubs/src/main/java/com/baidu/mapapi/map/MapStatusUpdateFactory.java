/*
 * Stand-in for the Baidu map SDK's MapStatusUpdateFactory (the SDK is not served by any registry
 * here): makes map status changes.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
