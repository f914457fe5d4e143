/*
 * Stand-in for the location SDK's client (com.baidu.location). The SDK is a location service that
 * can't be had here, so this client is built on Android's own LocationManager instead. start()
 * asks the GPS provider (when the option opens GPS) and the network provider, each only if the
 * device has it, for updates at the option's scan span. Every android.location.Location that
 * comes in becomes a BDLocation (type 61 for GPS, 161 for network) with the city and address line
 * that android.location.Geocoder gives for it when the option needs an address, and is handed to
 * every registered listener on the main thread. requestLocation() hands over the newest
 * last-known location of those providers at once, if there is one. Missing location permission
 * is logged and leaves the client without updates.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private static final String TAG = "LocationClient";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** One geocoder for all of this client's lookups. */
    private final Geocoder geocoder;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started = false;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.geocoder = new Geocoder(this.context, Locale.getDefault());
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Starts updates from the providers the option asks for. A second call does nothing.
     */
    public void start() {
        if (started) {
            return;
        }
        LocationManager manager = locationManager();
        if (manager == null) {
            Log.w(TAG, "no LocationManager on this device");
            return;
        }
        started = true;
        long interval = Math.max(0, option.getScanSpan());
        for (String provider : providers(manager)) {
            try {
                manager.requestLocationUpdates(provider, interval, 0f, new ProviderListener(provider),
                        Looper.getMainLooper());
            } catch (SecurityException e) {
                Log.w(TAG, "no location permission for provider " + provider, e);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "provider " + provider + " refused updates", e);
            }
        }
    }

    /**
     * Delivers the newest last-known location of the client's providers now, if there is one.
     */
    public void requestLocation() {
        LocationManager manager = locationManager();
        if (manager == null) {
            return;
        }
        Location newest = null;
        for (String provider : providers(manager)) {
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            } catch (SecurityException e) {
                Log.w(TAG, "no location permission for provider " + provider, e);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "provider " + provider + " has no last location", e);
            }
        }
        if (newest != null) {
            onLocation(newest, newest.getProvider());
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * GPS (when the option opens it) and network, each only if the device has that provider.
     */
    private List<String> providers(LocationManager manager) {
        List<String> all = manager.getAllProviders();
        List<String> result = new ArrayList<String>();
        if (option.isOpenGps() && all.contains(LocationManager.GPS_PROVIDER)) {
            result.add(LocationManager.GPS_PROVIDER);
        }
        if (all.contains(LocationManager.NETWORK_PROVIDER)) {
            result.add(LocationManager.NETWORK_PROVIDER);
        }
        return result;
    }

    /**
     * Turns one fix into a BDLocation, geocoding it first when the option needs an address.
     */
    private void onLocation(Location location, String provider) {
        final double lat = location.getLatitude();
        final double lng = location.getLongitude();
        final int locType = LocationManager.GPS_PROVIDER.equals(provider)
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        if (!option.isNeedAddress() || !Geocoder.isPresent()) {
            deliver(new BDLocation(lat, lng, locType, null, null));
            return;
        }
        // The blocking lookup may go to the network, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> addresses = null;
                try {
                    addresses = geocoder.getFromLocation(lat, lng, 1);
                } catch (Exception e) {
                    Log.w(TAG, "geocoder failed", e);
                }
                deliver(withAddress(lat, lng, locType, addresses));
            }
        }, "LocationClient-geocoder").start();
    }

    private static BDLocation withAddress(double lat, double lng, int locType, List<Address> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            return new BDLocation(lat, lng, locType, null, null);
        }
        Address address = addresses.get(0);
        String city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
        String addrStr = null;
        if (address.getMaxAddressLineIndex() >= 0) {
            addrStr = address.getAddressLine(0);
        }
        if (addrStr == null) {
            StringBuilder sb = new StringBuilder();
            String[] parts = {address.getAdminArea(), city, address.getSubLocality(),
                    address.getThoroughfare(), address.getSubThoroughfare()};
            for (String part : parts) {
                if (part != null) {
                    sb.append(part);
                }
            }
            addrStr = sb.length() > 0 ? sb.toString() : null;
        }
        return new BDLocation(lat, lng, locType, city, addrStr);
    }

    /**
     * Hands the fix to every listener on the main thread: at once when already there, else
     * posted.
     */
    private void deliver(final BDLocation location) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyListeners(location);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners(location);
                }
            });
        }
    }

    private void notifyListeners(BDLocation location) {
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    /**
     * Receives one provider's updates; all four callbacks are written out so that devices below
     * API 30, where they are not default methods, can call them.
     */
    private class ProviderListener implements LocationListener {
        private final String provider;

        ProviderListener(String provider) {
            this.provider = provider;
        }

        @Override
        public void onLocationChanged(Location location) {
            onLocation(location, provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
