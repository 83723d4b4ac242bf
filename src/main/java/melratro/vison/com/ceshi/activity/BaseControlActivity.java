/*
 * Runs the flight-control screen. It fills its view fields through ButterKnife, routes most clicks
 * through one switch in onClick, and turns each action into a call to FunctionHelper or to the map
 * view. Photo and video capture pick a resolution from PlayInfo.deviceType, and photos also from
 * the drone model; the record callbacks keep the video button's tag and icon and the other
 * buttons' enabled state in step. Native callbacks and the VR auto-hide timer go through a single
 * MyHandler, whose messages hide the content view or fade the background image. The map view
 * follows the activity lifecycle, and callers can open a FlightBean and save it through FlightDao.
 */
package melratro.vison.com.ceshi.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fh.lib.PlayInfo;
import com.photoalbum.activity.MediaActivity;
import com.valdelix.baselibrary.base.BaseFilterActivity;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnRevListener;
import com.valdelix.baselibrary.listeners.OnSwitchVRModeListener;
import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.utils.FileUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.RockerView;
import com.ws.maplibrary.CustomMapView;
import com.ws.maplibrary.utils.SharePreferenceHelp;

import java.io.File;
import java.lang.ref.WeakReference;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.mode.FlightBean;
import melratro.vison.com.ceshi.mode.FlightDao;
import melratro.vison.com.ceshi.mode.SwitchType;
import melratro.vison.com.ceshi.utils.SoundPoolUtils;
import melratro.vison.com.ceshi.widget.EditModeView;
import melratro.vison.com.ceshi.widget.SettingPW;

public class BaseControlActivity extends BaseFilterActivity implements View.OnClickListener {

    /**
     * This and SwitchType.NOTIFY_HIDE_CONTENT_VIEW share one handler, so their values must differ.
     */
    private static final int NOTIFY_HIDE_BG = 3002;
    /**
     * 视频录制按钮
     */
    @Bind(R.id.button_video)
    CustomButton videoBtn;
    /**
     * 设置空间
     */
    @Bind(R.id.setting_ll)
    LinearLayout setLl;
    /**
     * 编辑模式
     */
    private EditModeView editModeView;
    /**
     * 录像时间
     */
    @Bind(R.id.video_time_button)
    Chronometer videoTimeButton;
    /**
     * 图片背景
     */
    @Bind(R.id.imageBg_gps)
    ImageView imageBgGps;
    /**
     * 陀螺仪矫正
     */
    @Bind(R.id.gyro_calibration_btn)
    CustomButton gyroCalibrationBtn;
    /**
     * 水平矫正
     */
    @Bind(R.id.level_calibration_btn)
    CustomButton levelCalibrationBtn;
    @Bind(R.id.ds_text)
    TextView dsText;
    @Bind(R.id.vs_text)
    TextView vsText;
    @Bind(R.id.face_ornament_rv)
    RecyclerView faceOrnamentRv;
    @Bind(R.id.data_text)
    LinearLayout dataText;
    /**
     * 飞机电量图标
     */
    @Bind(R.id.button_plane_power)
    ImageView planePower;
    /**
     * gps
     */
    @Bind(R.id.gps_text)
    TextView gpsText;
    /**
     * 电量
     */
    @Bind(R.id.power)
    TextView powerText;
    @Bind(R.id.gps_ll)
    LinearLayout gpsLl;
    @Bind(R.id.power_ll)
    LinearLayout powerLl;
    @Bind(R.id.gps_hint)
    TextView gpsHint;
    /**
     * 距离
     */
    @Bind(R.id.distance_text)
    TextView distanceText;
    /**
     * 高度
     */
    @Bind(R.id.height_text)
    TextView heightText;
    /**
     * 处理事件
     */
    private final MyHandler handler = new MyHandler(this);
    /**
     * 拍照
     */
    @Bind(R.id.button_photo)
    CustomButton photoBtn;
    /**
     * 返回
     */
    @Bind(R.id.button_back_gps)
    CustomButton buttonBackGps;
    /**
     * 媒体库
     */
    @Bind(R.id.button_media_gps)
    CustomButton mediaBtn;
    /**
     * 摇杆
     */
    @Bind(R.id.rocker_left)
    RockerView leftRocker;
    @Bind(R.id.rocker_right)
    RockerView rightRocker;
    /**
     * 控制
     */
    @Bind(R.id.button_control)
    CustomButton buttonControl;
    /**
     * 飞行记录
     */
    @Bind(R.id.button_fly_record)
    CustomButton buttonFlyRecord;
    /**
     * 返航
     */
    @Bind(R.id.button_fly_back)
    CustomButton backFlyBtn;
    /**
     * 设置
     */
    @Bind(R.id.button_fly_setting)
    CustomButton buttonFlySetting;
    /**
     * 回旋按钮
     */
    @Bind(R.id.button_rev_gps)
    CustomButton buttonRevGps;
    public SettingPW settingPopupWindow;
    /**
     * 环绕按钮
     */
    @Bind(R.id.button_cycle)
    CustomButton cycleBtn;
    /**
     * 是否开启飞行
     */
    @Bind(R.id.unlock_btn)
    CustomButton unlockBtn;


