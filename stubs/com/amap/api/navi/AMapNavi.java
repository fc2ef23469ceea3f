// Stand-in for the navigation SDK's AMapNavi (no routing engine): a route is the straight line from start to end,
// and its listeners hear the route and the start of navigation on the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {

    public static final int DrivingDefault = 0;
    public static final int GPSNaviMode = 1;
    public static final int EmulatorNaviMode = 2;

    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private AMapNaviPath path;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void setAMapNaviListener(AMapNaviListener listener) {
        listeners.add(listener);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
            int strategy) {
        if (from.isEmpty() || to.isEmpty() || !valid(from.get(0)) || !valid(to.get(0))) {
            return false;
        }
        float[] length = new float[1];
        // This stub's path length is the straight-line distance between the first start and end
        // points, unlike the SDK, which plans a driving route.
        Location.distanceBetween(from.get(0).getLatitude(), from.get(0).getLongitude(), to.get(0).getLatitude(),
                to.get(0).getLongitude(), length);
        path = new AMapNaviPath(Math.round(length[0]));
        handler.post(() -> {
            for (AMapNaviListener listener : listeners) {
                listener.onCalculateRouteSuccess();
            }
        });
        return true;
    }

    private static boolean valid(NaviLatLng p) {
        return Math.abs(p.getLatitude()) <= 90 && Math.abs(p.getLongitude()) <= 180;
    }

    public AMapNaviPath getNaviPath() {
        return path;
    }

    public boolean startNavi(int naviMode) {
        if (path == null) {
            return false;
        }
        String text = "开始导航，全程" + path.getAllLength() + "米";
        handler.post(() -> {
            for (AMapNaviListener listener : listeners) {
                listener.onStartNavi(naviMode);
                listener.onGetNavigationText(1, text);
            }
        });
        return true;
    }

    public void stopNavi() {
        // This stub only drops queued callbacks; no guidance is running.
        handler.removeCallbacksAndMessages(null);
    }
}
