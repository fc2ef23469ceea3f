// Stand-in for the navigation SDK's AMapNaviLocation, left empty.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
