package com.valdelix.melratro.mode;

/**
 * State of the LanGuang control stream, refreshed by the control screen and sent by
 * SendLGControlThread. Rockers run 2..256 (centre 128); the rest are 0/1 flags except the trims
 * (32), speed and PTZ_V (0 idle, 1 up, 2 down).
 */
public class LGControlBean {
    public int rocker1;
    public int rocker2;
    public int rocker3;
    public int rocker4;
    public int leftRightTrim;
    public int upDownTrim;
    public int speed;
    public int noHead;
    public int gpsMode;
    public int autoTakeoff;
    public int autoLand;
    public int goHome;
    public int lockUnlock;
    public int levelCor;
    public int magCor;
    public int stop;
    public int followMe;
    public int circleFly;
    public int pointFly;
    public int PTZ_V;
    public int ctrlPanel;
    public int display;
}
