// Stand-in for the location SDK's LocationManagerProxy: Android's last known fix and its city from Android's
// Geocoder, handed to the listener on the main thread.
package com.amap.api.location;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class LocationManagerProxy {

    private final LocationManager manager;
    private final Geocoder geocoder;
    private volatile boolean destroyed;

    private LocationManagerProxy(Activity activity) {
        manager = activity.getSystemService(LocationManager.class);
        geocoder = new Geocoder(activity);
    }

    public static LocationManagerProxy getInstance(Activity activity) {
        return new LocationManagerProxy(activity);
    }

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        new Thread(() -> {
            // This stub ignores minTime and minDistance and answers once from Android's last known
            // fix, unlike the SDK, which requests a position itself.
            Location fix = manager.getLastKnownLocation(provider);
            AMapLocation location = fix == null ? new AMapLocation(new Location(provider), null, 12)
                    : new AMapLocation(fix, city(fix), 0);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!destroyed) {
                    listener.onLocationChanged(location);
                }
            });
        }).start();
    }

    private String city(Location fix) {
        try {
            List<Address> addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return addresses.isEmpty() ? "" : addresses.get(0).getLocality();
        } catch (Exception e) {
            return "";
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
