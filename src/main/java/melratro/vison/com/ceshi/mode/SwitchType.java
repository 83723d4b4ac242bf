/*
 * Defines plain int codes, named as notification and command types and grouped by the comments
 * above them: fixed plane info, heartbeat fields, UI and flight commands, and per-protocol info.
 * Because they are ints and not an enum, nothing but the value ranges ties a code to its group.
 */
package melratro.vison.com.ceshi.mode;

public class SwitchType {

    /**
     * 固定的 飞机起飞点信息
     */
    public static final int NOTIFY_TYPE_UPDATE_POINT = 4029;

    /**
     * 固定 飞机的前台设置
     */
    public static final int NOTIFY_TYPE_UPDATE_SETTING = 4030;

    /**
     * The fixed codes sit in the 4025 to 4031 range, apart from the heartbeat and command ranges
     * below.
     */
    public static final int NOTIFY_TYPE_FUNCTION_STATUS = 4031;

    public static final int NOTIFY_TYPE_UPDATE_FLY_ALERT = 4027;

    public static final int NOTIFY_TYPE_CLOSE_FLY_ALERT = 4027;

    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_HORIZONTAL_ANGLE = 4026;

    public static final int NOTIFY_TO_PARAM_STATUS = 4025;

    public static final int NOTIFY_TYPE_UNLOCK = 4028;

    /**
     * 心跳包的设置
     */
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO = 0xa0;//160
    /**
     * Heartbeat codes run consecutively from 0xa0 to 0xa7, then 0xC0 to 0xC2, then 0xd0 to 0xdc,
     * and every one fits in a single unsigned byte.
     */
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_DISTANCE = 0xa1;//161
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_HEGHT = 0xa2;//162
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_PLANE = 0xa3;//163
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_PARAM = 0xa4;//164
    public static final int NOTIFY_TYPE_UPDATE_FLY_SEARCH_CALIBRATION = 0xa5;//165
    public static final int NOTIFY_TYPE_POWER_LEVEL = 0xa6;//166
    public static final int NOTIFY_TYPE_PLANE = 0xa7;//167
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_VERTICAL_DISTANCE = 0xC0;//192
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_LEVEL_DISTANCE = 0xC1;//193
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_FOLLOW = 0xC2;//194
    /**
     * This run starts at 0xd0 (208) and steps by one up to 0xdc (220) with no gaps.
     */
    public static final int NOTIFY_TYPE_UPDATE_FLY_SEARCH_VIDEO = 0xd0;//208
    public static final int NOTIFY_TYPE_UPDATE_FLY_SEARCH_PHOTO = 0xd1;//209
    public static final int NOTIFY_TYPE_UPDATE_FLY_SEARCH_STAUS = 0xd2;//210
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_STAUS = 0xd3;//211
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_GPS = 0xd4;//212
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_HEIGHT = 0xd5;//213
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_LOCATION = 0xd6;//214
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_PLANE_V = 0xd7;//215
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_CONTROL_V = 0xd8;//216
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_VERTICAL_SPEED = 0xd9;//217
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_LEVEL_SPEED = 0xda;//218
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_HEAD_ANGLE = 0xdb;//219
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_HDOP = 0xdc;//220

    /**
     * 虚拟 隐藏背景
     */
    public static final int NOTIFY_TYPE_HIDE_BACKGROUND = 5;

    /**
     * Commands from 2002 to 2014, plus 2051 and 2052, form one range, while
     * NOTIFY_TYPE_HIDE_BACKGROUND above is 5 and lies outside it.
     */
    public static final int NOTIFY_HIDE_BG = 2004;
    public static final int NOTIFY_TO_FLY = 2005;//起飞
    public static final int NOTIFY_TO_LAND = 2006;//降落
    public static final int NOTIFY_TO_STOP = 2007;//停止
    public static final int NOTIFY_TO_BACK = 2008;//返航
    public static final int NOTIFY_TO_LOCK = 2009;
    public static final int NOTIFY_TO_LEVEL_CORRECT = 2010;//水平校准
    public static final int NOTIFY_TO_EARTH_CORRECT = 2011;//地磁校准
    public static final int NOTIFY_TO_SPEED = 2012;//调速
    public static final int NOTIFY_HIDE_CONTENT_VIEW = 2013;//隐藏界面
    public static final int NOTIFY_TO_SETTING = 2014;
    public static final int NOTIFY_TO_EARTH_CLOUD_UP = 2051;
    public static final int NOTIFY_TO_EARTH_CLOUD_DOWN = 2052;
    /**
     * 1005 here and 1001 below use a separate 1000 range.
     */
    public static final int NOTIFY_VISON_DEVICE_INFO = 1005;

    public static final int NOTIFY_SETTING_DATA = 1001;//修改调试界面数据

    /**
     * These mode commands, like 4003 below, share the 4000 range of the fixed codes above.
     */
    public static final int NOTIFY_TO_CYCLE = 4012;//环绕
    public static final int NOTIFY_TO_HEADLESS = 4013;//无头
    public static final int NOTIFY_TO_PARAM = 4014;//参数

    public static final int NOTIFY_TO_FOLLOW = 2002;//跟随模式
    public static final int NOTIFY_TO_WUTOU = 2003;//无头模式
    /**
     * A value of 0 lies below every other range in this class.
     */
    public static final int CB_DATA_SAVE_PHOTO = 0;//获取视频保存画面

    public static final int NOTIFY_TO_POINT = 4003;//点点飞行

    /**
     * 飞沙协议 信息
     */
    public static final int NOTIFY_FS_PLANE_INFO = 3001;
    public static final int NOTIFY_FS_CAMEARE_INFO = 3002;


    /**
     * 蓝光协议 信息
     */
    public static final int NOTIFY_LAN_PLANE_INFO = 3001;
    /**
     * These reuse 3001 and 3002 from the FeiSha codes above, so the number alone does not say
     * which protocol's info it names.
     */
    public static final int NOTIFY_LAN_CYCLE_INFO = 3002;
    public static final int NOTIFY_LAN_PLANE_GPS_INFO = 3003;
    public static final int NOTIFY_LAN_PLANE_POINT_INFO = 3004;
    /**
     * The LanGuang codes continue without gaps up to 3005.
     */
    public static final int NOTIFY_LAN_PLANE_SET_INFO = 3005;
}
