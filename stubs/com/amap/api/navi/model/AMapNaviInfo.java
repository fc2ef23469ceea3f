// Stand-in for the navigation SDK's AMapNaviInfo, left empty.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
