/*
 * Runs the flight-control screen. A location/follow thread starts at creation, a stick-sending
 * thread starts once layout completes, and a waypoint thread starts on demand. Button clicks
 * become flag changes on those threads. Telemetry arrives through the AnalysisListener data
 * callback, which decodes each packet type from its byte payload and updates text, map, battery
 * and recording state. Fly, land and unlock are set to 1 and put back to 0 by a handler message
 * one second later, and each button stays disabled in between. The activity registers as the
 * application's listener in onCreate and clears that in onDestroy.
 */
package melratro.vison.com.ceshi.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

import butterknife.OnClick;

import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.manager.DataUtils;
import melratro.vison.com.ceshi.mode.SwitchType;
import melratro.vison.com.ceshi.thread.LiHuangSendControlThread;
import melratro.vison.com.ceshi.thread.LiHuangSendFollowThread;
import melratro.vison.com.ceshi.thread.LiHuangSendPointThread;
import melratro.vison.com.ceshi.widget.SurroundDialog;

public class LiHuangControlActivity extends BaseControlActivity implements AnalysisListener {


    /**
     * Last plane position from the location packet. Both values stay 0.0 until one arrives, which
     * keeps the height packet from placing the drone before a real position is known.
     */
    private double nowPlaneLon = 0.0;
    private double nowPlaneLat = 0.0;
    private LiHuangSendControlThread sendControlThread;
    private LiHuangSendFollowThread sendFollowThread;

