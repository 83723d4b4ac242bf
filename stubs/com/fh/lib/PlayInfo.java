package com.fh.lib;

/**
 * Stand-in for the camera module SDK's record of the connected camera. Filled by
 * {@link DeviceInfoQuery} from the camera's answer when the link comes up; empty until then.
 */
public class PlayInfo {

    /** Camera/board type; null until the camera has answered. */
    public static volatile DeviceType deviceType;
    /** Board id; 0 (no {@link DeviceId}) until the camera has answered. */
    public static volatile int deviceId;
    /** Firmware version; null until the camera has answered. */
    public static volatile String firmwareVer;

    /** Camera/board types the app tells apart. */
    public enum DeviceType {
        VGA2, VGA2_872ET_320_320, VGA2_872AT_640_640, UDP_720, UDP_1080, UDP_2_7K, UDP_4K,
        HZ_5G_720_1, HZ_5G_720_2, HZ_5G_1080_1, HZ_5G_1080_2, RTSP_720,
        FH8856_8812cu_4000_1280, FH8626_ssv6x5x_24g_1920_1280
    }

    /** Board ids the app tells apart. */
    public enum DeviceId {
        _872_720(1), _872_DOUBLE_CAMERA(2);

        private final int id;

        DeviceId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
