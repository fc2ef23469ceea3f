// Stand-in for the navigation SDK's AMapNaviLocation: nothing of it is filled here.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
