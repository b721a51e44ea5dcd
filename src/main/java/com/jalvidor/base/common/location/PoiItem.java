/*
 * Mutable holder for one place in a list: its city, coordinates, a title and a subtitle.
 * LocationManager fills one from each geocoder address. The picker's adapter shows the title and
 * subtitle, and compares the title to decide which row is marked as selected.
 */
package com.jalvidor.base.common.location;

public class PoiItem {
    private String city;
    private double longitude;
    private double latitude;
    private String title;
    private String subTitle;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
