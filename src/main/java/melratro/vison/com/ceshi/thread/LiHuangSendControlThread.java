/*
 * Sends a 14-byte UDP control packet about every 50 ms, built from two joystick views and flag
 * fields that the setters change between frames. Each frame packs the flags into bit fields and
 * ends with an XOR check byte. A frame is skipped while SettingPW.sendSetThread is non-null, and
 * cancel ends the loop.
 */
package melratro.vison.com.ceshi.thread;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.widgets.RockerView;

import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.widget.SettingPW;

public class LiHuangSendControlThread extends Thread {

    private RockerView leftRv;
    private RockerView rightRv;

    private int stopValue = 0;//急停
    private int toFlyValue = 0;//起飞
    private int toLandValue = 0;//降落
    private int goHome = 0;//1 为返航 0 取消返航
    /**
     * Used for byte 8 only when the left stick X reads 127; the default 64 doubles to 128, which
     * as a byte is -128.
     */
    private int rotate = 64;
    private int surroundRadius = 15;//环绕半径
    private int surroundValue = 0;//环绕模式
    private int unLockValue = 0;//1 解锁 0 上锁
    private int followValue = 0;
    /**
     * cancel clears this and interrupts the sleep, and after the caught exception is printed the
     * loop exits on its next check.
     */
    private boolean isRun = true;
    private int controlValue;

    public LiHuangSendControlThread(RockerView leftRv, RockerView rightRv) {
        this.leftRv = leftRv;
        this.rightRv = rightRv;
    }

    @Override
    public void run() {
        while (isRun) {
            // A new array for each frame is needed because the |= steps below assume that bytes 4
            // and 12 start at zero.
            byte[] sendData = new byte[14];
            sendData[0] = 0x5A;
            sendData[1] = 0x56;
            sendData[2] = 0x10;
            sendData[3] = 0x02;
            // Byte 4 bits are 0 take off, 1 land, 2 go home and 7 stop; a value above 1 spills
            // into other bits, so goHome 3 sets bits 2 and 3.
            sendData[4] |= toFlyValue;
            sendData[4] |= toLandValue << 1;
            sendData[4] |= goHome << 2;
            sendData[4] |= stopValue << 7;

            sendData[5] = ((byte) (leftRv.getYV()));
            sendData[6] = ((byte) (rightRv.getYV()));
            sendData[7] = ((byte) (rightRv.getXV()));

            if (leftRv.getXV() == 127) {
                sendData[8] = (byte) (rotate * 2);
            } else {
                sendData[8] = ((byte) (leftRv.getXV()));
            }
            sendData[9] = ((byte) 32);
            sendData[10] = ((byte) 32);
            sendData[11] = ((byte) surroundRadius);

            // 摇杆全部回中时为 0，否则为 1
            if (sendData[5] == -128 && sendData[6] == -128 && sendData[7] == 127 && sendData[8] == -128) {
                controlValue = 0;
            } else {
                controlValue = 0x01;
            }

            // Byte 12 bits are 0 stick activity, 1 and up surround mode, and 7 lock state.
            sendData[12] |= controlValue;
            sendData[12] |= (surroundValue << 1);
            sendData[12] |= (unLockValue << 7);//锁
            // 校验：第 2 到第 12 字节异或
            sendData[13] = ((byte) (sendData[2] ^ sendData[3] ^ sendData[4] ^ sendData[5] ^ sendData[6] ^ sendData[7] ^ sendData[8] ^ sendData[9] ^ sendData[10] ^ sendData[11] ^ sendData[12]));

            // While another send thread is set, the frame is dropped, but the loop keeps sleeping
            // and rebuilding frames.
            if (SettingPW.sendSetThread == null) {
                MyApplication.getInstance().writeUDPCmd(sendData);
            } else {
                LogUtils.print("发送跳过");
            }
            try {
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void cancel() {
        isRun = false;
        interrupt();
    }

    public boolean getRun(){
        return isRun;
    }

    public void setStopValue(int value) {
        stopValue = value;
    }

    public void setToFlyValue(int value) {
        toFlyValue = value;
    }

    public void setToLandValue(int value) {
        toLandValue = value;
    }

    public void setGoHome(int value) {
        goHome = value;
    }

    public void setRotate(int value) {
        rotate = value;
    }

    public void setSurroundRadius(int value) {
        surroundRadius = value;
    }

    public void setSurroundValue(int value) {
        surroundValue = value;
    }

    public void setUnLockValue(int value) {
        unLockValue = value;
    }

    public void setFollowValue(int value) {
        followValue = value;
    }

    public int getSurroundValue() {
        return surroundValue;
    }
}
