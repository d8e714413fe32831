/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate (the SDK is not served by any registry here):
 * a change of a map's status, applied by BaiduMap.setMapStatus.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    private final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }

    MapStatus status() {
        return status;
    }
}
