package com.fh.lib;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the camera module SDK's device-info exchange. When the link comes up the app
 * sends {@link #request()} over UDP; the camera answers
 * {@code FHINFO type=<DeviceType name> id=<int> fw=<version>}, which {@link #onReply} reads into
 * {@link PlayInfo}.
 */
public class DeviceInfoQuery {

    private static final String QUERY = "FHINFO";

    /** The query datagram, "FHINFO". */
    public static byte[] request() {
        return QUERY.getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Fills PlayInfo when {@code data} is the camera's answer. An unknown type leaves
     * deviceType null.
     *
     * @return whether it was the answer
     */
    public static boolean onReply(byte[] data) {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith(QUERY + " ")) {
            return false;
        }
        for (String field : text.substring(QUERY.length() + 1).trim().split(" +")) {
            int eq = field.indexOf('=');
            String key = eq < 0 ? field : field.substring(0, eq);
            String value = field.substring(eq + 1);
            try {
                if (key.equals("type")) {
                    PlayInfo.deviceType = PlayInfo.DeviceType.valueOf(value);
                } else if (key.equals("id")) {
                    PlayInfo.deviceId = Integer.parseInt(value);
                } else if (key.equals("fw")) {
                    PlayInfo.firmwareVer = value;
                }
            } catch (IllegalArgumentException e) {
                if (key.equals("type")) {
                    PlayInfo.deviceType = null;
                }
            }
        }
        return true;
    }
}