    /**
     * VR模式
     */
    @Bind(R.id.button_vr_gps)
    CustomButton buttonVrGps;
    /**
     * 关注
     */
    @Bind(R.id.button_follow)
    CustomButton followBtn;
    /**
     * 飞行
     */
    @Bind(R.id.button_fly)
    CustomButton flyBtn;

    /**
     * 降落
     */
    @Bind(R.id.button_land)
    CustomButton landBtn;

    /**
     * 录音开关
     */
    @Bind(R.id.button_voice)
    CustomButton voiceBtn;
    /**
     * 音乐
     */
    @Bind(R.id.music_btn)
    CustomButton musicBtn;

    /**
     * 发送按钮
     */
    @Bind(R.id.button_send)
    Button sendBtn;

    /**
     * 删除地图标注
     */
    @Bind(R.id.button_delete)
    Button deleteBtn;

    /**
     * 飞行路线
     */
    @Bind(R.id.button_flight_line)
    CustomButton flightLineBtn;

    /**
     * 地图视图
     */
    @Bind(R.id.custom_mapview)
    CustomMapView mapView;
    /**
     * 是否是VR模式
     */
    private boolean vrMode = false;
    /**
     * Toggled by the voice button, with the icon swapped to match. The value in effect at each
     * videoRecording call is the audio flag passed to the recorder.
     */
    private boolean isAudio = false;
    /**
     * Set in onCreate only after initView, so initView and anything it triggers must not use it.
     */
    public SharePreferenceHelp sharePreferenceHelp;
    /**
     * Null when no flight record is open; initFlightBean creates it and saveFlightBean stores and
     * clears it.
     */
    public FlightBean flightBean;
    public FlightDao flightDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_gps);
        // Binding must come before initView, which dereferences the bound fields right away.
        ButterKnife.bind(this);
        initView();
        sharePreferenceHelp = SharePreferenceHelp.getInstance(this);

    }

    private void initView() {

        //背景
        imageBgGps.setBackgroundResource(R.drawable.video_bg);
        // The edit view is added to mLayout but kept hidden. The music button swaps it in for
        // contentView, and its close listener swaps them back.
        editModeView = new EditModeView(this);
        mLayout.addView(editModeView);
        editModeView.setVisibility(View.GONE);

        settingPopupWindow = new SettingPW(this);

        setMJHideView(imageBgGps);
        // These tags are Booleans unboxed with (boolean) casts in onClick, onPause and the
        // handler, so they must be set here before any click, pause or callback; a missing tag
        // would throw a NullPointerException on unboxing.
        imageBgGps.setTag(true);
        videoBtn.setTag(false);

        leftRocker.setVisibility(View.INVISIBLE);
        rightRocker.setVisibility(View.INVISIBLE);


        buttonBackGps.setOnClickListener(this);
        buttonRevGps.setOnClickListener(this);
        buttonVrGps.setOnClickListener(this);
        photoBtn.setOnClickListener(this);
        videoBtn.setOnClickListener(this);
        voiceBtn.setOnClickListener(this);
        mediaBtn.setOnClickListener(this);
        buttonFlyRecord.setOnClickListener(this);
        buttonFlySetting.setOnClickListener(this);
        musicBtn.setOnClickListener(this);
        flightLineBtn.setOnClickListener(this);
        editModeView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editModeView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            }
        });

        // On the three VGA2 device types the video_bg background set above is removed at once, so
        // no background is shown before the fade message arrives.
        if (PlayInfo.deviceType == PlayInfo.DeviceType.VGA2 || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872ET_320_320
                || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872AT_640_640) {
            imageBgGps.setBackground(null);
        }
    }


    /**
     * Wall-clock time of the last accepted photo tap. It starts at 0, so the first tap always
     * passes the 800 ms gap check.
     */
    private long mPhotographLastTime;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_media_gps:
                // This screen finishes right after launching the album, so its onPause runs next
                // and stops any recording in progress.
                startActivity(MediaActivity.intent(getContext(), this.getClass(), MyApplication.SAVE_PATH));
                finish();
                break;
            case R.id.button_voice:
                isAudio = !isAudio;
                if (isAudio) {
                    voiceBtn.setBackgroundResource(R.drawable.icon_voice_press);
                } else {
                    voiceBtn.setBackgroundResource(R.drawable.icon_voice_normal);
                }
                break;
            case R.id.music_btn:
                contentView.setVisibility(View.GONE);
                editModeView.setVisibility(View.VISIBLE);
                break;
            case R.id.button_rev_gps:
                FunctionHelper.switchRev(new OnRevListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onEnd() {

                    }
                });
                break;
            case R.id.button_fly_setting:
                settingPopupWindow.show(v);
                break;
            case R.id.button_fly_record:
                startActivity(new Intent(this, PlaneRecordActivity.class));

                break;
            case R.id.button_video:
                // The tag holds the last state reported by the record listener, so the click asks
                // for the opposite: false starts a recording, true stops it.
                videoRecording(!(boolean) videoBtn.getTag());
                break;
            case R.id.button_back_gps:
                finish();
                break;
            case R.id.button_photo:
                photograph();
                break;

            case R.id.button_vr_gps:
                FunctionHelper.switchVRMode(this, new OnSwitchVRModeListener() {
                    @Override
                    public void onOpen() {
                        vrMode = true;
                        buttonVrGps.setBackgroundResource(R.drawable.icon_vr_press);
                        // Hides the overlay 3 s after VR turns on; onTouchEvent reschedules this
                        // hide while VR stays on.
                        handler.sendEmptyMessageDelayed(SwitchType.NOTIFY_HIDE_CONTENT_VIEW, 3000);
                    }

                    @Override
                    public void onClose() {
                        vrMode = false;
                        buttonVrGps.setBackgroundResource(R.drawable.icon_vr_normal);
                        // Dropping the pending hide keeps it from firing after VR is closed and
                        // the overlay has been shown again.
                        handler.removeMessages(SwitchType.NOTIFY_HIDE_CONTENT_VIEW);
                        contentView.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case R.id.button_flight_line:
                // The map is initialised lazily on the first use of this button and reused
                // afterwards.
                if (!mapView.isInit())
                    mapView.init(getContext());
                // A visible map is closed: its points are cleared, it is paused, and the unlock
                // button returns. A hidden map is opened with cleared points, a point value of 0
                // and more points allowed, and the send and delete buttons replace the unlock
                // button.
                if (ViewUtils.isVisible(mapView)) {
                    unlockBtn.setVisibility(View.VISIBLE);
                    flightLineBtn.setBackgroundResource(R.drawable.icon_fligh_line_normal);
                    mapView.setVisibility(View.GONE);
                    mapView.deletePoint();
                    mapView.onPause();
                    sendBtn.setVisibility(View.GONE);
                    deleteBtn.setVisibility(View.GONE);
                } else {
                    unlockBtn.setVisibility(View.GONE);
                    flightLineBtn.setBackgroundResource(R.drawable.icon_fligh_line_press);
                    mapView.setVisibility(View.VISIBLE);
                    mapView.deletePoint();
                    mapView.setPointValue(0);
                    mapView.setMoreAllowed(true);
                    mapView.onResume();
                    sendBtn.setVisibility(View.VISIBLE);
                    deleteBtn.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callback ids other than 5 and 0 go to the superclass. For id 5 the view work is posted to
     * the handler, which is tied to the looper of the thread that built the activity. For id
     * 0 the whole array is decoded with the platform default charset, and an empty result skips
     * the media refresh.
     */
    @Override
    public void onCbData(int cbId, byte[] data, int len) {

        switch (cbId) {
            case SwitchType.NOTIFY_TYPE_HIDE_BACKGROUND:
                // The view work runs in the handler, which fades the background only once, because
                // the image tag turns false on the first fade.
                handler.sendEmptyMessage(NOTIFY_HIDE_BG);
                break;
            case SwitchType.CB_DATA_SAVE_PHOTO:
                // data 为新文件路径，刷新到媒体库
                String scanPath = new String(data, 0, data.length);
                if (!ObjectUtils.isEmpty(scanPath)) {
                    FileUtils.refreshMediaFile(this.getContext(), new File(scanPath));
                    MyApplication.getInstance().isJJRC();
                }
                break;
            default:
                super.onCbData(cbId, data, len);
                break;
        }

    }

    /**
     * 开始录像
     */
    public void videoRecording(boolean isRecord) {
        // The background must be set first. getBackground is then cast to AnimationDrawable, which
        // works only if this resource yields one, and the listener starts or stops that same
        // drawable.
        videoBtn.setBackgroundResource(R.drawable.icon_video_select);

        final AnimationDrawable animationDrawable = (AnimationDrawable) videoBtn.getBackground();

        // The callbacks, not this method, flip the button tag, so the tag follows what the
        // recorder reports. While recording, the rev, media and photo buttons are disabled and
        // dimmed; onStop restores them and the normal icon.
        OnRecordListener listener = new OnRecordListener() {
            @Override
            public void onStart() {
                videoBtn.setTag(true);
                animationDrawable.start();
                videoTimeButton.setVisibility(View.VISIBLE);
                // Resetting the base to the current elapsed time makes the chronometer count from
                // zero for each recording.
                videoTimeButton.setBase(SystemClock.elapsedRealtime());
                videoTimeButton.start();
                buttonRevGps.setEnabled(false);
                ViewUtils.setEnabledByAlpha(buttonRevGps, false);
                mediaBtn.setEnabled(false);
                ViewUtils.setEnabledByAlpha(mediaBtn, false);
                photoBtn.setEnabled(false);
                ViewUtils.setEnabledByAlpha(photoBtn, false);
            }

            @Override
            public void onStop() {
                videoBtn.setTag(false);
                animationDrawable.stop();
                videoBtn.setBackgroundResource(R.drawable.icon_video_normal);
                videoTimeButton.setVisibility(View.GONE);
                videoTimeButton.stop();
                buttonRevGps.setEnabled(true);
                ViewUtils.setEnabledByAlpha(buttonRevGps, true);
                mediaBtn.setEnabled(true);
                ViewUtils.setEnabledByAlpha(mediaBtn, true);
                photoBtn.setEnabled(true);
                ViewUtils.setEnabledByAlpha(photoBtn, true);
            }
        };


        // Resolution is chosen by device type: 872ET gets P_480, VGA2 and 872AT get P_720, and any
        // other device uses the overload without a pixel argument.
        if (PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872ET_320_320) {
            FunctionHelper.recordByGL(this, isRecord, isAudio, MediaPixel.P_480, listener);
        } else if (PlayInfo.deviceType == PlayInfo.DeviceType.VGA2 || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872AT_640_640) {
            FunctionHelper.recordByGL(this, isRecord, isAudio, MediaPixel.P_720, listener);

        } else {
            FunctionHelper.recordByGL(this, isRecord, isAudio, listener);
        }
    }

    public void photograph() {
        long now = System.currentTimeMillis();
        // Taps within 800 ms of the last accepted one are ignored. If a tap is accepted at 1000
        // ms, a tap at 1500 ms gives 500 and is dropped, while a tap at 1801 ms gives 801 and is
        // accepted. The timestamp updates only on accepted taps.
        if (now - mPhotographLastTime > 800) {
            mPhotographLastTime = now;

            OnPhotographListener listener = new OnPhotographListener() {
                @Override
                public void onSuccess() {
                    SoundPoolUtils.play(getContext(), R.raw.mic_photograph);
                }
            };

            // The 872ET check comes first, so that device gets P_480 even when the drone model is
            // drone44. Otherwise drone44 gets P_6K_6144_3456, the other two VGA2 types get P_720,
            // and all remaining devices use no pixel argument.
            if (PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872ET_320_320) {
                FunctionHelper.photograph(this, MediaPixel.P_480, listener);
            } else if (MyApplication.droneEnum == DroneEnum.drone44) {
                FunctionHelper.photograph(this, MediaPixel.P_6K_6144_3456, listener);
            } else if (PlayInfo.deviceType == PlayInfo.DeviceType.VGA2 || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872AT_640_640) {
                FunctionHelper.photograph(this, MediaPixel.P_720, listener);
            } else {
                FunctionHelper.photograph(this, new OnPhotographListener() {
                    @Override
                    public void onSuccess() {
                        SoundPoolUtils.play(getContext(), R.raw.mic_photograph);
                    }
                });
            }
        }
    }

    private static class MyHandler extends Handler {
        /**
         * A weak reference lets a delayed message, queued for up to 5 s, wait without keeping the
         * activity reachable. Such a message is dropped once get returns null.
         */
        private final WeakReference<BaseControlActivity> mActivity;

        public MyHandler(BaseControlActivity activity) {
            mActivity = new WeakReference<BaseControlActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseControlActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case SwitchType.NOTIFY_HIDE_CONTENT_VIEW:
                        activity.contentView.setVisibility(View.GONE);
                        break;
                    case NOTIFY_HIDE_BG:
                        // The tag guard makes the 1 s alpha fade from 1 to 0 run only once, even
                        // if the hide message arrives several times.
                        if ((boolean) activity.imageBgGps.getTag()) {
                            activity.imageBgGps.setTag(false);
                            ObjectAnimator animator = ObjectAnimator.ofFloat(activity.imageBgGps, "alpha", 1f, 0f);
                            animator.setDuration(1000);
                            animator.start();
                        }
                        break;
                }
            }
        }
    }

    public void initFlightBean() {
        // An open record is kept as is, so repeated calls keep the first start time.
        if (flightBean == null) {
            flightBean = new FlightBean();
            flightBean.setDate(System.currentTimeMillis());
        }
    }

    public void saveFlightBean() {
        if (flightBean != null) {
            // The DAO is created on the first save and reused afterwards.
            if (flightDao == null)
                flightDao = new FlightDao(this);
            flightDao.save(flightBean);
            LogUtils.i("保存飞行记录 " + flightBean);

            // Clearing the field ends this record, so the next initFlightBean starts a new one
            // with a fresh date; a save with no open record takes the error branch and only logs.
            flightBean = null;
        } else {
            LogUtils.e("保存飞行记录失败");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In VR mode each finger lift shows the overlay and restarts its hide timer at 5 s.
        // Removing the pending message first leaves at most one hide queued.
        if (event.getAction() == MotionEvent.ACTION_UP && vrMode) {
            contentView.setVisibility(View.VISIBLE);
            handler.removeMessages(SwitchType.NOTIFY_HIDE_CONTENT_VIEW);
            handler.sendEmptyMessageDelayed(SwitchType.NOTIFY_HIDE_CONTENT_VIEW, 5000);
        }
        return super.onTouchEvent(event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null)
            mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null)
            mapView.onPause();

        // Leaving the screen while recording asks the recorder to stop; the tag turns false only
        // when the stop callback runs.
        if ((boolean) videoBtn.getTag()) {
            videoRecording(false);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null)
            mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }

    }
}
