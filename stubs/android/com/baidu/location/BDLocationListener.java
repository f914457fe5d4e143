/*
 * Stand-in for the location SDK's listener interface (com.baidu.location). The SDK is a location
 * service that can't be had here, so LocationClient in this folder stands in for it on top of
 * Android's LocationManager. Here this interface is what the app implements to receive each fix:
 * the client calls onReceiveLocation on the main thread for every location it delivers.
 */
package com.baidu.location;

public interface BDLocationListener {

    /**
     * Called on the main thread with one fix.
     */
    void onReceiveLocation(BDLocation location);
}
