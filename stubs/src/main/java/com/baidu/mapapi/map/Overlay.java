/*
 * Stand-in for the Baidu map SDK's Overlay (the SDK is not served by any registry here): one thing
 * added to a BaiduMap.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    final int zIndex;

    Overlay(int zIndex) {
        this.zIndex = zIndex;
    }
}
