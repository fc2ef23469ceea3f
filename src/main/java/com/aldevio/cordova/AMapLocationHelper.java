/*
 * Fetches a single device position through the AMap location SDK and hands it to a Cordova
 * callback. getInstance keeps one process-wide helper bound to the first Activity it receives.
 * getLatlngOnce stores the callback, creates the location proxy if needed and registers the inner
 * listener. The listener's AMapLocation callback turns the fix into a JSON result or an error
 * code. Because the callback lives in one shared field, a second request made before a fix arrives
 * replaces the first request's callback.
 */
package com.aldevio.cordova;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 使用高德地图定位单例
public class AMapLocationHelper  {

    private Activity activity;

    /**
     * One listener object is reused for every request, so all results go through the same
     * onLocationChanged(AMapLocation).
     */
    AMapLocationOnceListener onceListener;
    /**
     * Holds the callback of the latest request; the listener reads it when a result arrives, not
     * when the request is made.
     */
    CallbackContext onceLocateCallbackContext;

    private static AMapLocationHelper instance;
    private LocationManagerProxy mLocationManagerProxy;

    private AMapLocationHelper(Activity activity) {
        this.activity = activity;
        onceListener = new AMapLocationOnceListener();

    }

    /**
     * Not synchronized, and the activity argument is ignored once the instance exists.
     */
    public static AMapLocationHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new AMapLocationHelper(activity);
        }
        return instance;
    }

    public void getLatlngOnce(CallbackContext callbackContext) {
        onceLocateCallbackContext = callbackContext;

        // Created lazily and reused across requests until stopProxy destroys it.
        if (mLocationManagerProxy == null) {
            mLocationManagerProxy = LocationManagerProxy.getInstance(activity);
        }
        /*
         * 第一个参数是定位provider，第二个参数是时间间隔，第三个参数距离间隔单位是米，第四个参数是定位监听者
         */
        mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 15, onceListener);
    }
    /**
     * Destroys the proxy and clears the field so the next getLatlngOnce builds a fresh one.
     */
    public void stopProxy() {
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.destroy();
            mLocationManagerProxy = null;
        }
    }
    
    private class AMapLocationOnceListener implements
            AMapLocationListener {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            // Error code 0 is treated as success; a null location or any other code goes to the
            // error branch.
            if (location != null && location.getAMapException().getErrorCode() == 0) {
                Double geoLat = location.getLatitude();
                Double geoLng = location.getLongitude();
                String city = location.getCity();
                

                // Result shape, for example {"city":"...","latlng":[lat,lng]}, with latitude
                // always first.
                JSONObject obj = new JSONObject();
                JSONArray arr = new JSONArray();
                arr.put(geoLat);
                arr.put(geoLng);
                try {
                    obj.put("city", city);
                    obj.put("latlng", arr);
                    Log.w("location: ", obj.toString());
                    onceLocateCallbackContext.success(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onceLocateCallbackContext.error("json error");
                }
               
                
            }else {
                // Reports -1 for a null location, otherwise the SDK's own error code as an int.
                onceLocateCallbackContext.error(location == null ? -1 : location.getAMapException().getErrorCode());
            }
        }
    }

}
