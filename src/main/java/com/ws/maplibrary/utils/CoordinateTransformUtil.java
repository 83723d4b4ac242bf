package com.ws.maplibrary.utils;

/**
 * Conversions between WGS-84 (GPS) and GCJ-02 (the offset datum of maps in mainland China), and
 * distances. Arrays are {longitude, latitude}. Points outside China are not offset.
 */
public class CoordinateTransformUtil {

    /** Semi-major axis (m) and eccentricity squared of the Krasovsky ellipsoid GCJ-02 is based on. */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double EARTH_RADIUS = 6378137.0;

    public static double[] wgs84togcj02(double lng, double lat) {
        double[] d = offset(lng, lat);
        return new double[]{lng + d[0], lat + d[1]};
    }

    /**
     * Inverse of {@link #wgs84togcj02}, to within about a metre (the offset is taken at the
     * GCJ-02 point).
     */
    public static double[] gcj02towgs84(double lng, double lat) {
        double[] d = offset(lng, lat);
        return new double[]{lng - d[0], lat - d[1]};
    }

    /**
     * Great-circle (haversine) distance in metres.
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    /** The GCJ-02 offset {dLng, dLat} in degrees at a point; zero outside China. */
    private static double[] offset(double lng, double lat) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{0, 0};
        }
        double x = lng - 105.0;
        double y = lat - 35.0;
        double common = 20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI);
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (common + 20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)
                + 160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (common + 20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)
                + 150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = Math.toRadians(lat);
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLng, dLat};
    }
}
