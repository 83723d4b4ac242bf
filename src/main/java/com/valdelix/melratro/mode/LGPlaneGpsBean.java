package com.valdelix.melratro.mode;

/**
 * LanGuang plane GPS info (0x8C): position in 1e-7 degree, Altitude in tenths of a metre + 1000,
 * Distance in tenths of a metre, vertical Speed and horizontal Velocity in tenths of m/s.
 */
public class LGPlaneGpsBean {
    public int AirplaneLat;
    public int AirplaneLon;
    public int Altitude;
    public int Distance;
    public int Speed;
    public int Velocity;
}
