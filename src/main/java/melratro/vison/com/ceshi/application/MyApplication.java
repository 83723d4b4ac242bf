/*
 * Holds process-wide state: the detected protocol, the customer values and LGFACTORY live in
 * static fields that activities read and write. Each TCP packet becomes a hex string and is
 * matched by its leading bytes against five packet formats. The matching branch hands the bytes to
 * a DataUtils parser and records the protocol. UDP replies confirm settings, and the first reply
 * on a connected link starts a probe thread that resends every 2 s until protocol is set. Customer
 * queries run on their own threads every 500 ms and stop once the answer is stored.
 */
package melratro.vison.com.ceshi.application;

import android.net.wifi.WifiInfo;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.fh.lib.PlayInfo;
import com.photoalbum.entity.Setting;
import com.tencent.bugly.crashreport.CrashReport;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.util.Locale;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.manager.DataUtils;
import melratro.vison.com.ceshi.mode.BiteCustomerEnum;
import melratro.vison.com.ceshi.mode.CustomerEnum;
import melratro.vison.com.ceshi.mode.ProtocolEnum;
import melratro.vison.com.ceshi.thread.PixelU;
import melratro.vison.com.ceshi.thread.SendLGControlThread;
import melratro.vison.com.ceshi.utils.AssetsUtils;
import melratro.vison.com.ceshi.utils.ConvertUtils;
import melratro.vison.com.ceshi.utils.HandRecUtils;
import melratro.vison.com.ceshi.utils.SettingSPUtils;
import melratro.vison.com.ceshi.utils.ToastUtils;

/**
 * @description app
 */

public class MyApplication extends BaseApplication {

    /**
     * Set in onCreate after super.onCreate. getInstance returns null before that, and the threads
     * below call it to send.
     */
    public static MyApplication instance;

    /**
     * Null until a TCP packet is recognised or the user picks a protocol. SendCheckThread and
     * HeartBeatThread keep sending while it stays null.
     */
    public static ProtocolEnum protocol;

    public static CustomerEnum CUSTOMER;

    public static BiteCustomerEnum BITECUSTOMER;

    private String VISON_DATA_HEAD = "fffe";

    //自动获取客户索引的线程
    private GetCustomerThread customerThread;

    private SendCheckThread sendCheckThread;

    private GetBiTeCustomerThread biTeCustomerThread;

    public static String LGFACTORY = "";


    public static SendLGControlThread sendLGControlThread;

    @Override
    public void onCreate() {
        AppUtils.init(this);
        ConfigureInfo.CAUGHT_EXCEPTION = false;
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        super.onCreate();
        instance = this;
        initAlbum();
        LogUtils.setShowLog(AppUtils.isDebug());
        // 初始化音乐文件
        AssetsUtils.initMusicFile(this);
        HandRecUtils.initHandFile(this);
        LogRecordUtils.addLog(String.format("APP:%s APP version:%s", this.getString(R.string.app_name), "2.0.9"));
        MultiDex.install(this);
    }


    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * 初始化相册参数
     */
    private void initAlbum() {

        Setting.getInstance()
                .locale(Locale.getDefault());
    }

