/*
 * Decodes byte packets from several remote-control and link protocols and forwards slices of them
 * to an AnalysisListener under SwitchType constants or literal integer codes. Each parser first
 * checks a minimum length and copies a payload that starts after a fixed header. In every parser
 * except visonLan, that payload also drops the final byte. It then turns one header byte into hex
 * text and switches on it to pick which byte ranges to send. A few commands also write static
 * state: MyApplication.CUSTOMER, MyApplication.LGFACTORY, MyApplication.BITECUSTOMER and the
 * isLgKeYu flag here, so later readers see the values from the last such packet. Small helpers
 * read unsigned bytes, split a short into little-endian bytes and check an XOR checksum against a
 * packet's last byte.
 */
package melratro.vison.com.ceshi.manager;

import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.mode.BiteCustomerEnum;
import melratro.vison.com.ceshi.mode.CustomerEnum;
import melratro.vison.com.ceshi.mode.SwitchType;

/**
 * 功能：数据解析相关工具类
 */
public class DataUtils {

    public static boolean isOctant = false; //标记是否是八分仪设备
    /**
     * Set true only when visonLan sees command 8F; nothing in this class clears it.
     */
    public static boolean isLgKeYu = false;
    public static boolean isNewOctant = false;

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this class, and
     * class initialization guarantees that happens once even across threads.
     */
    private static class SingleHolder {
        private static DataUtils instance = new DataUtils();
    }

    public static DataUtils getInstance() {
        return SingleHolder.instance;
    }

    /**
     * Null-safe minimum-length guard used by every parser before indexing; a null array counts as
     * too short, so the packet is simply dropped.
     */
    private static boolean hasLength(byte[] data, int minLength) {
        return data != null && data.length >= minLength;
    }

