/*
 * Checks the WGS-84 and GCJ-02 conversions and the distance helpers. The forward shift must match
 * a known offset, and a round trip must land within half a metre at four points inside China.
 * Points outside China must pass through unchanged, and distances must come out in metres.
 */
package com.ws.maplibrary.utils;

import com.ws.maplibrary.location.LocationUtils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CoordinateTransformUtilTest {

    @Test
    public void gcj02ShiftsChinaOnlyAndConvertsBack() {
        // Beijing: GCJ-02 lies about 0.0062 deg east and 0.0014 deg north of WGS-84.
        double[] gcj = CoordinateTransformUtil.wgs84togcj02(116.391, 39.907);
        assertEquals(0.0062, gcj[0] - 116.391, 0.0004);
        assertEquals(0.0014, gcj[1] - 39.907, 0.0004);
        for (double[] wgs : new double[][]{{116.391, 39.907}, {113.9, 22.5}, {87.6, 43.8}, {126.6, 45.75}}) {
            double[] shifted = CoordinateTransformUtil.wgs84togcj02(wgs[0], wgs[1]);
            double[] back = CoordinateTransformUtil.gcj02towgs84(shifted[0], shifted[1]);
            // The round trip is judged by distance in metres with a 0.5 m tolerance, not by exact
            // equality.
            assertTrue(CoordinateTransformUtil.getDistance(wgs[0], wgs[1], back[0], back[1]) < 0.5);
        }
        // A delta of 0 requires exact pass-through for points outside China, in both directions.
        assertArrayEquals(new double[]{2.35, 48.85}, CoordinateTransformUtil.wgs84togcj02(2.35, 48.85), 0);
        assertArrayEquals(new double[]{-74.0, 40.7}, CoordinateTransformUtil.gcj02towgs84(-74.0, 40.7), 0);
    }

    @Test
    public void distancesInMetres() {
        assertEquals(111_320, CoordinateTransformUtil.getDistance(113.9, 22.5, 113.9, 23.5), 150);
        // At latitude 60 a degree of longitude shrinks by cos 60 = 0.5, so 111320 / 2 ≈ 55660.
        assertEquals(55_660, CoordinateTransformUtil.getDistance(10, 60, 11, 60), 100);
        // 0.0003 degrees east is 111320 × cos 22.5 × 0.0003 ≈ 30.9 m, and 0.0004 degrees north is
        // about 44.5 m, so the straight line is about 54.2 m.
        assertEquals(54.2, LocationUtils.getDistance(113.9, 22.5, 113.9003, 22.5004), 0.3);
    }
}
