/*
 * Immutable city and coordinates of one fix. The constructor takes longitude before latitude, so
 * callers must keep that order. The city may be null when the lookup found no address.
 */
package com.jalvidor.base.common.location;

public class LocationResult {
    private final String city;
    private final double longitude;
    private final double latitude;

    public LocationResult(String city, double longitude, double latitude) {
        this.city = city;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getCity() {
        return city;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
