// Stand-in for the navigation SDK's AMapNaviPath: the route's length in metres.
package com.amap.api.navi.model;

public class AMapNaviPath {

    private final int allLength;

    public AMapNaviPath(int allLength) {
        this.allLength = allLength;
    }

    public int getAllLength() {
        return allLength;
    }
}
