/*
 * Takes a single position fix from the platform location service, turns it into a city and nearby
 * places through Geocoder, and runs name searches around the last fix. One shared instance keeps
 * the current callback, the system manager and the geocoder that locate creates, and the last fix.
 * locate or onLocationChanged leads to geocode, and geocode leads to report on the main thread. A
 * search only works after some locate has produced a fix. Replacing or releasing the callback
 * makes any answers still in flight be dropped.
 */
package com.jalvidor.base.common.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Looper;

import com.jalvidor.lib.log.FLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位与地点搜索：位置来自系统的定位服务，城市和地点来自 Geocoder。
 * The callback is always called on the main thread.
 */
public class LocationManager implements LocationListener {
    private static final String TAG = "LocationManager";
    /**
     * Upper bound on addresses asked of Geocoder per lookup, so one list never holds more than 10
     * places.
     */
    private static final int MAX_RESULTS = 10;
    private static final LocationManager instance = new LocationManager();

    private android.location.LocationManager systemManager;
    private Geocoder geocoder;
    private LocationCallback callback;
    /**
     * The city and position of the last fix; searches are reported with it.
     */
    private LocationResult lastResult;

    public static LocationManager getInstance() {
        return instance;
    }

    /**
     * Takes one fix and reports the city and the places around it. The callback is the screen
     * that asks, whose context reaches the location service.
     */
    @SuppressWarnings("deprecation")
    public <T extends Context & LocationCallback> void locate(T callback) {
        // Removes this listener from any earlier request first, so a second locate never leaves
        // two update requests running.
        stop();
        // Replacing the callback here means a geocode answer still pending for an earlier screen
        // fails the target check in report and is dropped.
        this.callback = callback;
        // Geocoder is built from the application context so it does not hold the asking screen.
        geocoder = new Geocoder(callback.getApplicationContext());
        systemManager = (android.location.LocationManager) callback.getSystemService(Context.LOCATION_SERVICE);
        // With enabledOnly true this returns null when no provider is switched on, which is then
        // reported as an error straight away.
        String provider = systemManager.getBestProvider(new Criteria(), true);
        if (provider == null || !Geocoder.isPresent()) {
            callback.onLocationError();
            return;
        }
        try {
            // A cached fix is used at once. Only without one does the code wait for a new fix,
            // with zero minimum time and distance, delivered on the main looper.
            Location location = systemManager.getLastKnownLocation(provider);
            if (location != null) {
                onLocationChanged(location);
            } else {
                systemManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            FLog.e(TAG, e, "locate");
            callback.onLocationError();
        }
    }

    /**
     * Finds the places named by keyword and reports them with the last fix.
     */
    public void searchPoi(String keyword, LocationCallback callback) {
        this.callback = callback;
        // With no earlier fix there is no position to search around and nothing to report the
        // search with.
        if (lastResult == null) {
            callback.onLocationError();
            return;
        }
        geocode(keyword, lastResult.getLatitude(), lastResult.getLongitude());
    }

    @Override
    public void onLocationChanged(Location location) {
        // Unregisters after the first fix, so locate yields exactly one fix per call.
        stop();
        geocode(null, location.getLatitude(), location.getLongitude());
    }

    /**
     * Without a keyword looks up the places at the position, with one the places of that name.
     * Geocoder answers on its own thread; the answer is handed to the main thread.
     */
    private void geocode(final String keyword, final double latitude, final double longitude) {
        // Captures the callback at request time; report compares it with the current one to drop
        // stale answers.
        final LocationCallback target = callback;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Geocoder.GeocodeListener listener = new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                post(addresses);
            }

            @Override
            public void onError(String errorMessage) {
                FLog.d(TAG, "geocode error: " + errorMessage);
                post(null);
            }

            private void post(final List<Address> addresses) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        report(target, keyword, addresses, latitude, longitude);
                    }
                });
            }
        };
        if (keyword == null) {
            geocoder.getFromLocation(latitude, longitude, MAX_RESULTS, listener);
        } else {
            geocoder.getFromLocationName(keyword, MAX_RESULTS, listener);
        }
    }

    private void report(LocationCallback target, String keyword, List<Address> addresses, double latitude, double longitude) {
        // A released or replaced callback gets nothing.
        if (target != callback) {
            return;
        }
        if (addresses == null) {
            target.onLocationError();
            return;
        }
        if (keyword == null) {
            // The city comes from the first address only. An empty answer still records a fix,
            // with a null city.
            String city = addresses.isEmpty() ? null : addresses.get(0).getLocality();
            // The constructor takes longitude before latitude; only reverse lookups update the
            // fix, and name searches leave it as it was.
            lastResult = new LocationResult(city, longitude, latitude);
        }
        List<PoiItem> poiList = new ArrayList<>();
        for (Address address : addresses) {
            PoiItem item = new PoiItem();
            item.setCity(address.getLocality());
            item.setLongitude(address.getLongitude());
            item.setLatitude(address.getLatitude());
            // The feature name becomes the row title and the first address line the subtitle.
            item.setTitle(address.getFeatureName());
            item.setSubTitle(address.getAddressLine(0));
            poiList.add(item);
        }
        // For a keyword search this is the earlier fix, not the position of any found place.
        target.onLocationFound(lastResult, poiList);
    }

    public void stop() {
        // Does nothing before the first locate, because the system manager is only assigned there.
        if (systemManager != null) {
            systemManager.removeUpdates(this);
        }
    }

    public void release() {
        stop();
        // With the callback null, any later report sees a different target and returns without
        // calling anyone.
        callback = null;
    }
}
