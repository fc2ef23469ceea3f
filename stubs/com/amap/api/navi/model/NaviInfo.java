// Stand-in for the navigation SDK's NaviInfo, left empty.
package com.amap.api.navi.model;

public class NaviInfo {
}