    /**
     * 解析Gps数据
     */
    public static void visonGps(AnalysisListener dataListener, byte[] data) {
        // The command sits at index 3 and the single-byte cases read index 4, so at least five
        // bytes are required; shorter or null packets are ignored.
        if (!hasLength(data, 5)) {
            return;
        }
        // The payload excludes the four header bytes and the final byte, e.g. a 10-byte packet
        // yields bs = data[4..8], five bytes.
        int length = data.length - 4 - 1;
        byte[] bs = new byte[length];
        System.arraycopy(data, 4, bs, 0, bs.length);

        // The command byte is matched as two-character hex text; upper-casing keeps the match
        // independent of the helper's letter case.
        switch (ObjectUtils.bytesToHexString(new byte[]{data[3]}).toUpperCase()) {
            case "00":
                // The highest index read is 26, hence the 27-byte minimum; the packet is cut into
                // fixed two-byte fields, an eight-byte location and a one-byte GPS field, some
                // routed under literal codes 217–219.
                if (dataListener != null && hasLength(data, 27)) {
                    dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_PLANE_V, new byte[]{data[4], data[5]});
                    dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_CONTROL_V, new byte[]{data[6], data[7]});
                    dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_LOCATION, new byte[]{data[8], data[9], data[10], data[11], data[12], data[13], data[14], data[15]});
                    dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_GPS, new byte[]{data[16]});
                    dataListener.data(219, new byte[]{data[17], data[18]});
                    dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_LEVEL_DISTANCE, new byte[]{data[19], data[20]});
                    dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_VERTICAL_DISTANCE, new byte[]{data[21], data[22]});
                    dataListener.data(217, new byte[]{data[23], data[24]});
                    dataListener.data(218, new byte[]{data[25], data[26]});
                }
                break;
            // Cases 02 and 04 forward the whole payload bs rather than fixed offsets, so their
            // length varies with the packet.
            case "02":
                if (dataListener != null) {
                    dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_SEARCH_STAUS, bs);
                }
                break;
            // data[4] always exists here because of the five-byte guard at the top.
            case "01":
                if (dataListener != null) {
                    dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_SEARCH_PHOTO, new byte[]{data[4]});
                }
                break;
            case "03":
                if (dataListener != null && hasLength(data, 8)) {
                    dataListener.data(SwitchType.NOTIFY_SETTING_DATA, new byte[]{data[4], data[5], data[6], data[7]});
                }
                break;
            case "06":
                // The global customer is updated even when no listener is attached, independently
                // of the notification that follows.
                MyApplication.CUSTOMER = CustomerEnum.valueOf(data[4]);
                if (dataListener != null) {
                    dataListener.data(211, new byte[]{data[4]});
                }

                break;
            case "05":
                if (dataListener != null) {
                    dataListener.data(SwitchType.NOTIFY_TO_SETTING, new byte[]{data[4]});
                }
                break;
            case "04":
                if (dataListener != null) {
                    dataListener.data(SwitchType.NOTIFY_VISON_DEVICE_INFO, bs);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 解析Lan数据
     */
    public static void visonLan(AnalysisListener dataListener, byte[] data) {
        // Only the command byte at index 1 is required up front; each case then checks the length
        // its highest index needs.
        if (!hasLength(data, 2)) {
            return;
        }
        // Unlike the other parsers this keeps the last byte: bs is data[2] to the end, e.g. a
        // 6-byte packet gives four bytes and a 2-byte packet gives an empty array.
        int length = data.length - 1 - 1;
        byte[] bs = new byte[length];
        System.arraycopy(data, 2, bs, 0, bs.length);
        switch (ObjectUtils.bytesToHexString(new byte[]{data[1]}).toUpperCase()) {
            case "8B":
                // Forwards indices 3–13 (11 bytes), skipping index 2.
                if (dataListener != null && hasLength(data, 14)) {
                    dataListener.data(SwitchType.NOTIFY_LAN_PLANE_INFO, new byte[]{data[3], data[4], data[5], data[6], data[7], data[8], data[9], data[10], data[11], data[12], data[13]});
                }
                break;
            case "83":
                if (dataListener != null && hasLength(data, 4)) {
                    dataListener.data(SwitchType.NOTIFY_LAN_CYCLE_INFO, new byte[]{data[3]});
                }
                break;
            case "8C":
                // Same layout as 8B but two bytes longer, indices 3–15, hence the 16-byte minimum.
                if (dataListener != null && hasLength(data, 16)) {
                    dataListener.data(SwitchType.NOTIFY_LAN_PLANE_GPS_INFO, new byte[]{data[3], data[4], data[5], data[6], data[7], data[8], data[9], data[10], data[11], data[12], data[13], data[14], data[15]});
                }
                break;
            case "84":
                if (dataListener != null && hasLength(data, 4)) {
                    dataListener.data(SwitchType.NOTIFY_LAN_PLANE_POINT_INFO, new byte[]{data[3]});
                }
                break;
            case "8A":
                if (!hasLength(data, 15)) {
                    break;
                }
                // The first eight bytes of the record are decoded as text with the platform
                // default charset and stored globally before any listener call; the full 12-byte
                // record (indices 3–14) is then forwarded.
                MyApplication.LGFACTORY = new String(new byte[]{data[3], data[4], data[5], data[6], data[7], data[8], data[9], data[10]});

                if (dataListener != null) {
                    dataListener.data(SwitchType.NOTIFY_LAN_PLANE_SET_INFO, new byte[]{data[3], data[4], data[5], data[6], data[7], data[8], data[9], data[10], data[11], data[12], data[13], data[14]});
                }
                break;
            case "8F":
                // A flag-only command: no bytes are read and no listener is called.
                isLgKeYu = true;
                break;
            default:
                break;
        }
    }


    /**
     * 【简介】遥控器数据解析
     */
    public static void vFsGps(AnalysisListener dataListener, byte[] data) {
        // Nothing in this parser has side effects without a listener, so a missing listener ends
        // parsing early.
        if (dataListener == null) {
            return;
        }
        if (!hasLength(data, 3)) {
            return;
        }
        // The payload starts at the command byte itself (index 2) and drops the final byte, e.g. a
        // 10-byte packet gives data[2..8].
        int length = data.length - 2 - 1;
        byte[] bs = new byte[length];    // value
        System.arraycopy(data, 2, bs, 0, bs.length);

        switch (ObjectUtils.bytesToHexString(new byte[]{data[2]}).toUpperCase()) {
            case "1D":
                if (!hasLength(data, 52)) {
                    break;
                }
                // Sends a 48-byte block, indices 4–51, skipping index 3.
                dataListener.data(SwitchType.NOTIFY_FS_PLANE_INFO, new byte[]{data[4], data[5], data[6], data[7], data[8], data[9], data[10], data[11], data[12], data[13], data[14], data[15], data[16], data[17], data[18], data[19], data[20], data[21], data[22], data[23], data[24], data[25], data[26], data[27], data[28], data[29], data[30], data[31], data[32], data[33], data[34], data[35], data[36], data[37], data[38], data[39], data[40], data[41], data[42], data[43], data[44], data[45], data[46], data[47], data[48], data[49], data[50], data[51]});
                break;
            case "28":
                if (!hasLength(data, 5)) {
                    break;
                }
                // Logs the whole packet in hex before forwarding the two bytes at indices 3 and 4
                // under code 3002.
                LogUtils.d("feiji" + ObjectUtils.bytesToHexString(data));
                dataListener.data(3002, new byte[]{data[3], data[4]});
                break;
            default:
                break;
        }

    }

    /**
     * 遥控器数据解析
     */
    public static void GuanXuGps(AnalysisListener dataListener, byte[] data) {
        // Six bytes are required so that index 5, read by the single-byte cases, always exists.
        if (!hasLength(data, 6)) {
            return;
        }
        // As in vFsGps, bs starts at the command byte (index 4) and drops the last byte.
        int length = data.length - 4 - 1;
        byte[] bs = new byte[length];    // value
        System.arraycopy(data, 4, bs, 0, bs.length);

        switch (ObjectUtils.bytesToHexString(new byte[]{data[4]}).toUpperCase()) {

            case "66":
                // Only data[11] is sent, so 12 bytes are needed.
                if (!hasLength(data, 12)) {
                    break;
                }
                if (dataListener != null) {
                    dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO, new byte[]{data[11]});
                }
                break;
            case "67":
                // Fields run from index 5 to 23: two-byte values alternate with literal codes 218
                // and 217, followed by an eight-byte location and a one-byte value.
                if (!hasLength(data, 24)) {
                    break;
                }

                if (dataListener != null) {
                    dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_DISTANCE, new byte[]{data[5], data[6]});
                    dataListener.data(218, new byte[]{data[7], data[8]});

                    dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_HEGHT, new byte[]{data[9], data[10]});
                    dataListener.data(217, new byte[]{data[11], data[12]});

                    dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_GPS, new byte[]{data[13], data[14]});

                    dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_LOCATION, new byte[]{data[15],
                                    data[16], data[17], data[18], data[19],
                                    data[20], data[21], data[22]}
                    );
                    dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_PLANE_V, new byte[]{data[23]});
                }

                break;
            case "6C":
                if (dataListener != null) {
                    dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_SEARCH_PHOTO, new byte[]{data[5]});
                }
                break;
            case "6D":
                if (!hasLength(data, 8)) {
                    break;
                }

                if (dataListener != null) {
                    dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_PARAM, new byte[]{data[5], data[6], data[7]});
                }
                break;
            case "6E":
                if (dataListener != null) {
                    dataListener.data(163, new byte[]{data[5],});
                }
                break;
            case "6A":

                if (dataListener != null) {
                    dataListener.data(SwitchType.NOTIFY_TO_POINT, new byte[]{data[5]});
                }
                break;
            case "68":

                if (dataListener != null) {
                    dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_FOLLOW, new byte[]{data[5]});
                }
                break;

            case "69":

                if (dataListener != null) {
                    dataListener.data(SwitchType.NOTIFY_TO_CYCLE, new byte[]{data[5]});
                }
                break;

            case "6F":
                if (dataListener != null) {
                    dataListener.data(SwitchType.NOTIFY_TO_HEADLESS, new byte[]{data[5]});
                }
                break;

            case "70":
                // Forwards six bytes, indices 5–10, so eleven are needed.
                if (!hasLength(data, 11)) {
                    break;
                }
                if (dataListener != null) {
                    dataListener.data(SwitchType.NOTIFY_TO_PARAM, new byte[]{data[5], data[6], data[7], data[8], data[9], data[10]});
                }
                break;

            case "71":
                if (dataListener != null) {
                    dataListener.data(SwitchType.NOTIFY_TO_PARAM_STATUS, new byte[]{data[5]});
                }
                break;

            case "28":
                // Bytes are regrouped out of order: indices 7, 9 and 14 form one message, index 8
                // another, and 5–6 a third.
                if (dataListener != null && hasLength(data, 15)) {
                    dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_SEARCH_CALIBRATION, new byte[]{data[7], data[9], data[14]});
                    dataListener.data(SwitchType.NOTIFY_TYPE_POWER_LEVEL, new byte[]{data[8]});
                    dataListener.data(SwitchType.NOTIFY_TYPE_PLANE, new byte[]{data[5], data[6]});
                }
                break;
            case "22":
                // Stores the customer from data[5] globally; this command makes no listener call
                // at all.
                MyApplication.BITECUSTOMER = BiteCustomerEnum.valueOf(data[5]);
                break;
            default:
                break;

        }

    }

    /**
     * 遥控器数据解析
     */
    public static void liHuang(AnalysisListener dataListener, byte[] data) {
        if (dataListener == null) {
            return;
        }
        if (!hasLength(data, 5)) {
            return;
        }
        // bs is the payload after the four-byte header minus the last byte; the cases below index
        // bs rather than data.
        int length = data.length - 4 - 1;
        byte[] bs = new byte[length];    // 真实value
        System.arraycopy(data, 4, bs, 0, bs.length);

        // The hex text is compared as returned, without upper-casing, so the lowercase label "0b"
        // is compared directly against it.
        switch (ObjectUtils.bytesToHexString(new byte[]{data[3]})) {


            case "00":
                // Three payload bytes mean a packet of at least eight bytes: four header, three
                // payload, one trailing.
                if (!hasLength(bs, 3)) {
                    break;
                }
                dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_PLANE_V, new byte[]{bs[0]});
                dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_CONTROL_V, new byte[]{bs[1]});
                dataListener.data(SwitchType.NOTIFY_TYPE_FUNCTION_STATUS, new byte[]{bs[2]});
                break;
            case "01":
                // Thirteen payload bytes (packet of at least 18): eight location bytes, one GPS
                // byte, two bytes under code 219 and two angle bytes.
                if (!hasLength(bs, 13)) {
                    break;
                }
                dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_LOCATION, new byte[]{bs[0], bs[1], bs[2], bs[3], bs[4],
                                bs[5], bs[6], bs[7]}
                );
                dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_GPS, new byte[]{bs[8]});
                dataListener.data(219, new byte[]{bs[9], bs[10]});
                dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_HORIZONTAL_ANGLE, new byte[]{bs[11], bs[12]});
                break;
            // Cases 02–05, 07, 08 and 0b pass the whole payload, which is empty for a five-byte
            // packet.
            case "02":
                dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_DISTANCE, bs);
                break;
            case "03":
                dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_SEARCH_PHOTO, bs);
                break;
            case "04":
                dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_SEARCH_VIDEO, bs);
                break;
            case "05":
                dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_ALERT, bs);
                break;
            case "06":
                // Sends null as the data, so the listener must accept a null array for this code.
                dataListener.data(SwitchType.NOTIFY_TYPE_CLOSE_FLY_ALERT, null);
                break;
            case "07":
                dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_FOLLOW, bs);
                break;
            case "08":
                dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_POINT, bs);
                break;
            case "0b":
                dataListener.data(SwitchType.NOTIFY_TYPE_UPDATE_SETTING, bs);
                break;
            default:
                break;
        }
    }


    public static float toFloat(byte i) {
        // Reads the byte as unsigned and divides by ten, e.g. 0xFA gives 250 and then 25.0.
        return byteToInt(i) / 10.f;
    }

    /**
     * java byte 转换 int
     *
     * @param b
     * @return
     */
    public static int byteToInt(byte b) {
        // Masking removes sign extension, e.g. (byte) -1 becomes 255 instead of -1.
        return b & 0xFF;
    }

    /**
     * Splits a short into little-endian bytes, low byte first: 0x1234 gives {0x34, 0x12}, and -2
     * gives {0xFE, 0xFF} because the arithmetic shift keeps the sign bits.
     */
    public static byte[] shortToByte(short number) {
        int temp = number;

        byte[] b = new byte[2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (temp & 0xff);    // 将最低位保存在最低位
            temp = temp >> 8;    // 向右移8位
        }
        return b;
    }

    /**
     * 异或校验
     *
     * @param data
     * @return true  数据校验成功
     */
    public static boolean liHuangCheck(byte[] data) {
        boolean flag = false;
        // For packets of one to three bytes the loop below runs zero times, so the result only
        // tells whether the last byte is zero.
        if (!hasLength(data, 1)) {
            return flag;
        }
        byte xor = 0x00;
        // Skips the first two bytes and the last; e.g. {AA, 55, 01, 02, 03} XORs 01 ^ 02 = 03,
        // which equals the last byte, so the check returns true.
        for (int i = 2; i < data.length - 1; i++) {
            xor = (byte) (xor ^ data[i]);
        }

        if (xor == data[data.length - 1]) {
            flag = true;
        }
        return flag;
    }
}