    @Override
    public void onTcpReceiveData(byte[] data) {
        super.onTcpReceiveData(data);
        // 判断协议和设备
        String hexData = ObjectUtils.bytesToHexString(data);
        LogUtils.i("拍照data", hexData);
        try {
            // Branches are tried in order and only the first match runs, so a packet starting with
            // 58 is never checked for the 5a60 marker later.
            if (hexData.startsWith(VISON_DATA_HEAD)) {
                // Byte 2 is the payload length. Example: fffe followed by 0a gives 10, so a
                // complete packet is 10*2+6 = 26 characters, which is 13 bytes.
                int payloadLength = Integer.parseInt(hexData.substring(4, 6), 16);
                //6代表 VISON_DATA_HEAD+六个字节长度,最后乘以2代表16进制换成字符串
                int size = payloadLength * 2 + 6;
                // A shorter, incomplete packet matches neither branch and is dropped without
                // setting protocol.
                if (hexData.length() == size) {
                    DataUtils.visonGps(analysisListener, data);
                    protocol = ProtocolEnum.Vison;
                } else if (hexData.length() > size) {
                    //数据超出一包长度时，只取第一包
                    byte[] aggregation = new byte[payloadLength + 3];
                    System.arraycopy(data, 0, aggregation, 0, aggregation.length);
                    DataUtils.visonGps(analysisListener, aggregation);
                    protocol = ProtocolEnum.Vison;
                }
            } else if (hexData.startsWith("58")) {
                DataUtils.visonLan(analysisListener, data);
                protocol = ProtocolEnum.LanGuang;
            } else if (hexData.startsWith("a5")) {
                protocol = ProtocolEnum.FeiSha;
                DataUtils.vFsGps(analysisListener, data);
            } else if (hexData.startsWith("42543e")) {
                String[] split = hexData.split("42543e");
                //因为第一个是空，所以从1开始进行循环
                for (int i = 1; i < split.length; i++) {
                    String packet = "42543e" + split[i];
                    // Byte 3 of each rebuilt packet is its length. The part after the three-byte
                    // marker must be exactly length*2+6 characters. Example: length 1 needs 8
                    // characters, so the whole packet is 7 bytes.
                    int byteLength = Integer.parseInt(packet.substring(6, 8), 16);
                    byteLength = byteLength * 2 + 6;
                    byte[] aggregation = ObjectUtils.hexStringToByte(packet);
                    // 去掉包头后的长度与长度字段比较
                    if (split[i].length() == byteLength) {
                        DataUtils.GuanXuGps(analysisListener, aggregation);
                        LogUtils.i("拍照data", aggregation, i);
                        protocol = ProtocolEnum.BiTe;
                    }
                }
            } else if (hexData.contains("5a60")) {
                protocol = ProtocolEnum.LI_HUANG;
                int index = hexData.indexOf("5a60");
                String body = hexData.substring(index);
                // Drops the first marker so that splitting yields one piece per packet; each piece
                // gets the marker back below.
                body = body.substring(4);
                String[] split = body.split("5a60");
                for (String content : split) {
                    content = "5a60" + content;
                    int byteLength = Integer.parseInt(content.substring(4, 6), 16);
                    // The total is length*2+8 characters: two marker bytes, the length byte, the
                    // payload and one more byte. Example: length 3 gives 14 characters, which is 7
                    // bytes.
                    byteLength = byteLength * 2 + 8;
                    if (content.length() >= byteLength) {
                        // Characters beyond the stated length are cut off, and the packet is
                        // parsed only if liHuangCheck accepts it.
                        content = content.substring(0, byteLength);
                        byte[] aggregation = ObjectUtils.hexStringToByte(content);
                        if (DataUtils.liHuangCheck(aggregation)) {
                            DataUtils.liHuang(analysisListener, aggregation);
                        }
                    } else {
                        LogUtils.i("数据不正常 不解析 " + content + "\n 完整：" + hexData);
                    }
                }

            }
            // Starts the customer query once. customerThread is never cleared, so the thread is
            // not started again after it stops.
            if (protocol == ProtocolEnum.Vison && CUSTOMER == null && customerThread == null) {
                customerThread = new GetCustomerThread();
                customerThread.start();
            }
            //客户已获取，停止查询线程
            if (protocol == ProtocolEnum.Vison && CUSTOMER != null && customerThread != null) {
                customerThread.isRun = false;
            }
            //    图传获取毕特客户协议
            // Like the Vison query, it starts once; it ends by itself once BITECUSTOMER is set.
            if (protocol != null && protocol == ProtocolEnum.BiTe && BITECUSTOMER == null && biTeCustomerThread == null) {
                biTeCustomerThread = new GetBiTeCustomerThread();
                biTeCustomerThread.start();
            }
            // Sends the stored altitude and distance settings on every LanGuang packet while
            // LGFACTORY is still empty, not just once.
            if (protocol == ProtocolEnum.LanGuang && TextUtils.isEmpty(LGFACTORY)) {
                SettingSPUtils spUtils = new SettingSPUtils(this);
                ConvertUtils.getInstance().sendLangSet(spUtils.getLAltitude(), spUtils.getLDistance());
            }

        } catch (Exception e) {
            // Short or malformed packets that make substring, parseInt or a parser throw land
            // here. The error and the full hex data go to both logs.
            e.printStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append("解析异常 ");
            sb.append(e.toString()).append("  data:").append(hexData);
            LogUtils.i(sb.toString());
            LogRecordUtils.addLog(sb.toString());
        }
    }

