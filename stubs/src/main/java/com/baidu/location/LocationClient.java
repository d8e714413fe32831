/*
 * Stand-in for the Baidu location SDK's LocationClient (the SDK is not served by any registry here):
 * the device's position comes from a setting, the Java system properties "baidu.location.latitude"
 * and "baidu.location.longitude" (decimal degrees; when unset: 39.915, 116.404, the centre of
 * Beijing near Tiananmen) and "baidu.location.city" (when unset: 北京市), reported as given whatever
 * coordinate type the options name, with an accuracy of 30 m. After start() the listeners get a fix on the main thread, then one every scan
 * span ms while started (one fix only when the span is below 1000). Listeners and options set after
 * start() are honoured.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final double DEFAULT_LATITUDE = 39.915;
    private static final double DEFAULT_LONGITUDE = 116.404;
    private static final float ACCURACY = 30f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean delivered;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            delivered = true;
            BDLocation location = new BDLocation(setting("baidu.location.latitude", DEFAULT_LATITUDE),
                    setting("baidu.location.longitude", DEFAULT_LONGITUDE), ACCURACY,
                    System.getProperty("baidu.location.city", "北京市"));
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
        // A new span applies from now on; before the first fix the pending one reads it anyway.
        if (started && delivered) {
            handler.removeCallbacks(tick);
            if (this.option.scanSpan >= 1000) {
                handler.postDelayed(tick, this.option.scanSpan);
            }
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        delivered = false;
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    private static double setting(String name, double fallback) {
        String value = System.getProperty(name);
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
