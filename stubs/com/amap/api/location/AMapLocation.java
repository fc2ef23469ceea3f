// Stand-in for the location SDK's AMapLocation: an Android Location with its city and an error code (0 for a fix,
// 12 for none).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final String city;
    private final AMapException exception;

    AMapLocation(Location location, String city, int errorCode) {
        super(location);
        this.city = city;
        this.exception = new AMapException(errorCode);
    }

    public String getCity() {
        return city;
    }

    public AMapException getAMapException() {
        return exception;
    }

    public static class AMapException {

        private final int errorCode;

        AMapException(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