    @Override
    public void onUdpReceiveData(byte[] data) {
        super.onUdpReceiveData(data);
        //uDP状态返回
        String data_str = ObjectUtils.bytesToHexString(data);
        // The last hex character is the low four bits of the final byte, and it is compared with
        // PixelU.CURRENT_FUN. For example, a final byte 0x13 gives 3.
        if (data_str.contains("ff535405") && Integer.parseInt(data_str.substring(data_str.length() - 1), 16) == PixelU.CURRENT_FUN) {
            if (PixelU.TOAST_SHOW == 1) {
                ToastUtils.showShort("设置成功");
                // Clearing the flag limits the toast to one each time TOAST_SHOW is set to 1.
                PixelU.TOAST_SHOW = 0;
            }
        }
        LogUtils.d("UDP返回数据", data_str, data_str.length(), data_str.substring(data_str.length() - 1));
        // Starts at most one probe thread, on the first UDP reply that arrives while connected.
        // sendCheckThread is never reset.
        if (isDeviceConnected() && sendCheckThread == null) {
            sendCheckThread = new SendCheckThread();
            sendCheckThread.start();
            // The link is up: ask for the model, which BaseApplication stores in droneEnum.
            getDrone();
        }
        // Going through onTcpReceiveData lets these devices set protocol too, which ends
        // SendCheckThread.
        if (PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872AT_640_640 || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872ET_320_320 ||
                (PlayInfo.deviceId == PlayInfo.DeviceId._872_720.getId() || PlayInfo.deviceId == PlayInfo.DeviceId._872_DOUBLE_CAMERA.getId())) {
            // 这些设备的数据按TCP数据解析
            onTcpReceiveData(data);
        }
    }

    /**
     * 请求飞机类型
     */
    public void requestPlaneType() {
        byte[] cmd = new byte[1];
        cmd[0] = '0';
        writeUDPCmd(cmd);
    }


    /**
     * 根据WiFi名称判断飞机品牌
     */
    public boolean isJJRC() {

        WifiInfo info = getWifiInfo();
        if (info != null) {
            // getSSID wraps a readable name in double quotes, so the quotes are stripped before
            // the substring test.
            String ssid = info.getSSID()
                    .replace("\"", "");

            return ssid.contains("JJRC");
        }
        return false;
    }



    /**
     * 是否显示标志图
     */
    public boolean isShowSignImage() {
        // WelcomeActivity reads this to set GLFrameRenderer.initSignImage before the control
        // screen starts.
        return isJJRC() && (PlayInfo.DeviceType.UDP_720 == PlayInfo.deviceType || PlayInfo.DeviceType.HZ_5G_720_1 == PlayInfo.deviceType || PlayInfo.DeviceType.HZ_5G_720_2 == PlayInfo.deviceType
                || PlayInfo.DeviceType.RTSP_720 == PlayInfo.deviceType);
    }

    /**
     * 获取设备型号
     */
    private void getDrone() {
        byte[] cmd = new byte[1];
        cmd[0] = 66; // 'B'
        writeUDPCmd(cmd);
    }

    /**
     * Polls for the BiTe customer over UDP every 500 ms. It is started from onTcpReceiveData when
     * BiTe packets arrive.
     */
    private class GetBiTeCustomerThread extends Thread {
        private boolean isRun = true;

        @Override
        public void run() {
            super.run();
            while (isRun) {
                byte[] cmd = new byte[7];
                cmd[0] = (byte) 66;
                cmd[1] = (byte) 84;
                cmd[2] = (byte) 60;
                cmd[3] = (byte) (cmd.length - 6);
                cmd[4] = (byte) 34;
                cmd[5] = (byte) 1;
                byte xor = 0;
                // Byte 3 is the length field, the frame size minus six, which is 1. The XOR runs
                // over bytes 3 to 6 while byte 6 is still 0, so the checksum is 1^34^1 = 34.
                for (int i = 3; i < cmd.length; i++) {
                    xor ^= (cmd[i] & 0xFF);
                }
                cmd[cmd.length - 1] = xor;
                getInstance().writeUDPCmd(cmd);
                // A frame is sent before this check, so one still goes out on the pass that finds
                // BITECUSTOMER set.
                if (BITECUSTOMER == null) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else{
                    isRun = false;
                }
            }
        }
    }

