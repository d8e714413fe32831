/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (the SDK is not served by any registry here):
 * names the drawable resource of a marker icon (the stand-in map draws no icons).
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
