/*
 * Stand-in for the location SDK's fix object (com.baidu.location). The SDK is a location service
 * that can't be had here. Here a BDLocation is an immutable copy of one android.location.Location
 * made by LocationClient: its coordinates, a result type telling whether it came from the GPS or
 * the network provider, and the city and address line that android.location.Geocoder gave for
 * it (null when the geocoder had no answer).
 */
package com.baidu.location;

public class BDLocation {

    /** Result type of a fix from the GPS provider. */
    public static final int TypeGpsLocation = 61;
    /** Result type of a fix from the network provider. */
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final int locType;
    private final String city;
    private final String addrStr;

    BDLocation(double latitude, double longitude, int locType, String city, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
        this.city = city;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * TypeGpsLocation or TypeNetWorkLocation.
     */
    public int getLocType() {
        return locType;
    }

    /**
     * The geocoded city, or null.
     */
    public String getCity() {
        return city;
    }

    /**
     * The geocoded address line, or null.
     */
    public String getAddrStr() {
        return addrStr;
    }
}
