package com.valdelix.melratro.mode;

/**
 * LanGuang plane info (0x8B): battery %, satellites, camera flags (0/1), armed, fly mode (0
 * indoor, 1 return, 2 follow, 3 surround, 4 waypoints) and GPS mode (0 none, 1 GPS).
 */
public class LGPlaneBean {
    public int BatVal;
    public int GpsNum;
    public int Photo;
    public int VideoOn;
    public int Camera;
    public int Armed;
    public int FlyMode;
    public int modeGps;
}