    /**
     * Sends the customer query every 500 ms, switching the command byte between 4 and 8. It runs
     * until onTcpReceiveData sees CUSTOMER set and clears isRun.
     */
    private class GetCustomerThread extends Thread {
        private boolean isRun = true;
        private byte comm = 4;
        private byte count = 0;

        @Override
        public void run() {
            super.run();
            while (isRun) {
                byte[] cmd = new byte[7];
                cmd[0] = (byte) 0xFF;
                cmd[1] = (byte) 0xFD;
                cmd[2] = (byte) 4;
                cmd[3] = comm;
                cmd[4] = (byte) 0xFF;
                cmd[5] = (byte) 0xFF;
                // 校验位不含包头
                byte xor = 0;
                // Covers bytes 2 to 5. For comm 4 the checksum is 4^4^0xFF^0xFF = 0, and for comm
                // 8 it is 4^8 = 0x0C.
                for (int i = 2; i < cmd.length - 1; i++) {
                    xor ^= cmd[i];
                }
                cmd[cmd.length - 1] = xor;
                getInstance().writeUDPCmd(cmd);

                count++;
                // Gives the order 4, 8, 4, 8. When the byte counter wraps from 127 to -128 the
                // parity still alternates, because -128 % 2 is 0 and -127 % 2 is -1.
                if (count % 2 == 0) {
                    comm = 4;
                } else {
                    comm = 8;
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //循环发送查询指令，直到识别出协议
    private class SendCheckThread extends Thread {
        private boolean isRun = true;

        @Override
        public void run() {
            super.run();
            while (isRun) {
                // A 19-byte frame: two header bytes, byte 2 set to 16, then zeros. The XOR over
                // bytes 2 to 17 comes to 16.
                byte[] cmd = new byte[19];
                cmd[0] = -1;
                cmd[1] = -3;
                cmd[2] = 16;
                cmd[3] = 0;
                cmd[4] = 0;
                cmd[5] = 0;
                cmd[6] = 0;
                cmd[7] = 0;
                cmd[8] = 0;
                cmd[9] = 0;
                cmd[10] = 0;
                cmd[11] = 0;
                cmd[12] = 0;
                cmd[13] = 0;
                cmd[14] = 0;
                cmd[15] = 0;
                cmd[16] = 0;
                cmd[17] = 0;
                byte xor = 0;
                for (int i = 2; i < cmd.length - 1; i++) {
                    xor ^= cmd[i];
                }
                cmd[cmd.length - 1] = xor;
                getInstance().writeUDPCmd(cmd);
                // Resends every 2 s until protocol is set by a parsed packet or a user choice. One
                // more frame still goes out on the pass that sees it set.
                if (protocol == null) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    isRun = false;
                }
            }
        }
    }

    /**
     * Sends a 7-byte frame every 100 ms and stops once protocol is set. Its checksum over bytes 3
     * to 6 is 1^103^1 = 103.
     */
    private class HeartBeatThread extends Thread {
        private boolean isRun = true;

        @Override
        public void run() {
            while (isRun) {
                byte[] cmd = new byte[7];
                cmd[0] = 66;
                cmd[1] = 84;
                cmd[2] = 60;
                cmd[3] = 1;
                cmd[4] = 103;
                cmd[5] = 1;
                byte xor = 0;
                for (int i = 3; i < cmd.length; i++) {
                    xor ^= (cmd[i] & 0xFF);
                }
                cmd[cmd.length - 1] = xor;
                getInstance().writeUDPCmd(cmd);
                LogUtils.d("heart" + ObjectUtils.bytesToHexString(cmd));
                if (protocol == null) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    isRun = false;
                }
            }
        }
    }

}
