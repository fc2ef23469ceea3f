/*
 * Plans a driving route with the AMap navigation engine and opens the navigation screen once
 * planning succeeds. The singleton is built with the first Context it receives; the constructor
 * sets up speech output and registers this object as a listener on the AMapNavi singleton.
 * calculateDriveRoute stores the simulate flag and a single start and end point, then asks the
 * engine to plan. The engine later calls onCalculateRouteSuccess, which starts SimpleNaviActivity,
 * or onCalculateRouteFailure, which shows a toast. Most other listener callbacks are empty.
 */
package com.aldevio.cordova;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;

public class NaviHelper implements AMapNaviListener {
    
    /**
     * Process-wide instance; the Context from the first getInstance call is kept for toasts and
     * starting the activity.
     */
    private static NaviHelper instance;
    
    private Context context;
    //起始点列表
    private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    //终点列表
    private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
    
    /**
     * Set by the route callbacks and checked by startGPSNavi before it launches anything.
     */
    private boolean mIsCalculateRouteSuccess = false;
    
    private AMapNavi mAMapNavi;

    // 是否进行模拟导航
    private boolean isEmulator;

    private NaviHelper(Context c) {
        context = c;
        init();
    }

    public static NaviHelper getInstance(Context c) {
        if (instance == null) {
            instance = new NaviHelper(c);
        }
        return instance;
    }
    /**
     * 初始化导航参数
     */
    private void init() {
        //初始化语音模块
        TTSController ttsManager = TTSController.getInstance(context);

        // The speech module is initialized before it is registered with the engine as a listener.
        ttsManager.init();
        //设置语音模块播报回调
        AMapNavi.getInstance(context).setAMapNaviListener(ttsManager);

        //单例模式初始化 导航引擎 AMapNavi 类
        mAMapNavi = AMapNavi.getInstance(context);
        // Registering this object routes planning results to onCalculateRouteSuccess and
        // onCalculateRouteFailure.
        mAMapNavi.setAMapNaviListener(this);

    }
    /**
     * 路线计算
     * 
     * @param from
     *            起始点
     * @param to
     *            终点
     */
    public void calculateDriveRoute(double[] from,double[] to,boolean simulate) {
        // Stored now but read only when the asynchronous result arrives, so a second call before
        // then overwrites it.
        isEmulator = simulate;
        NaviLatLng naviStart = new NaviLatLng(from[0], from[1]);
        NaviLatLng naviEnd = new NaviLatLng(to[0],to[1]);
        // Both lists are cleared first so each request plans from exactly one start to one end.
        mStartPoints.clear();
        mEndPoints.clear();
        mStartPoints.add(naviStart);
        mEndPoints.add(naviEnd);
        /***
         * 计算多条路径规划（如需要进行算路前的交互，接收回调后，下掉这个方法，单独调用startNavi方法即可）
         * strategy 算路的策略参照driveStrategy类
         */
        boolean isSuccess = mAMapNavi.calculateDriveRoute(mStartPoints,
                mEndPoints, null, AMapNavi.DrivingDefault);
        // A false return only shows a toast; otherwise the outcome arrives later through the
        // listener callbacks.
        if (!isSuccess) {
            showToast("路线计算失败");
        }

    }
    private void startGPSNavi() {
        if (mIsCalculateRouteSuccess) {
            Intent gpsintent = new Intent(context,SimpleNaviActivity.class);
            Bundle bundle = new Bundle();
            // The simulate choice travels to the navigation activity under the key "isemulator".
            bundle.putBoolean("isemulator", isEmulator);
            gpsintent.putExtras(bundle);
            context.startActivity(gpsintent);
        }
    }
    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onInitNaviFailure() {
        
    }

    @Override
    public void onInitNaviSuccess() {
        
    }

    @Override
    public void onStartNavi(int naviType) {
        
    }

    @Override
    public void onTrafficStatusUpdate() {
        
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        
    }

    @Override
    public void onEndEmulatorNavi() {
        
    }

    @Override
    public void onArriveDestination() {
        
    }

    @Override
    public void onCalculateRouteSuccess() {
        // Without a path the method returns early, leaving the flag unchanged and starting
        // nothing.
        AMapNaviPath naviPath = mAMapNavi.getNaviPath();
        if (naviPath == null) {
            return;
        }
        // The flag must be set before startGPSNavi, which returns without doing anything while it
        // is false.
        mIsCalculateRouteSuccess = true;
        startGPSNavi();
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        // The numeric error code is appended to the toast text as-is.
        showToast("路径规划出错" + errorInfo);
        mIsCalculateRouteSuccess = false;
    }

    @Override
    public void onReCalculateRouteForYaw() {
        
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        
    }

    @Override
    public void onArrivedWayPoint(int wayPointIndex) {
        
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
        
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
        
    }
}
