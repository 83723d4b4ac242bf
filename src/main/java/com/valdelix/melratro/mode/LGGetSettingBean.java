/*
 * Plain mutable holder for eight plane values and three limits, Maxhigh, Maxdistance and Maxpoint,
 * with public fields, no checks and toString as its only behaviour.
 */
package com.valdelix.melratro.mode;

public class LGGetSettingBean {
    public int plane1;
    public int plane2;
    public int plane3;
    public int plane4;
    public int plane5;
    public int plane6;
    public int plane7;
    public int plane8;
    /**
     * Maxhigh and Maxdistance are short, so unlike the int fields they hold only -32768 to 32767.
     */
    public short Maxhigh;
    public short Maxdistance;
    public int Maxpoint;

    @Override
    public String toString() {
        return "LGGetSettingBean{" +
                "plane1=" + plane1 +
                ", plane2=" + plane2 +
                ", plane3=" + plane3 +
                ", plane4=" + plane4 +
                ", plane5=" + plane5 +
                ", plane6=" + plane6 +
                ", plane7=" + plane7 +
                ", plane8=" + plane8 +
                ", Maxhigh=" + Maxhigh +
                ", Maxdistance=" + Maxdistance +
                ", Maxpoint=" + Maxpoint +
                '}';
    }
}
