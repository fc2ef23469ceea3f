// Stand-in for the navigation SDK's AMapNaviListener: callbacks that do nothing unless overridden.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

/**
 * Every callback has an empty default here, unlike the SDK's interface, whose implementers must
 * define each method.
 */
public interface AMapNaviListener {

    default void onInitNaviFailure() {
    }

    default void onInitNaviSuccess() {
    }

    default void onStartNavi(int naviType) {
    }

    default void onTrafficStatusUpdate() {
    }

    default void onLocationChange(AMapNaviLocation location) {
    }

    default void onGetNavigationText(int type, String text) {
    }

    default void onEndEmulatorNavi() {
    }

    default void onArriveDestination() {
    }

    default void onCalculateRouteSuccess() {
    }

    default void onCalculateRouteFailure(int errorInfo) {
    }

    default void onReCalculateRouteForYaw() {
    }

    default void onReCalculateRouteForTrafficJam() {
    }

    default void onArrivedWayPoint(int wayPointIndex) {
    }

    default void onGpsOpenStatus(boolean enabled) {
    }

    default void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    default void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
    }
}
