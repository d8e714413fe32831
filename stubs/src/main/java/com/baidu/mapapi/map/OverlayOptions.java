/*
 * Stand-in for the Baidu map SDK's OverlayOptions (the SDK is not served by any registry here):
 * what BaiduMap.addOverlay turns into an overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