    /**
     * Static, so it is shared beyond this activity instance. It is replaced on each send, and it
     * is cancelled and set to null when the plane answers a waypoint packet.
     */
    public static LiHuangSendPointThread liHuangSendPointThread;
    /**
     * Round-flight bit from the previous status packet, kept so a change from 1 to 0 can be
     * detected.
     */
    private int lastSurroundStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        LogRecordUtils.addLog(getClass().getName());
        // From here on data() receives telemetry on this activity.
        MyApplication.getInstance().setAnalysisListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().setAnalysisListener(null);
        // The control thread is only created by a global layout pass, so it can still be null if
        // the screen never laid out.
        if (sendControlThread != null) {
            sendControlThread.cancel();
        }
        // Ends the location updates started in initView, and the buttons' pending resets.
        sendFollowThread.stopLocation();
        myHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {

        leftRocker.setMaxX(255);
        leftRocker.setMaxY(255);
        rightRocker.setMaxX(255);
        rightRocker.setMaxY(255);

        // These tags hold the on/off state of the follow and return-home toggles. click casts them
        // to boolean, so they must be set before any click arrives.
        followBtn.setTag(false);
        backFlyBtn.setTag(false);

        // The map accepts at most 16 waypoints, with a distance limit of 100 in the map view's own
        // units.
        mapView.setPointMax(16);
        mapView.setMaxDistance(100);

        sendFollowThread = new LiHuangSendFollowThread(getContext());
        sendFollowThread.startLocation();

        // The control thread needs the rockers, so it is built in the layout callback. The
        // listener is never removed, so the null check stops later layout passes from starting a
        // second thread.
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (sendControlThread == null) {
                    sendControlThread = new LiHuangSendControlThread(leftRocker, rightRocker);
                    sendControlThread.start();
                }
            }
        });
    }

    /**
     * One handler serves all nine buttons and branches on the view id. The binder calls it through
     * a debounced listener.
     */
    @OnClick({R.id.button_control, R.id.button_cycle, R.id.button_follow, R.id.button_fly_back, R.id.button_fly, R.id.button_land, R.id.unlock_btn, R.id.button_delete, R.id.button_send})
    void click(View view) {

        switch (view.getId()) {

            case R.id.button_delete:
                mapView.deletePoint();
                break;
            case R.id.button_send:
                LogUtils.i(mapView.getAllLngLat());
                // An empty waypoint list sends nothing. Otherwise any earlier send thread is
                // cancelled and dropped before a new one starts on the current points, so each
                // send replaces the last.
                if (!mapView.getAllLngLat().isEmpty()) {
                    if (liHuangSendPointThread != null) {
                        liHuangSendPointThread.cancel();
                        liHuangSendPointThread = null;
                    }
                    liHuangSendPointThread = new LiHuangSendPointThread(mapView.getAllLngLat());
                    liHuangSendPointThread.start();
                }
                break;
            case R.id.button_control:
                // Toggles stick visibility. INVISIBLE rather than GONE keeps the rockers' space in
                // the layout.
                if (ViewUtils.isVisible(leftRocker)) {
                    leftRocker.setVisibility(View.INVISIBLE);
                    rightRocker.setVisibility(View.INVISIBLE);
                    buttonControl.setBackgroundResource(R.drawable.icon_control_normal);
                } else {
                    leftRocker.setVisibility(View.VISIBLE);
                    rightRocker.setVisibility(View.VISIBLE);
                    buttonControl.setBackgroundResource(R.drawable.icon_control_press);
                }
                break;
            case R.id.button_follow:
                // Following is refused while the follow thread reports an accuracy above 10.0. For
                // example, 12.5 shows the weak-signal toast and leaves the toggle off, and 8.0
                // turns following on.
                if ((boolean) followBtn.getTag() == false) {
                    if (sendFollowThread.getAccuracy() > 10.0f) {
                        showToast(R.string.weak_satellite_signal);
                        return;
                    }
                    sendFollowThread.setFollow(true);
                    followBtn.setTag(true);
                    followBtn.setBackgroundResource(R.drawable.icon_follow_press);
                } else {
                    sendFollowThread.setFollow(false);
                    followBtn.setTag(false);
                    followBtn.setBackgroundResource(R.drawable.icon_follow_normal);
                }
                break;
            case R.id.button_cycle:
                // A surround value of 0 means off. The radius is asked for first, and surround
                // mode is switched on only when the dialog calls onInput. Until then nothing
                // changes.
                if (sendControlThread.getSurroundValue() == 0) {
                    SurroundDialog dialog = new SurroundDialog(getContext());
                    dialog.setOnInputListener(new SurroundDialog.OnInputListener() {
                        @Override
                        public void onInput(int radius) {
                            sendControlThread.setSurroundRadius(radius);
                            sendControlThread.setSurroundValue(1);
                            cycleBtn.setBackgroundResource(R.drawable.icon_cycle_press);
                        }
                    });
                    dialog.show();
                } else {
                    cycleBtn.setBackgroundResource(R.drawable.icon_cycle_normal);
                    sendControlThread.setSurroundValue(0);
                }
                break;
            case R.id.button_fly_back:
                // Return home is latched: goHome stays at 1 until the button is pressed again,
                // unlike the one-second fly and land pulses.
                if ((boolean) backFlyBtn.getTag() == false) {
                    sendControlThread.setGoHome(1);
                    backFlyBtn.setBackgroundResource(R.drawable.icon_fly_back_press);
                    backFlyBtn.setTag(true);
                } else {
                    sendControlThread.setGoHome(0);
                    backFlyBtn.setBackgroundResource(R.drawable.icon_fly_back_normal);
                    backFlyBtn.setTag(false);
                }
                break;
            case R.id.button_fly:
                // Take-off is a one-second pulse. The value is 1 and the button is disabled until
                // the NOTIFY_TO_FLY message puts both back. A second tap cannot queue another
                // message meanwhile.
                sendControlThread.setToFlyValue(1);
                flyBtn.setEnabled(false);
                flyBtn.setBackgroundResource(R.drawable.icon_fly_press);
                myHandler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_FLY, 1 * 1000);
                break;
            case R.id.button_land:
                // Same one-second pulse as take-off, undone by NOTIFY_TO_LAND.
                sendControlThread.setToLandValue(1);
                landBtn.setEnabled(false);
                landBtn.setBackgroundResource(R.drawable.icon_land_press);
                myHandler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_LAND, 1 * 1000);
                break;

            case R.id.unlock_btn:
                // Same one-second pulse, undone by NOTIFY_TYPE_UNLOCK.
                sendControlThread.setUnLockValue(1);
                unlockBtn.setBackgroundResource(R.drawable.icon_unlock_press);
                unlockBtn.setEnabled(false);
                myHandler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TYPE_UNLOCK, 1 * 1000);
                break;
        }

    }

    // Resets the fly, land and unlock buttons after their delayed message
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The handler is created on the main thread, so these view updates run there. Each
            // case ends exactly one pulse started in click by setting the value back to 0 and
            // re-enabling its button.
            switch (msg.what) {
                case SwitchType.NOTIFY_TO_LAND:
                    sendControlThread.setToLandValue(0);
                    landBtn.setEnabled(true);
                    landBtn.setBackgroundResource(R.drawable.icon_land_normal);
                    break;
                case SwitchType.NOTIFY_TO_FLY:
                    sendControlThread.setToFlyValue(0);
                    flyBtn.setEnabled(true);
                    flyBtn.setBackgroundResource(R.drawable.icon_fly_normal);
                    break;

                case SwitchType.NOTIFY_TYPE_UNLOCK:
                    sendControlThread.setUnLockValue(0);
                    unlockBtn.setEnabled(true);
                    unlockBtn.setBackgroundResource(R.drawable.icon_unlock_normal);
                    break;

            }
        }
    };

    @Override
    public void data(int type, byte[] bb) {

        switch (type) {
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_DISTANCE://小包返回
                // Each value is the two-byte number from ObjectUtils.byte2ToShort2 divided by 10,
                // so a raw 253 shows as 25.3. The payload must hold at least 8 bytes.
                float distance = ObjectUtils.byte2ToShort2(new byte[]{bb[0], bb[1]}) / 10F;
                float height = ObjectUtils.byte2ToShort2(new byte[]{bb[2], bb[3]}) / 10F;
                float ds = ObjectUtils.byte2ToShort2(new byte[]{bb[4], bb[5]}) / 10F;
                float vs = ObjectUtils.byte2ToShort2(new byte[]{bb[6], bb[7]}) / 10F;

                distanceText.setText(String.format(Locale.ENGLISH, "D:%s", distance));
                heightText.setText(String.format(Locale.ENGLISH, "H:%s", height));
                dsText.setText(String.format(Locale.ENGLISH, "DS:%s", ds));
                vsText.setText(String.format(Locale.ENGLISH, "VS:%s", vs));

                // The flight record keeps the largest value seen: a field is replaced only by a
                // larger reading. Nothing is recorded while flightBean is null.
                if (flightBean != null) {
                    if (distance > flightBean.getDistance()) {
                        flightBean.setDistance(distance);
                    }
                    if (height > flightBean.getAltitude()) {
                        flightBean.setAltitude(height);
                    }
                    if (ds > flightBean.getSpeed()) {
                        flightBean.setSpeed(ds);
                    }
                }

                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_ALERT://更新GPS

                try {
                    // The payload is decoded as GBK text; a null payload ("close alert") clears it.
                    String gpsName = bb == null ? "" : new String(bb, "GBK");
                    gpsText.setText(gpsName);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_GPS: //GPS收索状态
                // Byte 0 selects the text shown: 0, 1, 2 and 3 give "0", "3", "9" and "15". Any
                // other value leaves the previous text in place.
                if (bb[0] == 0)
                    gpsHint.setText("0");
                else if (bb[0] == 1) {
                    gpsHint.setText("3");
                } else if (bb[0] == 2) {
                    gpsHint.setText("9");
                } else if (bb[0] == 3) {
                    gpsHint.setText("15");
                }

                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_LOCATION:
                // Each coordinate is a 32-bit little-endian signed integer scaled by 1e-7, with
                // bytes 0..3 for longitude and 4..7 for latitude. For example, an integer of
                // 225431234 gives 22.5431234.
                nowPlaneLon = (((bb[0] & 0xff) << 0) | ((bb[1] & 0xff) << 8)
                        | ((bb[2] & 0xff) << 16) | ((bb[3] & 0xff) << 24)) / 10000000d;
                nowPlaneLat = (((bb[4] & 0xff) << 0) | ((bb[5] & 0xff) << 8)
                        | ((bb[6] & 0xff) << 16) | ((bb[7] & 0xff) << 24)) / 10000000d;

                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_PLANE_V://电源
                // DataUtils.toFloat turns byte 0 into a voltage that the thresholds below compare.
                // For example, 7.5 is below 7.6 but at least 7.4, so it gives level 3 for the
                // battery image.
                float power = DataUtils.toFloat(bb[0]);
                // battery voltage mapped to levels 0-5
                int powerLevel;
                if (power >= 8.2f) {
                    powerLevel = 5;
                } else if (power >= 7.6f) {
                    powerLevel = 4;
                } else if (power >= 7.4f) {
                    powerLevel = 3;
                } else if (power >= 7.3f) {
                    powerLevel = 2;
                } else if (power >= 7.2f) {
                    powerLevel = 1;
                } else {
                    powerLevel = 0;
                }
                planePower.setImageLevel(powerLevel);

                break;
            case 0xDB://高度

                // Height is read big-endian here, unlike the location packet: bytes 0x01 and 0x2C
                // give 300. The drone is drawn only once both stored coordinates are non-zero.
                float high = (bb[1] & 0xff) | ((bb[0] & 0xff) << 8);
                if (nowPlaneLat != 0.0 && nowPlaneLon != 0.0)
                    mapView.setDroneLocation(nowPlaneLon, nowPlaneLat, high);
                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_FOLLOW:
                LogUtils.i(bb[0]);
                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_SEARCH_PHOTO://拍照

                // A remote photo request is ignored while video is recording, judged by the video
                // button's boolean tag.
                if (!(boolean) videoBtn.getTag()) {
                    photoBtn.callOnClick();
                }
                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_SEARCH_VIDEO://一键录像

                int videoType = bb[0];
                LogUtils.i("录像 " + videoType);
                // 0x20 stops recording and 0x10 starts it, each only when the current state
                // differs, so a repeated packet does nothing. Other codes are only logged.
                if (videoType == 0x20) {
                    if ((boolean) videoBtn.getTag()) {
                        videoRecording(false);
                    }
                } else if (videoType == 0x10) {
                    if (!(boolean) videoBtn.getTag()) {
                        videoRecording(true);
                    }
                }


                break;
            //实时状态
            case SwitchType.NOTIFY_TYPE_FUNCTION_STATUS:
                // Each flag is one bit of byte 0, masked to 0 or 1 after shifting it down.
                byte is_manual_control = (byte) (bb[0] & 0x01);
                byte is_round = (byte) ((bb[0] >> 1) & 0x01);
                byte is_tracking = (byte) ((bb[0] >> 2) & 0x01);
                byte is_flight_point = (byte) ((bb[0] >> 2) & 0x01);
                byte is_flying = (byte) ((bb[0] >> 6) & 0x01);
                byte is_unlocked = (byte) ((bb[0] >> 7) & 0x01);

                String status = (is_manual_control == 1 ? "手机控制中" : "遥控器控制中") +
                        (is_round == 0 ? "" : "    环绕飞行中") +
                        (is_tracking == 0 ? "" : "    航点飞行中") +
                        (is_flight_point == 0 ? "" : "    跟随飞行中") +
                        (is_flying == 0 ? "" : "    飞行中") +
                        (is_unlocked == 0 ? "" : "    解锁");

                // Surround is turned off on the phone only on a falling edge: the previous packet
                // had the round bit set and this one does not. Repeated zero packets then leave a
                // newly chosen surround mode alone.
                if (lastSurroundStatus == 0x01 && is_round == 0x00) {
                    cycleBtn.setBackgroundResource(R.drawable.icon_cycle_normal);
                    if (sendControlThread != null) {
                        sendControlThread.setSurroundValue(0);
                    }
                }
                lastSurroundStatus = is_round;

                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_SETTING://设置飞机返回
                // Byte 0 is the plane's answer about settings: 0x00 and 0x01 go to the settings
                // popup, 0x03 starts a flight record, and 0x02 and 0x08 both save it. Other values
                // are ignored.
                byte setBack = bb[0];
                if (setBack == 0x00) {
                    LogUtils.i("飞机收到设置数据");
                    settingPopupWindow.sendSuccess();
                } else if (setBack == 0x01) {
                    LogUtils.i("请求设置数据");
                    settingPopupWindow.sendSettingData();
                } else if (setBack == 0x02) {
                    LogUtils.i("飞机正常停止");
                    saveFlightBean();
                } else if (setBack == 0x03) {
                    LogUtils.i("飞机起飞");
                    initFlightBean();
                } else if (setBack == 0x08) {
                    LogUtils.i("飞机紧急停止");
                    saveFlightBean();
                }
                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_POINT://飞机航点飞行返回数据
                byte flightBack = bb[0];
                LogUtils.i(flightBack);

                // Any answer to a waypoint send, whatever its code, cancels and drops the send
                // thread before the toast is picked.
                if (liHuangSendPointThread != null) {
                    liHuangSendPointThread.cancel();
                    liHuangSendPointThread = null;
                }

                if (flightBack == 0x01) {
                    showToast("飞机收到数据");
                } else if (flightBack == 0x02) {
                    showToast("开始飞行");
                } else if (flightBack == 0x03) {
                    showToast("飞行中断");
                } else if (flightBack == 0x04) {
                    showToast("飞行完成");
                } else if (flightBack == 0x05) {
                    showToast("不适合飞行");
                }

                break;

        }
    }
}
