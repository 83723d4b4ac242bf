package com.ws.maplibrary.model;

/**
 * A WGS-84 position (longitude first) with the time it was taken, in epoch milliseconds.
 */
public class LngLat {

    private final double longitude;
    private final double latitude;
    private final long time;

    /**
     * Stamps the point with the current time.
     */
    public LngLat(double longitude, double latitude) {
        this(longitude, latitude, System.currentTimeMillis());
    }

    public LngLat(double longitude, double latitude, long time) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.time = time;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "LngLat{longitude=" + longitude + ", latitude=" + latitude + ", time=" + time + "}";
    }
}
