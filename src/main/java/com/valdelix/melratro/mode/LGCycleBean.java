package com.valdelix.melratro.mode;

/** LanGuang circle reply (0x83; FeiSha 0x28): 1 = accepted. */
public class LGCycleBean {
    public int ReceiveOk;
}
