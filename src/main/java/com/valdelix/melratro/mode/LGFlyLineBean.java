package com.valdelix.melratro.mode;

/** LanGuang waypoint reply (0x84): index of the waypoint the aircraft stored last. */
public class LGFlyLineBean {
    public int PointNum;
}
