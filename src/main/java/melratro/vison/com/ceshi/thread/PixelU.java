/*
 * Sends a 5-byte UDP command that ends in the given function value, and keeps that value in
 * CURRENT_FUN.
 */
package melratro.vison.com.ceshi.thread;

import melratro.vison.com.ceshi.application.MyApplication;

public class PixelU {
    public static final int REQUEST_AUTO = 2;//自动降低
    public static final int REQUEST_FLUENCY = 2;//流畅度优先
    public static final int REQUEST_CLEAR = 1;//清晰度优先高

    public static int CURRENT_FUN;
    public static int TOAST_SHOW;

    public static void setFunction(int fun){
        byte[] b = new byte[5];
        b[0] = (byte) 0xFF;
        b[1] = 0x53;
        b[2] = 0x54;
        b[3] = 0x05;
        CURRENT_FUN = fun;
        // The cast keeps the low 8 bits, so 258 sends 2.
        b[4] = (byte) fun;

        MyApplication.getInstance().writeUDPCmd(b);
    }
}
