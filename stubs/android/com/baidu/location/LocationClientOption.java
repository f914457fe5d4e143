/*
 * Stand-in for the location SDK's option holder (com.baidu.location). The SDK is a location
 * service that can't be had here. Here it only carries the settings the app makes to
 * LocationClient, which reads the scan span (the update interval), the GPS switch and the
 * address switch. The mode and the notify and describe flags are kept but change nothing, since
 * the client always uses the GPS and network providers Android has.
 */
package com.baidu.location;

public class LocationClientOption {

    /**
     * Location modes. Only the one the app asks for is here.
     */
    public enum LocationMode {
        Hight_Accuracy
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private int scanSpan = 0;
    private boolean isNeedAddress = false;
    private boolean openGps = false;
    private boolean locationNotify = false;
    private boolean isNeedLocationDescribe = false;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    /**
     * Milliseconds between updates; 0 or less asks for updates as often as the provider gives
     * them.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /**
     * Whether each fix is geocoded into a city and address line.
     */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /**
     * Whether the GPS provider is used besides the network provider.
     */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
        this.isNeedLocationDescribe = isNeedLocationDescribe;
    }

    int getScanSpan() {
        return scanSpan;
    }

    boolean isNeedAddress() {
        return isNeedAddress;
    }

    boolean isOpenGps() {
        return openGps;
    }
}
