/*
 * Runs the flight screen over one of three link protocols chosen by MyApplication.protocol (Vison,
 * BiTe, LanGuang): it shows video, sticks, map and telemetry, and turns taps into aircraft
 * commands. Incoming frames reach data() and onCbData(), which update labels, sync button states,
 * raise the maxima of a FlightBean record, and either end polling threads or advance waypoint
 * uploads. Outgoing traffic comes from inner Thread loops that build byte frames and write them
 * with MyApplication.writeUDPCmd; under LanGuang, SendControlThread only refreshes an
 * LGControlBean that the shared SendLGControlThread sends. Command flags such as mToflyValue are
 * shared between the main thread and these loops: a click sets one to 1, every frame built
 * meanwhile carries it, and a delayed MyHandler message resets it to 0, so each tap is transmitted
 * for a fixed window. onCreate binds views before starting the loops, and onDestroy cancels them
 * and unregisters the listener.
 */
package melratro.vison.com.ceshi.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fh.lib.PlayInfo;
import com.lxj.xpopup.XPopup;
import com.photoalbum.activity.MediaActivity;
import com.valdelix.baselibrary.base.BaseFilterActivity;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnRevListener;
import com.valdelix.baselibrary.listeners.OnSwitchVRModeListener;
import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.utils.FileUtils;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.MultiTouchGestureDetector;
import com.valdelix.baselibrary.widgets.RockerView;
import com.valdelix.melratro.mode.LGControlBean;
import com.valdelix.melratro.mode.LGGetSettingBean;
import com.valdelix.melratro.mode.LGPlaneBean;
import com.valdelix.melratro.mode.LGPlaneGpsBean;
import com.valdelix.melratro.sdk.LGDataUtils;
import com.ws.maplibrary.CustomMapView;
import com.ws.maplibrary.location.LocationUtils;
import com.ws.maplibrary.model.LngLat;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.manager.DataUtils;
import melratro.vison.com.ceshi.mode.BiteCustomerEnum;
import melratro.vison.com.ceshi.mode.CustomerEnum;
import melratro.vison.com.ceshi.mode.FlightBean;
import melratro.vison.com.ceshi.mode.FlightDao;
import melratro.vison.com.ceshi.mode.LGFactory;
import melratro.vison.com.ceshi.mode.LGPointBean;
import melratro.vison.com.ceshi.mode.ProtocolEnum;
import melratro.vison.com.ceshi.mode.SwitchType;
import melratro.vison.com.ceshi.thread.DetectorHandThread;
import melratro.vison.com.ceshi.thread.PixelU;
import melratro.vison.com.ceshi.thread.SendAnkSetThread;
import melratro.vison.com.ceshi.thread.SendLGControlThread;
import melratro.vison.com.ceshi.utils.ConvertUtils;
import melratro.vison.com.ceshi.utils.DataTransformUtils;
import melratro.vison.com.ceshi.utils.SPUtils;
import melratro.vison.com.ceshi.utils.SettingSPUtils;
import melratro.vison.com.ceshi.utils.SoundPoolUtils;
import melratro.vison.com.ceshi.utils.ToastUtils;
import melratro.vison.com.ceshi.widget.EditModeView;
import melratro.vison.com.ceshi.widget.GifImageDialog;
import melratro.vison.com.ceshi.widget.PixelPW;
import melratro.vison.com.ceshi.widget.SettingPopupWindow;
import melratro.vison.com.ceshi.widget.SlidePopupView;
import melratro.vison.com.ceshi.widget.SurroundDialog;

/**
 * Implements AnalysisListener so the application can push parsed frames into data() and
 * onCbData(), and LocationListener so the phone's own location lands in nowLocation, which the
 * follow and cycle checks and the GPS sender threads read. Many branches test the BiTe customers
 * XM01, XM02 and XM_02 together; the comments below call them the XM BiTe customers. Work that
 * must run later on the main thread, such as clearing a command flag, closing a dialog or stepping
 * a countdown, is posted to the MyHandler instance held in handler.
 */
public class ControlGpsActivity extends BaseFilterActivity implements AnalysisListener, LocationListener {
    @Bind(R.id.video_time_button)
    Chronometer videoTimeButton;
    @Bind(R.id.face_ornament_rv)
    RecyclerView faceOrnamentRv;
    @Bind(R.id.button_media_gps)
    CustomButton mediaBtn;
    @Bind(R.id.button_fly)
    CustomButton flyBtn;
    @Bind(R.id.button_land)
    CustomButton landBtn;
    @Bind(R.id.button_fly_setting)
    CustomButton setBtn;
    @Bind(R.id.hand_count_down_tv)
    TextView handCountDownTv;
    @Bind(R.id.level_calibration_btn)
    CustomButton levelCalibrationBtn;
    @Bind(R.id.power_ll)
    LinearLayout powerLl;
    @Bind(R.id.gyro_calibration_btn)
    CustomButton gyroCalibrationBtn;
    @Bind(R.id.gyro_cloud_up)
    CustomButton gyroCloudUp;
    @Bind(R.id.gyro_cloud_down)
    CustomButton gyroCloudDown;
    @Bind(R.id.gyro_room)
    CustomButton gyroRoom;

    @Bind(R.id.button_plane_power)
    ImageView planePower;
    @Bind(R.id.power)
    TextView powerText;
    @Bind(R.id.vs_text)
    TextView vsText;
    @Bind(R.id.data_text)
    LinearLayout dataText;
    @Bind(R.id.distance_text)
    TextView distanceText;
    @Bind(R.id.ds_text)
    TextView dsText;

    @Bind(R.id.button_voice)
    CustomButton voiceBtn;
    @Bind(R.id.button_photo)
    CustomButton photoBtn;
    @Bind(R.id.button_video)
    CustomButton videoBtn;

    @Bind(R.id.middle_rl)
    RelativeLayout middleRl;
    @Bind(R.id.height_text)
    TextView heightText;
    @Bind(R.id.gps_text)
    TextView gpsText;
    @Bind(R.id.gps_hint)
    TextView gpsHint;
    @Bind(R.id.button_rev_gps)
    CustomButton buttonRevGps;
    @Bind(R.id.button_flight_line)
    CustomButton flightLineBtn;
    @Bind(R.id.button_follow)
    CustomButton followBtn;
    @Bind(R.id.button_cycle)
    CustomButton cycleBtn;
    @Bind(R.id.button_ges)
    CustomButton buttonGes;
    @Bind(R.id.button_fly_back)
    CustomButton backFlyBtn;
    @Bind(R.id.button_vr_gps)
    CustomButton buttonVrGps;
    @Bind(R.id.button_delete)
    Button deleteBtn;
    @Bind(R.id.button_send)
    Button sendBtn;
    @Bind(R.id.button_control)
    CustomButton buttonControl;
    @Bind(R.id.custom_mapview)
    CustomMapView mapView;
    @Bind(R.id.rocker_left)
    RockerView rockerLeft;
    @Bind(R.id.rocker_right)
    RockerView rockerRight;
    @Bind(R.id.imageBg_gps)
    ImageView imageBgGps;

    @Bind(R.id.button_delete_last)
    Button deleteLastBtn;

    @Bind(R.id.unlock_btn)
    CustomButton unlockBtn;

    @Bind(R.id.stop_btn)
    CustomButton stopBtn;

    @Bind(R.id.setting_ll)
    LinearLayout setLl;

    @Bind(R.id.gps_ll)
    LinearLayout gpsLl;

    @Bind(R.id.music_btn)
    CustomButton musicBtn;

    @Bind(R.id.zoom_btn)
    CustomButton zoomBtn;
    @Bind(R.id.zoom_in_btn)
    CustomButton zoomInBtn;
    @Bind(R.id.zoom_out_btn)
    CustomButton zoomOutBtn;

    private EditModeView editModeView;


    /**
     * Message code that re-enables gpsLl 1.5 s after the repeated tap in onClick opens
     * SeekPlaneActivity; while it is pending the layout stays disabled, so further taps cannot
     * start the activity a second time.
     */
    private final static int NOTIFY_TYPE_GPS_STATUS_IV = 5004;
    /**
     * True while the on-screen sticks drive the aircraft. Each sender reads it on every cycle:
     * Vison sends stick values or fixed neutral bytes, BiTe sends stick channels or 1500 on every
     * axis, and initBean sends rocker*2+2 or 128 and sets ctrlPanel to 1 or 0 to match.
     */
    private boolean isControl = false;


    /**
     * Sender threads owned by this screen. sendControlThread is started in onCreate whatever the
     * protocol, while heartBeatThread and planeInfoThread exist only under BiTe; each is stopped
     * through its cancel() in onDestroy.
     */
    private SendControlThread sendControlThread;
    private PlaneInfoThread planeInfoThread;
    private HeartBeatThread heartBeatThread;


    /**
     * True while VR is on; onTouchEvent uses it to decide whether a finger lift should show the
     * controls and schedule hiding them again.
     */
    private boolean vrMode = false;
    /**
     * In Vison, SendGPSThread reads this on every frame and writes 255, 255 into its follow bytes
     * while it is true, 0, 0 otherwise.
     */
    private boolean isFollow = false;
    private boolean isRecording = false;
    private boolean isMap = false;
    private boolean isAudio = false;

    /**
     * Local send/stop state of the waypoint button. Status frames repaint that button's image and
     * text but never write this flag, so the next tap flips whatever value was last set here.
     */
    private boolean isSend = false;
    /**
     * Decides whether the next tap on the cycle button starts or stops circling. It is written
     * both by the cycle handlers and by the flight-status frame, so the aircraft's report can
     * change what the next tap does.
     */
    private boolean isCycle = false;
    private boolean isHide = false;
    /**
     * Edge detector for the LanGuang photo flag; it starts true, so the first frame reporting
     * Photo 1 takes a picture, and later frames with Photo 1 do nothing until a frame reports
     * Photo 0.
     */
    private boolean isPhoto = true;
    /**
     * Together with disarmHandled this turns the LanGuang Armed flag into edges: the first frame
     * with Armed 1 opens a flight record, and the first frame with Armed 0 after that saves it.
     * disarmHandled starts false, so an Armed 0 frame arriving before any arming also calls
     * saveFlightBean, which then only logs because no record is open.
     */
    private boolean wasArmed = false;// 上一个状态 是否是解锁
    private boolean disarmHandled = false;

    private boolean isLgArond = false;
    /**
     * Command flags read by the sender threads. For example, an unlock tap sets mStartValue to 1,
     * every Vison frame built during the next second carries it (about 12 frames at 80 ms), and
     * NOTIFY_TO_LOCK then puts it back to 0; a second tap in that window is not possible because
     * the button is disabled.
     */
    private int mSpeedValue = 0;
    private int mGravityValue = 0;
    private int mStopValue = 0;     //停机
    private int m360RollValue = 0;
    private int mToflyValue = 0;         //一键起飞
    private int mToLandValue = 0;           //一键降落
    private int oneKeyBack = 0;      // 一键返航
    private int mZhidian = 0;
    private int mWutouValue = 0;    // 无头模式
    private int mGenshui = 0;
    private int mJiaoZhun = 0;
    private int mFollowValue = 0;
    private int mCycleValue = 0;
    private int mPointValue = 0;
    private int mCancelValue = 0;
    private int mStartValue = 0;     // 上锁解锁
    private int mlevelCorrect = 0;    //陀螺仪校正
    private int mearthCorrect = 0;
    /**
     * Indoor value for the Vison frame, bit 5 of byte 13, encoded only for ANGBAO and XIAO_MIN.
     * The gyro_room case derives it from isRoom: isRoom true gives 0, false gives 1.
     */
    private int mearthRoom = 1;
    private boolean isRoom = true;
    private int mearthCloudUp = 0;
    private int mearthCloudDown = 0;
    /**
     * Counts setting-save confirmations since the settings popup was last opened;
     * button_fly_setting resets it to 0, and the success dialog is shown only when it reaches 1,
     * so several replies to one save produce one dialog.
     */
    private int count = 0;
    /**
     * Reused for every LanGuang control cycle: initBean overwrites all its fields each time and
     * hands this same instance to the shared SendLGControlThread.
     */
    private LGControlBean bean;
    private SendGPSThread sendGPSThread;
    private DetectorHandThread detectorHandThread;
    private FlightBean flightBean;
    private FlightDao flightDao;
    private LocationUtils locationUtils;
    private Location nowLocation;
    /**
     * Altitude in metres from the latest height or LanGuang GPS frame, 0 until one arrives.
     * Waypoint uploads and BiTe cycle commands cast it to int, so 12.7 m is sent as 12.
     */
    private double planeNowAltitude;//当前飞机高度

    private static final ProtocolEnum DEFAULT_PROTOCOL = ProtocolEnum.Vison;

    /**
     * True only after the LanGuang status handler started a recording; it limits that handler's
     * stop to recordings it began itself.
     */
    private boolean isVideo = false;

    private SettingPopupWindow settingPopupWindow;
    private SPUtils spUtils;

    private SendGPSByLgThread sendGPSByLgThread;
    private SendBiteGPSThread sendBiteGPSThread;
    private boolean isSet = false;
    private LayoutInflater inflater;

    private GetSetParamThread getSetParamThread;
    private boolean isTurnBack = false;
    /**
     * Created with the activity on the main thread, so every delayed reset, countdown and point
     * retry posted here runs on the main looper; it keeps the activity only through a weak
     * reference.
     */
    private final MyHandler handler = new MyHandler(this);
    /**
     * isFlying from the previous status frame as 1 or 0; a 1 followed by a frame with the flying
     * bit clear is treated as a landing and saves the record.
     */
    private int lastFlyState;
    /**
     * isHighSpeed and isJapan steer only the BiTe branch of SendControlThread: low speed shrinks a
     * stick's distance from 1500 to 65 %, and isJapan swaps which stick drives out3 and out4.
     */
    private boolean isHighSpeed = true;
    private boolean isJapan = false;
    private SendAnkSetThread sendAnkSetThread;
    /**
     * True while the last BiTe flight-info frame reported mode 3; the return popup uses it to
     * choose between sending the start command and the cancel command.
     */
    private boolean isReturn = false;
    private boolean isLock = false;
    /**
     * Waypoints taken from the map at send time. The LanGuang one-at-a-time upload indexes into
     * this list each time an acknowledgement arrives, so it has to stay unchanged while such an
     * upload is running.
     */
    private List<LngLat> lngLats = new ArrayList<>();
    private SettingSPUtils mSharePUtils;
    private PixelPW pixelPW;

    /**
     * Blink phase for gpsText: each NOTIFY_INIT_FLASHING message flips it between 1 (text shown)
     * and 0 (text hidden).
     */
    public int twinkling = 0;

    private GifImageDialog tismImageDialog = null;
    private GifImageDialog copeImageDialog = null;
    private boolean isHand = false;
    /**
     * Time of the previous tap on gpsLl, and how many taps in a row came within 1 s of the tap
     * before them; see the gps_ll case for the trace.
     */
    private long gpsButtonClickTime = 0;
    private int gpsButtonClickCount = 0;
    /**
     * Low-battery state for the XM BiTe customers. isLowPower is set by NOTIFY_TYPE_POWER_LEVEL
     * and nothing in this class clears it; isPowerSound is true while an alert sound is queued;
     * isLowPowerSoundMuted is set once the aircraft reports not armed or not flying while low.
     */
    private boolean isLowPower = false;
    private boolean isPowerSound = false;
    private boolean isLowPowerSoundMuted = false;
    private final static int NOTIFY_INIT_CYCLE_INFO = 3004;
    private final static int NOTIFY_INIT_FOLLOW_INFO = 3003;
    /**
     * Retry message for the LanGuang one-point-at-a-time upload: its obj is the LGPointBean being
     * sent, and MyHandler resends it every 100 ms until an acknowledgement or a tap on send
     * removes it.
     */
    private final static int NOTIFY_CHECK_POINT = 3008;
    private final static int NOTIFY_CONTINUE_DETECTOR = 6001;
    private final static int NOTIFY_TO_MSG_CALIBRATION = 6003;
    private final static int NOTIFY_FIRST_LEVEL = 60023;
    private final static int NOTIFY_TO_MSG_PARAM = 5003;
    private final static int NOTIFY_INIT_CANCEL_INFO = 3006;
    private final static int NOTIFY_INIT_POINT_INFO = 3005;
    private final static int NOTIFY_HIDE_BG = 3002;
    private final static int NOTIFY_INIT_FLASHING = 3009;
    private final static int NOTIFY_INIT_RESEND_POINT = 3008;
    public final static int NOTIFY_PHOTO = 3010;
    /**
     * Gimbal value sent by the XM BiTe customers in bytes 13 to 16 of each control frame. The
     * gimbal buttons move it in steps of 100 from 1500 and hold it within 500 to 2500: at 2400 one
     * more up gives 2500, and further ups are ignored.
     */
    private int gyroCloudValue = 1500;

    private boolean isZoom = false;
    /**
     * Current video zoom, kept between MIN_SCALE_FACTOR and MAX_SCALE_FACTOR by the pinch listener
     * and the zoom buttons; zoom_btn sets it back to 1.0 on each toggle.
     */
    private float mScaleFactor = 1.0f;
    public float MAX_SCALE_FACTOR = 5.0f;
    public float MIN_SCALE_FACTOR = 1.0f;
    /**
     * Timestamps that throttle photograph() to one shot per 800 ms and showAlertToast() to one
     * toast per 5 s.
     */
    private long mPhotographLastTime;
    private long mAlertToastLastTime;
    /**
     * Gimbal command for XMM900HM and XMM901HM: 1 up, 2 down, 0 idle. It travels in the LanGuang
     * bean and is cleared 0.5 s after a press.
     */
    private int mPTZ_V = 0;
    /**
     * True while telemetry reports return-to-home. It picks the title and message of the return
     * popup and is written by three different telemetry handlers, so whichever of those frame
     * types arrived last decides.
     */
    private boolean isBackMode = false;

    /**
     * Last value from NOTIFY_TYPE_UPDATE_FLY_INFO_GPS; the ANGBAO indoor status shows an extra
     * hint when it is 8 or more.
     */
    private int mGpsLevel;

    /**
     * Progress dialogs created on first use by the calibration buttons for the XM BiTe customers.
     * isCompass and isGeomagnetic record that the aircraft reported a start code (0) for that
     * calibration, so a later fail or success code is shown once per start.
     */
    private ProgressDialog startCompassPd;
    private ProgressDialog startGeomagneticPd;
    boolean isGeomagnetic = false;
    boolean isCompass = false;

    /**
     * Order matters here: the layout is inflated and bound before initView and before any thread
     * starts, because the threads read rockerLeft and rockerRight on every pass. Registering as
     * the analysis listener lets frames reach data() from this point on. Protocol branches then
     * start the matching senders and set map limits, and the customer checks at the end run last,
     * so their settings override the protocol ones; for ANGBAO under Vison, setAngBao raises the
     * waypoint limit from 3 to 12.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place during the base class's own
        // setup.
        setShowPhotoAnimation(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_gps);
        ButterKnife.bind(this);
        MyApplication.getInstance().setAnalysisListener(this);
        settingPopupWindow = new SettingPopupWindow(this);
        pixelPW = new PixelPW(this);
        spUtils = new SPUtils(this);
        initView();
        locationUtils = new LocationUtils(getContext());
        locationUtils.setLocationListener(this);
        // Customer codes are only written to the logs here; the branches below act on them.
        if (MyApplication.CUSTOMER != null) {
            LogRecordUtils.addLog("伟盛客户码：" + MyApplication.CUSTOMER.getId());
            LogUtils.d("伟盛客户码：" + MyApplication.CUSTOMER.getId());
        } else {
            LogRecordUtils.addLog("伟盛客户码：" + "null");
        }
        LogRecordUtils.addLog("蓝光客户码：" + MyApplication.LGFACTORY);

        if (MyApplication.BITECUSTOMER != null) {
            LogRecordUtils.addLog("比特客户码：" + MyApplication.BITECUSTOMER.getId());
        } else {
            LogRecordUtils.addLog("比特客户码：" + "null");
        }

        // BiTe needs three UDP loops: the control frame every 150 ms, a heartbeat every 100 ms and
        // a status request every 200 ms. The XM BiTe customers also get calibration, gesture,
        // gimbal and zoom buttons and a 300 m circular map area, and lose the settings button.
        if (MyApplication.protocol == ProtocolEnum.BiTe) {
            sendControlThread = new SendControlThread();
            sendControlThread.start();
            heartBeatThread = new HeartBeatThread();
            heartBeatThread.start();
            planeInfoThread = new PlaneInfoThread();
            planeInfoThread.start();
            mapView.setPointMax(32);
            if (MyApplication.BITECUSTOMER == BiteCustomerEnum.XM01 || MyApplication.BITECUSTOMER == BiteCustomerEnum.XM02 || MyApplication.BITECUSTOMER == BiteCustomerEnum.XM_02) {
                gyroCalibrationBtn.setVisibility(View.VISIBLE);
                levelCalibrationBtn.setVisibility(View.VISIBLE);
                mapView.setMaxDistance(300);
                mapView.setCircleArea(true);
                buttonGes.setVisibility(View.VISIBLE);
                setBtn.setVisibility(View.GONE);
                gyroCloudUp.setVisibility(View.VISIBLE);
                gyroCloudDown.setVisibility(View.VISIBLE);
                zoomBtn.setVisibility(View.VISIBLE);
            }
        } else if (MyApplication.protocol == ProtocolEnum.LanGuang) {
            // LanGuang: this class's control thread only rebuilds the LGControlBean every 80 ms,
            // while the sending is done by the SendLGControlThread held on MyApplication. That
            // thread is created only when none exists, so a second screen reuses it; onDestroy
            // cancels it and clears the static reference.
            sendControlThread = new SendControlThread();
            sendControlThread.start();
            LogUtils.d("蓝光");
            if (MyApplication.sendLGControlThread == null) {
                MyApplication.sendLGControlThread = new SendLGControlThread();
                MyApplication.sendLGControlThread.start();
            }
            mapView.setPointMax(32);
            // The factory string picks the extras: TXJLGPW0 gets gesture control and a circular
            // map area, XMM900HM and XMM901HM get calibration, stop, gimbal and zoom buttons, and
            // any other factory hides gesture control.
            if (LGFactory.TXJLGPW0.equals(MyApplication.LGFACTORY)) {
                buttonGes.setVisibility(View.VISIBLE);
                mapView.setCircleArea(true);
            } else if (LGFactory.XMM900HM.equals(MyApplication.LGFACTORY) || LGFactory.XMM901HM.equals(MyApplication.LGFACTORY)) {
                gyroCalibrationBtn.setVisibility(View.VISIBLE);
                levelCalibrationBtn.setVisibility(View.VISIBLE);
                mapView.setMaxDistance(300);
                mapView.setCircleArea(true);
                buttonGes.setVisibility(View.VISIBLE);
                stopBtn.setVisibility(View.VISIBLE);
                gyroCloudUp.setVisibility(View.VISIBLE);
                gyroCloudDown.setVisibility(View.VISIBLE);
                zoomBtn.setVisibility(View.VISIBLE);
                PixelU.setFunction(PixelU.REQUEST_CLEAR);
            }else {
                buttonGes.setVisibility(View.GONE);
            }
        } else {
            // Any other protocol (Vison is the default) sends control and phone position from its
            // own threads and allows only 3 waypoints.
            sendControlThread = new SendControlThread();
            sendControlThread.start();
            sendGPSThread = new SendGPSThread();
            sendGPSThread.start();
            mapView.setPointMax(3);
        }
        // XIAO_MIN gets the same button set as the XMM900HM branch, whatever protocol is active.
        if (MyApplication.CUSTOMER == CustomerEnum.ANGBAO) {
            setAngBao();
        } else if (MyApplication.CUSTOMER == CustomerEnum.XIAO_MIN) {
            gyroCalibrationBtn.setVisibility(View.VISIBLE);
            levelCalibrationBtn.setVisibility(View.VISIBLE);
            mapView.setMaxDistance(300);
            mapView.setCircleArea(true);
            buttonGes.setVisibility(View.VISIBLE);
            stopBtn.setVisibility(View.VISIBLE);
            gyroCloudUp.setVisibility(View.VISIBLE);
            gyroCloudDown.setVisibility(View.VISIBLE);
            zoomBtn.setVisibility(View.VISIBLE);
            PixelU.setFunction(PixelU.REQUEST_CLEAR);
        }
    }



    /**
     * Both sticks report up to 127 on each axis, the range that SendControlThread and initBean
     * scale from. The edit-mode view is added hidden to mLayout, and its close button swaps back
     * to contentView, which music_btn had hidden. For the VGA2 device types the placeholder
     * background is removed straight away instead of waiting for the fade. The listener passed to
     * initTouchZoom handles pinch zoom.
     */
    private void initView() {
        imageBgGps.setBackgroundResource(R.drawable.video_bg);
        editModeView = new EditModeView(this);
        mLayout.addView(editModeView);
        editModeView.setVisibility(View.GONE);

        setMJHideView(imageBgGps);
        // Only the left stick gets setCentre(true); the right stick keeps the view's default.
        rockerLeft.setCentre(true);
        rockerLeft.setMaxX(127);
        rockerLeft.setMaxY(127);
        rockerRight.setMaxX(127);
        rockerRight.setMaxY(127);
        buttonVrGps.setTag(0);
        middleRl.setVisibility(View.INVISIBLE);
        //关闭编辑视图
        editModeView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editModeView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            }
        });
        if (PlayInfo.deviceType == PlayInfo.DeviceType.VGA2 || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872ET_320_320 || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872AT_640_640) {
            imageBgGps.setBackground(null);
        }
        initTouchZoom(new GestureDetectorListener());
    }

    /**
     * Runs on SendControlThread every 80 ms under LanGuang. Stick values are scaled by v*2+2, so 0
     * becomes 2 and 63 becomes 128, which is also the value sent on every axis while the sticks
     * are off. Each command flag is copied as it stands, so a flag set to 1 by a click travels in
     * every bean until MyHandler resets it. The bean is handed over only when the shared LanGuang
     * sender exists.
     */
    private void initBean() {
        if (bean == null) {
            bean = new LGControlBean();
        }
        if (isControl) {
            // Axis order in the bean: rocker1 right X, rocker2 right Y, rocker3 left Y, rocker4
            // left X.
            bean.rocker1 = rockerRight.getXV() * 2 + 2;
            bean.rocker2 = rockerRight.getYV() * 2 + 2;
            bean.rocker3 = rockerLeft.getYV() * 2 + 2;
            bean.rocker4 = rockerLeft.getXV() * 2 + 2;
        } else {
            bean.rocker1 = 128;
            bean.rocker2 = 128;
            bean.rocker3 = 128;
            bean.rocker4 = 128;
        }
        bean.leftRightTrim = 32;
        bean.upDownTrim = 32;
        bean.speed = mSpeedValue;
        bean.noHead = mWutouValue;
        bean.gpsMode = mCancelValue;
        bean.autoTakeoff = mToflyValue;
        bean.autoLand = mToLandValue;
        bean.goHome = oneKeyBack;
        bean.lockUnlock = mStartValue;
        bean.levelCor = mlevelCorrect;
        bean.magCor = mearthCorrect;
        bean.stop = mStopValue;
        bean.followMe = mFollowValue;
        bean.circleFly = mCycleValue;
        bean.pointFly = mPointValue;
        bean.PTZ_V = mPTZ_V;
        if (isControl) {
            bean.ctrlPanel = 1;
        } else {
            bean.ctrlPanel = 0;
        }
        LogUtils.d("PTZ_V", bean.PTZ_V);
        bean.display = 0;
        if (MyApplication.sendLGControlThread != null) {
            MyApplication.sendLGControlThread.setBean(bean);
        }
    }


    /**
     * Opens a flight record stamped with the current time only when none is open. Every telemetry
     * handler calls it before raising a maximum, so after saveFlightBean clears the field the next
     * telemetry frame opens a fresh record.
     */
    private void initFlightBean() {
        if (flightBean == null) {
            flightBean = new FlightBean();
            flightBean.setDate(System.currentTimeMillis());
        }
    }

    /**
     * Persists the open record through FlightDao, created on first use, then drops it so that
     * later frames start a new record. A call with no open record, such as a second landing report
     * after a save, only logs an error.
     */
    private void saveFlightBean() {
        if (flightBean != null) {
            if (flightDao == null) {
                flightDao = new FlightDao(this);
            }
            flightDao.save(flightBean);
            LogUtils.i("保存飞行记录 " + flightBean);
            flightBean = null;
        } else {
            LogUtils.e("保存飞行记录失败");
        }
    }

    /**
     * Single ButterKnife handler for all listed buttons. Most cases either send a command at once
     * through DataTransformUtils (BiTe) or set a command flag and post a delayed message that
     * clears it and restores the button. Where a case tests MyApplication.protocol in separate if
     * blocks, only one block runs because the field holds one protocol at a time.
     */
    @OnClick({R.id.button_back_gps, R.id.button_control,
            R.id.button_flight_line, R.id.button_rev_gps, R.id.button_follow, R.id.button_cycle, R.id.button_delete,
            R.id.button_send, R.id.button_fly, R.id.button_fly_back, R.id.button_land, R.id.button_media_gps,
            R.id.button_fly_record, R.id.button_fly_setting, R.id.button_photo, R.id.button_video, R.id.button_voice,
            R.id.button_vr_gps, R.id.button_ges, R.id.button_delete_last, R.id.gyro_calibration_btn,
            R.id.level_calibration_btn, R.id.gyro_cloud_up, R.id.gyro_cloud_down, R.id.gyro_room,
            R.id.gps_ll, R.id.music_btn,R.id.stop_btn,R.id.unlock_btn,
            R.id.zoom_btn,R.id.zoom_in_btn,R.id.zoom_out_btn
    })
    void onClick(final View view) {
        switch (view.getId()) {
            case R.id.button_vr_gps:
                // FunctionHelper decides whether VR turns on or off and calls back. onClose
                // removes both pending hide messages before showing contentView, otherwise a hide
                // queued earlier would blank the controls after VR has ended.
                FunctionHelper.switchVRMode(this, new OnSwitchVRModeListener() {
                    @Override
                    public void onOpen() {
                        vrMode = true;
                        buttonVrGps.setBackgroundResource(R.drawable.icon_vr_press);
                        handler.sendEmptyMessageDelayed(2012, 3000);
                    }

                    @Override
                    public void onClose() {
                        vrMode = false;
                        buttonVrGps.setBackgroundResource(R.drawable.icon_vr_normal);
                        handler.removeMessages(2012);
                        handler.removeMessages(SwitchType.NOTIFY_HIDE_CONTENT_VIEW);
                        contentView.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case R.id.button_flight_line:
                // The map is initialised on first use only. Each toggle deletes the drawn points,
                // so waypoints never survive closing and reopening the map, and the map's onResume
                // and onPause follow its visibility. The unlock button is hidden while the map is
                // shown.
                if (!mapView.isInit()) {
                    mapView.init(getContext());
                }
                isMap = !isMap;
                if (isMap) {
                    unlockBtn.setVisibility(View.GONE);
                    flightLineBtn.setBackgroundResource(R.drawable.icon_fligh_line_press);
                    mapView.setVisibility(View.VISIBLE);
                    mapView.deletePoint();
                    mapView.setPointValue(0);
                    mapView.setMoreAllowed(true);
                    mapView.onResume();
                    sendBtn.setVisibility(View.VISIBLE);
                    deleteBtn.setVisibility(View.VISIBLE);
                    if (CustomerEnum.ANGBAO == MyApplication.CUSTOMER) {
                        deleteLastBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    unlockBtn.setVisibility(View.VISIBLE);
                    flightLineBtn.setBackgroundResource(R.drawable.icon_fligh_line_normal);
                    mapView.setVisibility(View.GONE);
                    mapView.deletePoint();
                    mapView.onPause();
                    sendBtn.setVisibility(View.GONE);
                    deleteBtn.setVisibility(View.GONE);
                    if (CustomerEnum.ANGBAO == MyApplication.CUSTOMER) {
                        deleteLastBtn.setVisibility(View.GONE);
                    }
                }
                break;
            // 跟随飞行
            case R.id.button_follow:
                // Follow needs a phone location with accuracy of 10 m or better;
                // Location.getAccuracy is in metres, so 12.5 m shows the searching toast and
                // nothing else changes.
                if (nowLocation == null || nowLocation.getAccuracy() > 10) {
                    showToast(R.string.text_seach_gps);
                    break;
                }
                // Vison: KAI_ZHENG toggles follow on and off. Other Vison customers get a
                // one-shot: isFollow stays true for 1 s, during which SendGPSThread sends 255, 255
                // in its follow bytes, and then NOTIFY_TO_FOLLOW clears it and re-enables the
                // button.
                if (MyApplication.protocol == ProtocolEnum.Vison) {
                    if (CustomerEnum.KAI_ZHENG == MyApplication.CUSTOMER) {
                        isFollow = !isFollow;
                        if (isFollow) {
                            followBtn.setBackgroundResource(R.drawable.icon_follow_press);
                        } else {
                            followBtn.setBackgroundResource(R.drawable.icon_follow_normal);
                        }
                    } else {
                        followBtn.setEnabled(false);
                        isFollow = true;
                        followBtn.setBackgroundResource(R.drawable.icon_follow_press);
                        handler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_FOLLOW, 1000);
                    }
                }
                // LanGuang: turning on starts streaming the phone position and pulses mFollowValue
                // for 1 s; turning off stops the stream and pulses mCancelValue for 1 s instead.
                if (MyApplication.protocol == ProtocolEnum.LanGuang) {
                    isFollow = !isFollow;
                    if (isFollow) {
                        followBtn.setBackgroundResource(R.drawable.icon_follow_press);
                        if (sendGPSByLgThread == null) {
                            sendGPSByLgThread = new SendGPSByLgThread();
                            sendGPSByLgThread.start();
                        }
                        mFollowValue = 1;
                        handler.sendEmptyMessageDelayed(NOTIFY_INIT_FOLLOW_INFO, 1000);
                    } else {
                        followBtn.setBackgroundResource(R.drawable.icon_follow_normal);
                        if (sendGPSByLgThread != null) {
                            sendGPSByLgThread.cancel();
                            sendGPSByLgThread = null;
                        }
                        mCancelValue = 1;
                        handler.sendEmptyMessageDelayed(NOTIFY_INIT_CANCEL_INFO, 1000);
                    }
                }
                // BiTe: turning on only starts the phone position stream; turning off cancels it
                // and sends command 6, the same command this class sends to cancel cycling and
                // waypoint flight.
                if (MyApplication.protocol == ProtocolEnum.BiTe) {
                    isFollow = !isFollow;
                    if (isFollow) {
                        followBtn.setBackgroundResource(R.drawable.icon_follow_press);
                        if (sendBiteGPSThread == null) {
                            sendBiteGPSThread = new SendBiteGPSThread();
                            sendBiteGPSThread.start();
                        }
                    } else {
                        followBtn.setBackgroundResource(R.drawable.icon_follow_normal);
                        if (sendBiteGPSThread != null) {
                            sendBiteGPSThread.cancel();
                            sendBiteGPSThread = null;
                        }
                        DataTransformUtils.getInstance().commandData(6);
                    }
                }

                break;
            // 陀螺仪校准
            case R.id.gyro_calibration_btn:
                // BiTe sends calibration code 0xF1 immediately, and the XM BiTe customers also see
                // startGeomagneticPd, whose text then follows data[1] of the calibration status
                // frame. Other protocols pulse mlevelCorrect for 1 s, cleared by message 2011.
                // Either way the button is dimmed for that second.
                if (MyApplication.protocol == ProtocolEnum.BiTe) {
                    DataTransformUtils.getInstance().calibration(0XF1);
                    if (MyApplication.BITECUSTOMER == BiteCustomerEnum.XM01 || MyApplication.BITECUSTOMER == BiteCustomerEnum.XM02 || MyApplication.BITECUSTOMER == BiteCustomerEnum.XM_02) {
                        if (startGeomagneticPd == null) {
                            startGeomagneticPd = new ProgressDialog(this);
                            startGeomagneticPd.setCanceledOnTouchOutside(true);
                            startGeomagneticPd.setMessage(getString(R.string.text_level_start));
                        }
                        startGeomagneticPd.show();
                    }
                } else {
                    mlevelCorrect = 1;
                }
                gyroCalibrationBtn.setBackgroundResource(R.drawable.icon_gyro_calibration_press);
                ViewUtils.setEnabledByAlpha(gyroCalibrationBtn, false);
                handler.sendEmptyMessageDelayed(2011, 1000);

                break;
            // 地磁校正
            case R.id.level_calibration_btn:
                // Same pattern with code 0xE1, startCompassPd (whose text follows data[0] of the
                // status frame), the flag mearthCorrect and reset message 2010.
                if (MyApplication.protocol == ProtocolEnum.BiTe) {
                    DataTransformUtils.getInstance().calibration(0XE1);
                    if (MyApplication.BITECUSTOMER == BiteCustomerEnum.XM01 || MyApplication.BITECUSTOMER == BiteCustomerEnum.XM02 || MyApplication.BITECUSTOMER == BiteCustomerEnum.XM_02) {
                        if (startCompassPd == null) {
                            startCompassPd = new ProgressDialog(this);
                            startCompassPd.setMessage(getString(R.string.text_gravity_start));
                        }
                        startCompassPd.show();
                    }
                } else {
                    mearthCorrect = 1;
                }
                levelCalibrationBtn.setBackgroundResource(R.drawable.icon_level_calibration_press);
                ViewUtils.setEnabledByAlpha(levelCalibrationBtn, false);
                handler.sendEmptyMessageDelayed(2010, 1000);

                break;
            // 设置
            case R.id.button_fly_setting:
                // XMM900HM and XMM901HM show the pixel popup and skip the settings flow. Otherwise
                // the success counter is reset and the current settings are requested: Vison
                // through SendAnkSetThread until NOTIFY_SETTING_DATA arrives, BiTe through
                // GetSetParamThread every 200 ms until NOTIFY_TO_PARAM arrives. Each thread is
                // started only if none is running.
                if (LGFactory.XMM900HM.equals(MyApplication.LGFACTORY) || LGFactory.XMM901HM.equals(MyApplication.LGFACTORY)) {
                    if (pixelPW == null) {
                        pixelPW = new PixelPW(this);
                    }
                    pixelPW.show(view);
                    break;
                }
                count = 0;
                if (MyApplication.protocol == ProtocolEnum.Vison) {
                    if (null == sendAnkSetThread) {
                        sendAnkSetThread = new SendAnkSetThread();
                        sendAnkSetThread.start();
                    }
                }
                if (MyApplication.protocol == ProtocolEnum.BiTe) {
                    if (getSetParamThread == null) {
                        getSetParamThread = new GetSetParamThread();
                        getSetParamThread.start();
                    }
                }
                settingPopupWindow.show(view);
                break;
            // 返回
            case R.id.button_back_gps:

                finish();
                break;
            case R.id.button_fly_record:
                startActivity(new Intent(this, PlaneRecordActivity.class));
                break;
            // 一键返航
            case R.id.button_fly_back:
                // Return-to-home runs only after the slide confirmation. BiTe follows telemetry:
                // isReturn, set from mode 3 in the last flight-info frame, chooses cancel (6) over
                // start (5). ANGBAO latches oneKeyBack until the next confirmation, with no timed
                // reset. Everyone else gets a 1 s pulse with the button disabled until
                // NOTIFY_TO_BACK.
                final SlidePopupView flyBackPopupView = (SlidePopupView) new XPopup.Builder(this).asCustom(new SlidePopupView(this, true));
                flyBackPopupView.setOnUnLockListener(new SlidePopupView.OnUnLockListener() {
                    @Override
                    public void onSuccess() {
                        if (MyApplication.protocol == ProtocolEnum.BiTe) {
                            if (!isReturn) {
                                DataTransformUtils.getInstance().commandData(5);
                                backFlyBtn.setBackgroundResource(R.drawable.icon_fly_back_press);
                            } else {
                                DataTransformUtils.getInstance().commandData(6);
                                backFlyBtn.setBackgroundResource(R.drawable.icon_fly_back_normal);
                            }
                        } else if (MyApplication.CUSTOMER == CustomerEnum.ANGBAO) {
                            isTurnBack = !isTurnBack;
                            if (isTurnBack) {
                                oneKeyBack = 1;
                                backFlyBtn.setBackgroundResource(R.drawable.icon_fly_back_press);
                            } else {
                                oneKeyBack = 0;
                                backFlyBtn.setBackgroundResource(R.drawable.icon_fly_back_normal);
                            }
                        } else {
                            oneKeyBack = 1;
                            backFlyBtn.setBackgroundResource(R.drawable.icon_fly_back_press);
                            backFlyBtn.setEnabled(false);
                            ViewUtils.setEnabledByAlpha(backFlyBtn, false);
                            handler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_BACK, 1000);
                        }
                    }
                });
                flyBackPopupView.setRes(R.drawable.ic_popu_returen);
                // The popup text depends on isBackMode, so while telemetry reports return-to-home
                // the same popup is worded for clearing it.
                if (isBackMode) {
                    flyBackPopupView.setTitle(getString(R.string.turn_back_clear));
                    flyBackPopupView.setMessage(getString(R.string.turn_message_clear));
                }else {
                    flyBackPopupView.setTitle(getString(R.string.turn_back));
                    flyBackPopupView.setMessage(getString(R.string.turn_message));
                }

                flyBackPopupView.setHint(getString(R.string.turn_hint));
                flyBackPopupView.show();


                break;
            // 一键起飞
            case R.id.button_fly:

                // Takeoff after slide confirmation: BiTe sends command 3 at once, others raise
                // mToflyValue for 1.5 s (about 18 Vison frames at 80 ms). The land button stays
                // dimmed for the same 1.5 s, and NOTIFY_TO_FLY restores both buttons.
                final SlidePopupView flyPopupView = (SlidePopupView) new XPopup.Builder(this).asCustom(new SlidePopupView(this, true));
                flyPopupView.setOnUnLockListener(new SlidePopupView.OnUnLockListener() {
                    @Override
                    public void onSuccess() {
                        if (MyApplication.protocol == ProtocolEnum.BiTe) {
                            DataTransformUtils.getInstance().commandData(3);
                        } else {
                            mToflyValue = 1;
                        }
                        flyBtn.setBackgroundResource(R.drawable.icon_fly_press);
                        flyBtn.setEnabled(false);
                        ViewUtils.setEnabledByAlpha(landBtn, false);
                        handler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_FLY, 1500);
                    }
                });
                flyPopupView.show();


                break;

            // 一键降落
            case R.id.button_land:

                // Landing mirrors takeoff: command 4 under BiTe or mToLandValue for 1.5 s
                // elsewhere, with the takeoff button dimmed until NOTIFY_TO_LAND.
                final SlidePopupView landPopupView = (SlidePopupView) new XPopup.Builder(this).asCustom(new SlidePopupView(this, true));
                landPopupView.setRes(R.drawable.ic_popu_land);
                landPopupView.setOnUnLockListener(new SlidePopupView.OnUnLockListener() {
                    @Override
                    public void onSuccess() {
                        if (MyApplication.protocol == ProtocolEnum.BiTe) {
                            DataTransformUtils.getInstance().commandData(4);
                        } else {
                            mToLandValue = 1;
                        }
                        landBtn.setBackgroundResource(R.drawable.icon_land_press);
                        landBtn.setEnabled(false);
                        ViewUtils.setEnabledByAlpha(flyBtn, false);
                        handler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_LAND, 1500);
                    }
                });
                landPopupView.setTitle(getString(R.string.land_title));
                landPopupView.setMessage(getString(R.string.land_message));
                landPopupView.setHint(getString(R.string.land_hint));
                landPopupView.show();

                break;

            // 手势识别
            case R.id.button_ges:
                // Gesture control needs raw frames, so setOutputVideo(true) lets onUpdateFrame
                // feed the detector. One DetectorHandThread exists at a time; turning off cancels
                // and drops it, so the next turn-on starts a fresh one bound to this handler for
                // countdown and video messages.
                isHand = !isHand;
                if (isHand) {
                    setOutputVideo(true);
                    buttonGes.setAlpha(0.3f);
                    if (detectorHandThread == null) {
                        detectorHandThread = new DetectorHandThread(handler);
                        setOutputVideo(true);
                        detectorHandThread.start();
                    }
                } else {
                    setOutputVideo(false);
                    buttonGes.setAlpha(1f);
                    if (detectorHandThread != null) {
                        detectorHandThread.cancel();
                        detectorHandThread = null;
                    }
                }
                break;

            // 摇杆控制
            case R.id.button_control:
                // With the sticks off, Vison and LanGuang keep transmitting neutral values because
                // their thread keeps running; BiTe instead stops its control thread, and turning
                // on again starts a new one.
                isControl = !isControl;
                if (isControl) {
                    buttonControl.setBackgroundResource(R.drawable.icon_control_press);
                    middleRl.setVisibility(View.VISIBLE);
                    if (sendControlThread == null) {
                        sendControlThread = new SendControlThread();
                        sendControlThread.start();
                    }
                } else {
                    buttonControl.setBackgroundResource(R.drawable.icon_control_normal);
                    middleRl.setVisibility(View.INVISIBLE);
                    if (MyApplication.protocol == ProtocolEnum.BiTe)
                        if (sendControlThread != null) {
                            sendControlThread.cancel();
                            sendControlThread = null;
                        }
                }

                break;
            case R.id.button_delete:
                // Clearing waypoints also pulses mCancelValue for 1 s; initBean is its only
                // reader, so the cancel reaches the aircraft only under LanGuang.
                mapView.deletePoint();
                mapView.setPointValue(0);
                mapView.setMoreAllowed(true);
                mCancelValue = 1;
                handler.sendEmptyMessageDelayed(NOTIFY_INIT_CANCEL_INFO, 1000);

                break;
            // 删除上一个标记
            case R.id.button_delete_last:
                mapView.cleanLastMarker();
                break;
            // 上锁（解锁）
            case R.id.unlock_btn:
                // BiTe alternates commands 1 and 2 on each tap from a local isLock that starts
                // false, so the first tap sends 1. Other protocols pulse mStartValue for 1 s.
                if (MyApplication.protocol == ProtocolEnum.BiTe) {
                    isLock = !isLock;
                    if (isLock) {
                        DataTransformUtils.getInstance().commandData(1);
                    } else {
                        DataTransformUtils.getInstance().commandData(2);
                    }
                } else {
                    mStartValue = 1;
                }
                unlockBtn.setBackgroundResource(R.drawable.icon_unlock_press);
                unlockBtn.setEnabled(false);
                ViewUtils.setEnabledByAlpha(unlockBtn, false);
                handler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_LOCK, 1000);
                break;
            // 停机
            case R.id.stop_btn:
                // Stop after slide confirmation pulses mStopValue for 1 s; the Vison frame carries
                // it at bit 5 of byte 12 and the LanGuang bean in its stop field.
                final SlidePopupView stopPopupView = (SlidePopupView) new XPopup.Builder(this).asCustom(new SlidePopupView(this, true));
                stopPopupView.setOnUnLockListener(new SlidePopupView.OnUnLockListener() {
                    @Override
                    public void onSuccess() {
                        mStopValue = 1;
                        stopBtn.setBackgroundResource(R.drawable.icon_stop_press);
                        ViewUtils.setEnabledByAlpha(stopBtn,false);
                        handler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_STOP, 1000);
                    }
                });
                stopPopupView.setRes(R.drawable.ic_popu_stop);
                stopPopupView.setTitle(getString(R.string.fly_stop));
                stopPopupView.setMessage(getString(R.string.fly_stop_message));
                stopPopupView.setHint(getString(R.string.turn_hint));
                stopPopupView.show();

                break;
            // 云台上升
            case R.id.gyro_cloud_up:
                // The XM BiTe customers step gyroCloudValue, which the control thread sends in
                // every frame; XMM900HM and XMM901HM pulse mPTZ_V = 1 for 0.5 s; everyone else
                // pulses mearthCloudUp for 1 s, which the Vison frame carries only for ANGBAO and
                // XIAO_MIN.
                if (MyApplication.BITECUSTOMER == BiteCustomerEnum.XM01 || MyApplication.BITECUSTOMER == BiteCustomerEnum.XM02 || MyApplication.BITECUSTOMER == BiteCustomerEnum.XM_02) {
                    if (gyroCloudValue >= 500 && gyroCloudValue < 2500) {
                        gyroCloudValue += 100;
                    }
                    break;
                }
                if (LGFactory.XMM900HM.equals(MyApplication.LGFACTORY) || LGFactory.XMM901HM.equals(MyApplication.LGFACTORY)) {
                    mPTZ_V = 1;
                    gyroCloudUp.setBackgroundResource(R.drawable.ic_cloud_up);
                    ViewUtils.setEnabledByAlpha(gyroCloudUp, false);
                    handler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_EARTH_CLOUD_UP, 500);
                    break;
                }
                mearthCloudUp = 1;
                gyroCloudUp.setBackgroundResource(R.drawable.ic_cloud_up);
                ViewUtils.setEnabledByAlpha(gyroCloudUp, false);
                handler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_EARTH_CLOUD_UP, 1000);
                break;
            // 云台下降
            case R.id.gyro_cloud_down:
                // Mirror of gimbal up: a step of -100 down to 500, mPTZ_V = 2, or a pulse of
                // mearthCloudDown.
                if (MyApplication.BITECUSTOMER == BiteCustomerEnum.XM01 || MyApplication.BITECUSTOMER == BiteCustomerEnum.XM02 || MyApplication.BITECUSTOMER == BiteCustomerEnum.XM_02) {
                    if (gyroCloudValue > 500 && gyroCloudValue <= 2500) {
                        gyroCloudValue -= 100;
                    }
                    break;
                }
                if (LGFactory.XMM900HM.equals(MyApplication.LGFACTORY) || LGFactory.XMM901HM.equals(MyApplication.LGFACTORY)) {
                    mPTZ_V = 2;
                    gyroCloudDown.setBackgroundResource(R.drawable.ic_cloud_down);
                    ViewUtils.setEnabledByAlpha(gyroCloudDown, false);
                    handler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_EARTH_CLOUD_DOWN, 500);
                    break;
                }
                mearthCloudDown = 1;
                gyroCloudDown.setBackgroundResource(R.drawable.ic_cloud_down);
                ViewUtils.setEnabledByAlpha(gyroCloudDown, false);
                handler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_EARTH_CLOUD_DOWN, 1000);
                break;
            case R.id.gyro_room:
                isRoom = !isRoom;
                if (isRoom) {
                    mearthRoom = 0;
                } else {
                    mearthRoom = 1;
                }
                break;
            // 照相
            case R.id.button_photo:
                photograph();
                break;
            // 录像
            case R.id.button_video:

                // isRecording is flipped first and passed on, so videoRecording starts or stops to
                // match it; onPause and the aircraft-triggered capture cases write the same field.
                isRecording = !isRecording;
                videoRecording(isRecording);
                break;
            // 声音
            case R.id.button_voice:
                // isAudio is passed to the recorder on the next videoRecording call, so toggling
                // it mid-recording changes only what that later call receives.
                isAudio = !isAudio;
                if (isAudio) {
                    voiceBtn.setBackgroundResource(R.drawable.icon_voice_press);
                } else {
                    voiceBtn.setBackgroundResource(R.drawable.icon_voice_normal);
                }
                break;

            case R.id.button_media_gps:
                // The album is opened with this class as its return target and this screen
                // finishes, so onDestroy stops every sender while the album is shown.
                startActivity(MediaActivity.intent(getContext(), ControlGpsActivity.class, MyApplication.SAVE_PATH));
                finish();
                break;
            case R.id.button_rev_gps:
                FunctionHelper.switchRev(new OnRevListener() {
                    @Override
                    public void onEnd() {

                    }

                    @Override
                    public void onStart() {

                    }
                });
                break;
            case R.id.button_cycle:
                // Start branches, first match wins: LanGuang XMM900HM/XMM901HM ask for a count in
                // SurroundDialog, other LanGuang factories use a fixed 4, BAO_HONG starts at once
                // with 0, BiTe asks for a count and needs a phone location within 10 m, and the
                // rest ask for a count and call planeCycle. Only the LanGuang and BiTe paths set
                // isCycle here; the flight-status frame also writes it.
                if (!isCycle) {
                    if (MyApplication.protocol == ProtocolEnum.LanGuang) {
                        if (LGFactory.XMM900HM.equals(MyApplication.LGFACTORY) || LGFactory.XMM901HM.equals(MyApplication.LGFACTORY)) {
                            SurroundDialog surroundDialog =new SurroundDialog(getContext());
                            surroundDialog.setOnInputListener(new SurroundDialog.OnInputListener() {
                                @Override
                                public void onInput(int count) {
                                    ConvertUtils.getInstance().sendLangCycle((short) count);
                                    cycleBtn.setBackgroundResource(R.drawable.icon_cycle_press);
                                    mCycleValue = 1;
                                    handler.sendEmptyMessageDelayed(NOTIFY_INIT_CYCLE_INFO, 1000);
                                    isCycle = true;
                                }
                            });
                            surroundDialog.show();
                            break;
                        }
                        ConvertUtils.getInstance().sendLangCycle((short) 4);
                        cycleBtn.setBackgroundResource(R.drawable.icon_cycle_press);
                        mCycleValue = 1;
                        handler.sendEmptyMessageDelayed(NOTIFY_INIT_CYCLE_INFO, 1000);
                        isCycle = true;
                        break;
                    }
                    if (CustomerEnum.BAO_HONG == MyApplication.CUSTOMER) {
                        DataTransformUtils.planeCycle(0f, true);
                        break;
                    }
                    if (MyApplication.protocol == ProtocolEnum.BiTe) {
                        SurroundDialog surroundDialog = new SurroundDialog(getContext());
                        surroundDialog.setOnInputListener(new SurroundDialog.OnInputListener() {
                            @Override
                            public void onInput(int count) {
                                if (nowLocation != null && nowLocation.getAccuracy() < 10) {
                                    isCycle = true;
                                    // The circle centre is the phone position narrowed to float,
                                    // and the altitude is the aircraft's current height truncated
                                    // to whole metres.
                                    DataTransformUtils.getInstance().cycleData((int) planeNowAltitude, count, (float) nowLocation.getLatitude(), (float) nowLocation.getLongitude());
                                    cycleBtn.setBackgroundResource(R.drawable.icon_cycle_press);
                                } else {
                                    showToast(R.string.text_seach_gps);
                                }
                            }
                        });
                        surroundDialog.show();
                        break;
                    }
                    SurroundDialog surroundDialog = new SurroundDialog(getContext());
                    surroundDialog.setOnInputListener(new SurroundDialog.OnInputListener() {
                        @Override
                        public void onInput(int count) {
                            LogUtils.i(count);
                            DataTransformUtils.planeCycle(count, true);
                        }
                    });
                    surroundDialog.show();
                } else {
                    // Stop: LanGuang pulses mCancelValue for 1 s, BiTe sends command 6, and the
                    // rest call planeCycle(0, false).
                    if (MyApplication.protocol == ProtocolEnum.LanGuang) {
                        cycleBtn.setBackgroundResource(R.drawable.icon_cycle_normal);
                        mCancelValue = 1;
                        handler.sendEmptyMessageDelayed(NOTIFY_INIT_CANCEL_INFO, 1000);
                        isCycle = false;
                        break;
                    }
                    if (MyApplication.protocol == ProtocolEnum.BiTe) {
                        DataTransformUtils.getInstance().commandData(6);
                        cycleBtn.setBackgroundResource(R.drawable.icon_cycle_normal);
                        isCycle = false;
                        break;
                    }
                    DataTransformUtils.planeCycle(0f, false);
                }

                break;
            //发送航点
            case R.id.button_send:
                // isSend flips before the location check, and any pending point retry is removed
                // right after, so a tap always ends a running retry loop even when the map has no
                // location yet.
                isSend = !isSend;
                handler.removeMessages(NOTIFY_CHECK_POINT);
                if (mapView.getMyLocation() == null) {
                    break;
                }
                if (MyApplication.protocol == ProtocolEnum.LanGuang) {
                    if (isSend) {
                        // isLgKeYu or drone16 aircraft take points one at a time: point 0 is sent
                        // now and retried every 100 ms through NOTIFY_CHECK_POINT until the
                        // aircraft reports it, and data() sends the rest one by one. Other
                        // LanGuang aircraft get all points in one burst followed by a 1 s
                        // mPointValue pulse.
                        if (DataUtils.isLgKeYu || MyApplication.droneEnum == DroneEnum.drone16) {

                            mapView.setMoreAllowed(false);
                            sendBtn.setBackgroundResource(R.drawable.icon_send_press);
                            sendBtn.setText(R.string.text_stop);
                            lngLats = mapView.getAllLngLat();
                            if (!lngLats.isEmpty()) {
                                ConvertUtils.sendLangPoint(lngLats.get(0), 0, (int) planeNowAltitude);
                                Message message = new Message();
                                message.what = NOTIFY_CHECK_POINT;
                                message.obj = new LGPointBean(lngLats.get(0), 0, (int) planeNowAltitude);
                                handler.sendMessageDelayed(message, 100);
                            }
                            break;
                        }
                        mapView.setMoreAllowed(false);
                        lngLats = mapView.getAllLngLat();
                        if (!lngLats.isEmpty()) {
                            for (int i = 0; i < lngLats.size(); i++) {
                                ConvertUtils.sendLangPoint(lngLats.get(i), i, (int) planeNowAltitude);
                            }
                        }
                        mPointValue = 1;
                        handler.sendEmptyMessageDelayed(NOTIFY_INIT_POINT_INFO, 1000);
                    } else {
                        // Stopping re-enables map editing, clears the upload list and pulses
                        // mCancelValue for 1 s.
                        mapView.setMoreAllowed(true);
                        sendBtn.setBackgroundResource(R.drawable.icon_send_normal);
                        sendBtn.setText(R.string.text_send);
                        mCancelValue = 1;
                        lngLats.clear();
                        handler.sendEmptyMessageDelayed(NOTIFY_INIT_CANCEL_INFO, 1000);
                    }
                    break;
                } else if (MyApplication.protocol == ProtocolEnum.BiTe) {
                    // BiTe sends the whole list with the current altitude, or command 6 when
                    // stopping or when the map holds no points.
                    lngLats = mapView.getAllLngLat();
                    if (isSend && lngLats.size() > 0) {//发送
                        mapView.setMoreAllowed(false);
                        DataTransformUtils.getInstance().flyPointData((int) planeNowAltitude, lngLats);
                    } else {//取消
                        DataTransformUtils.getInstance().commandData(6);
                        mapView.setMoreAllowed(true);
                    }
                    break;
                } else {
                    // Vison: nothing is sent when the map holds no points, whichever way isSend
                    // flipped.
                    lngLats = mapView.getAllLngLat();

                    LogUtils.i("航点数量", lngLats.size());
                    if (isSend && lngLats.size() > 0) {//发送
                        // The new octant type, or a limit above 3 points, selects adviceMoreFly;
                        // otherwise adviceMoreFlyLegacy is used. Send and cancel call the same encoder
                        // and differ here only in setMoreAllowed.
                        if (DataUtils.isNewOctant || (mapView.getPointMax() > 3)) {
                            DataTransformUtils.adviceMoreFly(mapView.getPointValue(), lngLats);
                        } else {
                            DataTransformUtils.adviceMoreFlyLegacy(mapView.getPointValue(), lngLats);
                        }

                        mapView.setMoreAllowed(false);
                    } else if (lngLats.size() > 0) {//取消
                        if (DataUtils.isNewOctant || (mapView.getPointMax() > 3)) {
                            DataTransformUtils.adviceMoreFly(mapView.getPointValue(), lngLats);
                        } else {
                            DataTransformUtils.adviceMoreFlyLegacy(mapView.getPointValue(), lngLats);
                        }

                        mapView.setMoreAllowed(true);
                    }
                }
                break;
            case R.id.zoom_btn:
                // Each toggle resets the zoom to 1.0. While zoom is on, VR and music are dimmed
                // and pinch zoom is enabled through setTouchZoomScale.
                isZoom =!isZoom;
                mScaleFactor = MIN_SCALE_FACTOR;
                FunctionHelper.setZoomScale(Zoom.CENTER_INVARIANT, mScaleFactor);
                if (isZoom){
                    zoomInBtn.setVisibility(View.VISIBLE);
                    zoomOutBtn.setVisibility(View.VISIBLE);
                    zoomBtn.setBackgroundResource(R.drawable.icon_zoom_press);
                    ViewUtils.setEnabledByAlpha(buttonVrGps,false);
                    ViewUtils.setEnabledByAlpha(musicBtn,false);
                    setTouchZoomScale(true);
                }else {
                    zoomInBtn.setVisibility(View.GONE);
                    zoomOutBtn.setVisibility(View.GONE);
                    zoomBtn.setBackgroundResource(R.drawable.icon_zoom);
                    setTouchZoomScale(false);
                    ViewUtils.setEnabledByAlpha(buttonVrGps,true);
                    ViewUtils.setEnabledByAlpha(musicBtn,true);
                }
                break;
            case R.id.zoom_in_btn:
                // zoom_in_btn lowers the scale by 0.05 and zoom_out_btn raises it; each step is
                // followed by a clamp to the allowed range.
                if(mScaleFactor > MIN_SCALE_FACTOR)
                    mScaleFactor -= 0.05f;
                if(mScaleFactor < MIN_SCALE_FACTOR)
                    mScaleFactor = MIN_SCALE_FACTOR;
                FunctionHelper.setZoomScale(Zoom.CENTER_INVARIANT, mScaleFactor);
                break;
            case R.id.zoom_out_btn:
                // Float steps can pass the limit: after a pinch leaves 4.98, one press gives about
                // 5.03, which the next line sets back to 5.0.
                if(mScaleFactor < MAX_SCALE_FACTOR)
                    mScaleFactor += 0.05f;
                if(mScaleFactor > MAX_SCALE_FACTOR)
                    mScaleFactor = MAX_SCALE_FACTOR;
                FunctionHelper.setZoomScale(Zoom.CENTER_INVARIANT, mScaleFactor);
                break;
            case R.id.gps_ll:
                // Opens SeekPlaneActivity on the third tap when each tap comes within 1 s of the
                // one before: taps at 0, 0.4 and 0.8 s give counts 0, 1 and 2. A gap of 1 s or
                // more resets the count to 0, and gpsLl stays disabled for 1.5 s after opening.
                long curTime = System.currentTimeMillis();
                if (curTime - gpsButtonClickTime < 1000) {
                    gpsButtonClickCount++;
                } else {
                    gpsButtonClickCount = 0;
                }
                gpsButtonClickTime = curTime;

                if (gpsButtonClickCount >= 2) {
                    gpsButtonClickCount = 0;
                    gpsLl.setEnabled(false);
                    startActivity(SeekPlaneActivity.class);
                    handler.sendEmptyMessageDelayed(NOTIFY_TYPE_GPS_STATUS_IV, 1500);
                }
                break;
            case R.id.music_btn:
                // Hides the flight controls and shows the edit-mode view; its close listener from
                // initView restores them.
                contentView.setVisibility(View.GONE);
                editModeView.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * While gesture control runs, each decoded frame and the current recording state are handed to
     * the detector thread after the base class has processed the frame.
     */
    @Override
    public void onUpdateFrame(byte[] bytes, int w, int h) {
        super.onUpdateFrame(bytes, w, h);
        if (detectorHandThread != null) {
            detectorHandThread.setYuvInfo(bytes, w, h);
            detectorHandThread.setRecording(isRecording);
        }

    }


    /**
     * Dispatch for frames decoded by the application's parser. Telemetry updates labels and raises
     * the maxima of the open flight record; status frames sync button states; protocol replies end
     * polling threads or advance uploads. Java matches case labels by value, so the default placed
     * in the middle of this switch does not hide the LanGuang cases after it.
     */
    @Override
    public void data(int type, byte[] data) {
        switch (type) {
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_HEGHT:
                // Height arrives in tenths of a metre: 123 shows H:12.3 and sets planeNowAltitude
                // to 12.3. The record keeps the highest value seen.
                short height = ConvertUtils.byteToShort(data);
                heightText.setText("H:" + (height / 10.0));
                float heightMetres = height / 10f;
                planeNowAltitude = height / 10.0;
                initFlightBean();
                if (flightBean.getAltitude() < heightMetres) {
                    flightBean.setAltitude(heightMetres);
                }
                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_VERTICAL_DISTANCE:
                // Like the height case but decoded with byte2Short, and it does not update
                // planeNowAltitude, so waypoint and cycle altitudes ignore this frame type.
                short heightShort = ConvertUtils.byte2Short(data);
                heightText.setText("H:" + (heightShort / 10.0));
                float heightF = heightShort / 10f;
                initFlightBean();
                if (flightBean.getAltitude() < heightF) {
                    flightBean.setAltitude(heightF);
                }
                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_DISTANCE:
                // Distance in tenths of a metre. The label shows the raw value, but the record
                // stores at most 500: a reading of 6200 shows D:620.0 and records 500.
                short distance = ConvertUtils.byteToShort(data);
                distanceText.setText("D:" + distance / 10.0);
                float distanceMetres = distance / 10f;
                initFlightBean();
                if (flightBean.getDistance() < distanceMetres) {
                    if (distanceMetres > 500) {
                        distanceMetres = 500;
                    }
                    flightBean.setDistance(distanceMetres);
                }
                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_LEVEL_DISTANCE:
                // Same as the distance case, decoded with byte2Short.
                short distanceShort = ConvertUtils.byte2Short(data);
                distanceText.setText("D:" + distanceShort / 10.0);
                float distanceF = distanceShort / 10f;
                initFlightBean();
                if (flightBean.getDistance() < distanceF) {
                    if (distanceF > 500) {
                        distanceF = 500;
                    }
                    flightBean.setDistance(distanceF);
                }
                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO:
                // The mode value from getHigh4 drives this case. Mode 3 is the return mode, and
                // modes 3 and 5 close the current flight record.
                if (DataTransformUtils.getHigh4(data[0]) == 3) {
                    isReturn = true;
                    backFlyBtn.setBackgroundResource(R.drawable.icon_fly_back_press);
                } else {
                    isReturn = false;
                    backFlyBtn.setBackgroundResource(R.drawable.icon_fly_back_normal);
                }
                if (DataTransformUtils.getHigh4(data[0]) == 5 || DataTransformUtils.getHigh4(data[0]) == 3) {
                    saveFlightBean();
                }
                if (DataTransformUtils.getHigh4(data[0]) == 3){
                    isBackMode = true;
                }else {
                    isBackMode = false;
                }

                // For the XM BiTe customers a low battery replaces the mode text with a red
                // warning and skips the mode labels below. Each such frame queues one visibility
                // flip of gpsText 500 ms later, so the blink rate follows the frame rate.
                if (BiteCustomerEnum.XM01 == MyApplication.BITECUSTOMER || BiteCustomerEnum.XM02 == MyApplication.BITECUSTOMER || MyApplication.BITECUSTOMER == BiteCustomerEnum.XM_02) {
                    if (isLowPower) {
                        gpsText.setTextColor(Color.RED);
                        gpsText.setText(R.string.low_power);
                        LogRecordUtils.addLog("低电");
                        LogUtils.d("低电");
                        // The low-battery sound is queued once, 5 s later. isPowerSound blocks
                        // re-queuing until it plays, and isLowPowerSoundMuted (set by type 167)
                        // suppresses it.
                        if (!isPowerSound && !isLowPowerSoundMuted) {
                            isPowerSound = true;
                            handler.sendEmptyMessageDelayed(NOTIFY_FIRST_LEVEL, 5000);
                        }

                        handler.sendEmptyMessageDelayed(NOTIFY_INIT_FLASHING, 500);
                        break;
                    }
                }
                gpsText.setTextColor(Color.WHITE);
                // Modes 1 to 8 each have a label; any other value leaves the previous text in
                // place.
                if (DataTransformUtils.getHigh4(data[0]) == 0x1) {
                    gpsText.setText(R.string.hold_mode);
                } else if (DataTransformUtils.getHigh4(data[0]) == 0x2) {
                    gpsText.setText(R.string.hold_point_mode);
                } else if (DataTransformUtils.getHigh4(data[0]) == 0x3) {
                    gpsText.setText(R.string.return_mode);
                } else if (DataTransformUtils.getHigh4(data[0]) == 0x4) {
                    gpsText.setText(R.string.fly_mode);
                } else if (DataTransformUtils.getHigh4(data[0]) == 0x5) {
                    gpsText.setText(R.string.down_mode);
                } else if (DataTransformUtils.getHigh4(data[0]) == 0x6) {
                    gpsText.setText(R.string.point_mode);
                } else if (DataTransformUtils.getHigh4(data[0]) == 0x7) {
                    gpsText.setText(R.string.follow_mode);
                } else if (DataTransformUtils.getHigh4(data[0]) == 0x8) {
                    gpsText.setText(R.string.cycle_mode);
                }
                break;

            // 飞机端触发的拍照与录像
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_SEARCH_PHOTO:
                // Aircraft-triggered capture. BiTe codes are 3 photo, 1 start, 2 stop; other
                // protocols use 1 photo, 2 start, 3 stop. A start is acted on only while the timer
                // is hidden, so a repeated start code during a recording does not restart it; a
                // stop is always passed on.
                byte recordCmd = data[0];
                if (MyApplication.protocol == ProtocolEnum.BiTe) {
                    if (recordCmd == 3) {
                        photograph();
                    } else if (recordCmd == 1) {
                        isRecording = true;
                        if (videoTimeButton.getVisibility() == View.GONE) {
                            videoRecording(true);
                        }
                    } else if (recordCmd == 2) {
                        isRecording = false;
                        videoRecording(false);
                    }
                    break;
                }
                if (recordCmd == 1) {
                    photograph();
                } else if (recordCmd == 2) {
                    isRecording = true;
                    if (videoTimeButton.getVisibility() == View.GONE) {
                        videoRecording(true);
                    }
                } else if (recordCmd == 3) {
                    videoRecording(false);
                    isRecording = false;
                }
                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_PLANE_V:
                if (MyApplication.protocol == ProtocolEnum.BiTe) {
                    // BiTe sends a percentage in one signed byte. Levels: above 90 is 5, above 80
                    // is 4, above 60 is 3, above 40 is 2, above 20 is 1, and 20 or below is 0; a
                    // value over 100 matches no band and keeps the previous icon.
                    int PowerPercent = data[0];
                    powerText.setText(PowerPercent + "%");
                    if (PowerPercent <= 100 && PowerPercent > 90) {
                        planePower.setImageLevel(5);
                    } else if (PowerPercent <= 90 && PowerPercent > 80) {
                        planePower.setImageLevel(4);
                    } else if (PowerPercent <= 80 && PowerPercent > 60) {
                        planePower.setImageLevel(3);
                    } else if (PowerPercent <= 60 && PowerPercent > 40) {
                        planePower.setImageLevel(2);
                    } else if (PowerPercent <= 40 && PowerPercent > 20) {
                        planePower.setImageLevel(1);
                    } else if (PowerPercent <= 20) {
                        planePower.setImageLevel(0);
                    }
                    break;
                }
                // Other protocols send battery voltage in hundredths of a volt, mapped linearly
                // from 6.8 V (0 %) to 8.4 V (100 %). For 780: 7.80 V, (7.80 - 6.8) * 100 / 1.6 =
                // 62.5, shown as 62 % with level 3. Above 8.4 V shows 100 % and below 6.8 V shows
                // NA.
                double value = ConvertUtils.byte2Short(data);
                float power = (float) (value / 100);
                float powerValue = (float) ((power - 6.8) * 100 / (8.4 - 6.8));
                if (power <= 8.4 && power > 8.2) {
                    powerText.setText((int) powerValue + "%");
                    planePower.setImageLevel(5);
                } else if (power <= 8.2 && power > 8.0) {
                    powerText.setText((int) powerValue + "%");
                    planePower.setImageLevel(4);
                } else if (power <= 8.0 && power > 7.6) {
                    powerText.setText((int) powerValue + "%");
                    planePower.setImageLevel(3);
                } else if (power <= 7.6 && power > 7.2) {
                    powerText.setText((int) powerValue + "%");
                    planePower.setImageLevel(2);
                } else if (power <= 7.2 && power > 6.8) {
                    powerText.setText((int) powerValue + "%");
                    planePower.setImageLevel(1);
                } else if (power > 8.4) {
                    powerText.setText("100%");
                    planePower.setImageLevel(5);
                } else if (power < 6.8) {
                    powerText.setText("NA");
                    planePower.setImageLevel(0);
                }
                break;
            case 217:
                // Type 217 updates the DS label in tenths: BiTe from one signed byte, others from
                // a two-byte short.
                if (MyApplication.protocol == ProtocolEnum.BiTe) {
                    short biteDs = data[0];
                    dsText.setText("DS:" + biteDs / 10.0);
                    initFlightBean();
                    break;
                }
                short ds = ConvertUtils.byte2Short(data);
                dsText.setText("DS:" + ds / 10.0);
                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_SEARCH_STAUS:
                // A status frame longer than 4 bytes switches DataUtils.isNewOctant on, which
                // changes the waypoint encoder used by the send button; nothing in this class
                // switches it off.
                if (data.length > 4) {
                    if (!DataUtils.isNewOctant) {
                        DataUtils.isNewOctant = true;
                    }
                }
                // Bits of data[0]: 1 flying, 3 following, 4 cycling, 5 waypoint flight, 6
                // returning; bit 3 of data[1] means the control link is lost. Each is read as (b
                // >> n & 1), so a byte 0x12 gives flying and cycling.
                boolean isFlying = (data[0] >> 1 & 0x01) > 0;
                boolean isFollowing = (data[0] >> 3 & 0x01) > 0;
                boolean isCycling = (data[0] >> 4 & 0x01) > 0;
                boolean isPointFlying = (data[0] >> 5 & 0x01) > 0;
                boolean isBack = (data[0] >> 6 & 0x01) > 0;

                boolean isLose = (data[1] >> 3 & 0x01) > 0;

                // KAI_ZHENG keeps its local button states; everyone else mirrors the aircraft,
                // including isCycle, so the next cycle tap starts or stops according to the
                // aircraft's report.
                if (CustomerEnum.KAI_ZHENG != MyApplication.CUSTOMER) {
                    if (isFollowing) {
                        followBtn.setBackgroundResource(R.drawable.icon_follow_press);
                    } else {
                        followBtn.setBackgroundResource(R.drawable.icon_follow_normal);
                    }
                    if (isCycling) {
                        this.isCycle = true;
                        cycleBtn.setBackgroundResource(R.drawable.icon_cycle_press);
                    } else {
                        this.isCycle = false;
                        cycleBtn.setBackgroundResource(R.drawable.icon_cycle_normal);
                    }
                    if (isPointFlying) {
                        sendBtn.setBackgroundResource(R.drawable.icon_send_press);
                        sendBtn.setText(R.string.text_stop);
                    } else {
                        sendBtn.setBackgroundResource(R.drawable.icon_send_normal);
                        sendBtn.setText(R.string.text_send);
                    }
                }

                if (isBack) {
                    cycleBtn.setBackgroundResource(R.drawable.icon_cycle_normal);
                }
                if (isBack) {
                    isBackMode = true;
                }else {
                    isBackMode = false;
                }

                // Link loss hides the stick panel and disables the control button until a frame
                // without the bit re-enables it.
                if (isLose) {
                    middleRl.setVisibility(View.INVISIBLE);
                    buttonControl.setBackgroundResource(R.drawable.icon_control_normal);
                    buttonControl.setEnabled(false);
                    ViewUtils.setEnabledByAlpha(buttonControl, false);
                    gpsText.setText(R.string.control_connect);
                } else {
                    buttonControl.setEnabled(true);
                }

                if (isFlying) {
                    initFlightBean();
                }

                // ANGBAO reads data[2] to data[4]. byteToBit adds two bits, so gsensor and compass
                // range 0 to 2 (0xC0 in data[4] gives gsensor 2). The first matching condition
                // picks the text, in the order gsensor, compass, isBack, lowBattery,
                // magneticInterference, following, cycling, waypoint, noheader, isBeginner,
                // isIndoor; lowBattery and magneticInterference also make it blink.
                if (CustomerEnum.ANGBAO == MyApplication.CUSTOMER) {

                    int gsensor = byteToBit(data[4], 6, 7);
                    int compass = byteToBit(data[4], 4, 5);
                    boolean isIndoor = (data[4] >> 3 & 1) > 0;
                    boolean noheader = (data[4] >> 1 & 1) > 0;

                    boolean magneticInterference = (data[3] >> 3 & 1) > 0;

                    boolean isBeginner = (data[2] >> 3 & 1) > 0;
                    boolean lowBattery = (data[2] >> 1 & 1) > 0;
                    LogUtils.d("ADDDDDDDD-----------2", isIndoor == true ? 1 : 0);
                    gpsText.setTextColor(Color.WHITE);
                    gyroRoom.setSelected(isIndoor == true);
                    String msg = "";
                    if (gsensor == 2) {
                        msg = "陀螺仪未校准";
                    } else if (gsensor == 1) {
                        msg = "陀螺仪校准中";
                    } else if (compass == 2) {
                        msg = "磁力计未校准";
                    } else if (compass == 1) {
                        msg = "磁力计校准中";
                    } else if (isBack) {
                        msg = "返航中";
                    } else if (lowBattery == true) {
                        gpsText.setTextColor(Color.RED);
                        msg = "飞机低电";
                    } else if (magneticInterference == true) {
                        gpsText.setTextColor(Color.BLUE);
                        msg = "地磁干扰大";
                    } else if (isFollowing) {
                        msg = "跟随中";
                    } else if (isCycling) {
                        msg = "环绕中";
                    } else if (isPointFlying) {
                        msg = "航点飞行中";
                    } else if (noheader == true) {
                        msg = "无头模式";
                    } else if (isBeginner == true) {
                        msg = "新手模式";
                    } else if (isIndoor == true) {
                        msg = "室内模式";
                        // Indoor mode with a level of 8 or more from the GPS frame also raises a
                        // long toast.
                        if (mGpsLevel >= 8) {
                            ToastUtils.showLongSafe("您在室外请切换为gps模式");
                        }
                    } else if (isIndoor == false) {
                        msg = "正常模式";
                    }

                    gpsText.setText(msg);

                    if (lowBattery == true || magneticInterference == true) {
                        handler.sendEmptyMessageDelayed(NOTIFY_INIT_FLASHING, 500);
                    } else {
                        handler.removeMessages(NOTIFY_INIT_FLASHING);
                    }
                }

                // Bit 7 of data[2] reveals the calibration buttons; a clear bit does not hide them
                // again.
                DataUtils.isOctant = ((data[2] >> 7 & 1) == 0 ? false : true);
                if (DataUtils.isOctant) {
                    gyroCalibrationBtn.setVisibility(View.VISIBLE);
                    levelCalibrationBtn.setVisibility(View.VISIBLE);
                }
                boolean rearLeftOverload = (data[2] >> 6 & 1) > 0;

                boolean rearRightOverload = (data[2] >> 5 & 1) > 0;
                boolean frontRightOverload = (data[2] >> 4 & 1) > 0;
                boolean frontLeftOverload = (data[2] >> 3 & 1) > 0;
                boolean windWarning = (data[3] >> 4 & 1) > 0;
                boolean gpsWeak = (data[3] >> 5 & 1) > 0;

                // Only the first active warning in this order is offered, and showAlertToast shows
                // at most one toast per 5 s across all warnings.
                if (frontLeftOverload) {
                    showAlertToast(getString(R.string.front_left_motor_overload));
                } else if (frontRightOverload) {
                    showAlertToast(getString(R.string.front_right_motor_overload));
                } else if (rearRightOverload) {
                    showAlertToast(getString(R.string.right_motor_overload_after_aircraft));
                } else if (rearLeftOverload) {
                    showAlertToast(getString(R.string.left_motor_overload_after_aircraft));
                } else if (windWarning) {
                    showAlertToast(getString(R.string.the_wind_warns_the_cautious_flight));
                } else if (gpsWeak) {
                    showAlertToast(getString(R.string.gps_signal_weak_warning));
                }


                // A flying-to-landed change saves the record. lastFlyState starts at 0, so the
                // first frame can open a record but cannot close one.
                if (lastFlyState == 1 && !isFlying) {
                    LogUtils.i("飞机降落----");
                    saveFlightBean();
                }
                lastFlyState = isFlying ? 1 : 0;

                break;
            case 211:
                // Type 211 applies customer-specific waypoint limits and buttons; for ANGBAO it
                // repeats the setAngBao call made in onCreate.
                if (MyApplication.CUSTOMER != null) {
                    switch (MyApplication.CUSTOMER) {
                        case JIA_QI:
                            mapView.setPointMax(16);
                            break;
                        case BAO_HONG:
                            mapView.setPointMax(20);
                            gyroCalibrationBtn.setVisibility(View.VISIBLE);
                            levelCalibrationBtn.setVisibility(View.VISIBLE);
                            break;
                        case KAI_ZHENG:
                            mapView.setPointMax(8);
                            break;
                        case XINGHAIHONG:
                            gyroCalibrationBtn.setVisibility(View.VISIBLE);
                            levelCalibrationBtn.setVisibility(View.VISIBLE);
                            break;
                        case ANGBAO:
                            setAngBao();
                            break;

                        default:
                            break;
                    }
                }
                break;

            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_GPS:
                // data[0] is shown as a number in gpsHint and kept for the ANGBAO indoor-mode
                // hint.
                mGpsLevel = data[0];
                gpsHint.setText("" + mGpsLevel);
                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_SEARCH_CALIBRATION:
                // Only the XM BiTe customers use this frame. data[0] drives startCompassPd and
                // data[1] drives startGeomagneticPd, and a dialog that was never created ignores
                // its byte. Fail or success is shown only after a start code (0) was seen, and
                // both dialogs then close 1 s later through NOTIFY_TO_MSG_CALIBRATION.
                if (BiteCustomerEnum.XM01 != MyApplication.BITECUSTOMER && BiteCustomerEnum.XM02 != MyApplication.BITECUSTOMER && MyApplication.BITECUSTOMER != BiteCustomerEnum.XM_02) {
                    break;
                }
                int compass = data[0];
                LogUtils.d("校准", compass);
                if (startCompassPd != null) {
                    switch (compass) {
                        case 0x00://启动校准
                            isCompass = true;
                            startCompassPd.setMessage(getString(R.string.text_level_roll));
                            break;
                        case 0x01://校准失败
                            if (isCompass) {
                                startCompassPd.setMessage(getString(R.string.text_gravity_fail));
                                handler.sendEmptyMessageDelayed(NOTIFY_TO_MSG_CALIBRATION, 1000);
                                isCompass = false;
                            }
                            break;
                        case 0x02://校准成功
                            if (isCompass) {
                                startCompassPd.setMessage(getString(R.string.text_gravity_success));
                                handler.sendEmptyMessageDelayed(NOTIFY_TO_MSG_CALIBRATION, 1000);
                                isCompass = false;
                            }
                            break;
                        case 0x04://请水平翻转飞机 重新校准
                            startCompassPd.setMessage(getString(R.string.text_turn_down));
                            break;
                        default:
                            break;
                    }
                }

                int smartLevel = data[1];
                LogUtils.d("校准", smartLevel);
                if (startGeomagneticPd != null) {
                    switch (smartLevel) {
                        case 0x00:
                            isGeomagnetic = true;
                            startGeomagneticPd.setMessage(getString(R.string.text_level_start));
                            break;
                        case 0x01:
                            if (isGeomagnetic) {
                                startGeomagneticPd.setMessage(getString(R.string.text_level_fail));
                                isGeomagnetic = false;
                                handler.sendEmptyMessageDelayed(NOTIFY_TO_MSG_CALIBRATION, 1000);
                            }
                            break;
                        case 0x02:
                            if (isGeomagnetic) {
                                startGeomagneticPd.setMessage(getString(R.string.text_level_success));
                                isGeomagnetic = false;
                                handler.sendEmptyMessageDelayed(NOTIFY_TO_MSG_CALIBRATION, 1000);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_LOCATION:

                float lng;
                float lat;
                // Both encodings are signed 32-bit degrees times 10^7: BiTe little-endian in
                // data[0..7], others big-endian. The int is widened to float before dividing, and
                // a float keeps about 7 significant digits, so 1139876543 becomes 1139876480 and
                // the result is about 113.98765.
                if (MyApplication.protocol == ProtocolEnum.BiTe) {
                    lng = (data[0] & 0XFF) << 0 | (data[1] & 0XFF) << 8 | (data[2] & 0XFF) << 16 | (data[3] & 0XFF) << 24;


                    lng = lng / 10000000f;
                    lat = ((data[4] & 0xff) << 0 | (data[5] & 0xff) << 8 | (data[6] & 0xff) << 16 | (data[7] & 0xff) << 24);
                    lat = lat / 10000000f;
                } else {

                    lng = (data[3] & 0XFF) << 0 | (data[2] & 0XFF) << 8 | (data[1] & 0XFF) << 16 | (data[0] & 0XFF) << 24;
                    lng = lng / 10000000f;
                    lat = ((data[7] & 0xff) << 0 | (data[6] & 0xff) << 8 | (data[5] & 0xff) << 16 | (data[4] & 0xff) << 24);
                    lat = lat / 10000000f;
                }
                // The drone is drawn only once the map has the user's location, but the last
                // position is saved to preferences on every frame.
                if (mapView.getMyLocation() != null) {
                    mapView.setDroneLocation(lng, lat, 0);
                }
                spUtils.saveLastPoint(new LngLat(lng, lat));
                break;
            case 218:
                // Type 218 sets the VS label in tenths and raises the record's top speed; BiTe
                // sends one signed byte, others a short.
                if (MyApplication.protocol == ProtocolEnum.BiTe) {
                    short baseSpeed = data[0];
                    vsText.setText("VS:" + (baseSpeed / 10.0));
                    float baseSpeedf = baseSpeed / 10f;
                    initFlightBean();
                    if (flightBean.getSpeed() < baseSpeedf) {
                        flightBean.setSpeed(baseSpeedf);
                    }
                } else {
                    short sd = ConvertUtils.byte2Short(data);
                    vsText.setText("VS:" + (sd / 10.0));
                    float sdf = sd / 10f;
                    initFlightBean();
                    if (flightBean.getSpeed() < sdf) {
                        flightBean.setSpeed(sdf);
                    }
                }

                break;
            default:
                break;
            // 藍光

            case SwitchType.NOTIFY_LAN_PLANE_INFO:
                // LanGuang status. The battery bands differ from BiTe: above 95 is level 5, and a
                // value over 100 shows 100 % at level 5.
                LGPlaneBean planeInfoBean = LGDataUtils.convertGetPlaneInfo(data);
                powerText.setText(planeInfoBean.BatVal + "%");
                if (planeInfoBean.BatVal > 95 && planeInfoBean.BatVal <= 100) {
                    planePower.setImageLevel(5);
                } else if (planeInfoBean.BatVal <= 95 && planeInfoBean.BatVal > 80) {
                    planePower.setImageLevel(4);
                } else if (planeInfoBean.BatVal <= 80 && planeInfoBean.BatVal > 60) {
                    planePower.setImageLevel(3);
                } else if (planeInfoBean.BatVal <= 60 && planeInfoBean.BatVal > 40) {
                    planePower.setImageLevel(2);
                } else if (planeInfoBean.BatVal <= 40 && planeInfoBean.BatVal > 20) {
                    planePower.setImageLevel(1);
                } else if (planeInfoBean.BatVal <= 20) {
                    planePower.setImageLevel(0);
                } else if (planeInfoBean.BatVal > 100) {
                    planePower.setImageLevel(5);
                    powerText.setText("100%");
                }

                gpsHint.setText(planeInfoBean.GpsNum + "");
                // Photo is edge-triggered: isPhoto drops after a shot and is restored only when a
                // frame reports Photo 0, so a flag held at 1 across many frames takes one picture.
                if (planeInfoBean.Photo == 1 && isPhoto) {
                    photograph();
                    isPhoto = false;
                }
                if (planeInfoBean.Photo == 0) {
                    isPhoto = true;
                }
                // Recording starts whenever VideoOn and Camera are both 1, and stops only when
                // both are 0 and isVideo shows that this handler started it.
                if (planeInfoBean.VideoOn == 1 && planeInfoBean.Camera == 1) {
                    videoRecording(true);
                    isVideo = true;
                }
                if ((planeInfoBean.VideoOn == 0) && (planeInfoBean.Camera == 0) && isVideo) {
                    isVideo = false;
                    videoRecording(false);
                }
                if (planeInfoBean.Armed == 1) {
                    if (!wasArmed) {
                        wasArmed = true;
                        disarmHandled = false;
                        initFlightBean();
                    }
                }
                if (planeInfoBean.Armed == 0 && !disarmHandled) {
                    disarmHandled = true;
                    wasArmed = false;
                    saveFlightBean();
                }
                // FlyMode 1 counts as return for the popup title. With modeGps 0, isLgKeYu or
                // LSLGCY01 aircraft get a label per FlyMode (4 also marks send as active); others
                // always show indoor mode. modeGps 1 shows GPS mode and resets the send button.
                if (planeInfoBean.FlyMode == 1) {
                    isBackMode =true;
                }else {
                    isBackMode =false;
                }

                if (planeInfoBean.modeGps == 0 ) {
                    if (DataUtils.isLgKeYu || LGFactory.LSLGCY01.equals(MyApplication.LGFACTORY)) {
                        if (planeInfoBean.FlyMode == 0) {
                            gpsText.setText(R.string.indoor_mode);
                        } else if (planeInfoBean.FlyMode == 1) {
                            gpsText.setText(R.string.return_mode);
                        } else if (planeInfoBean.FlyMode == 2) {
                            gpsText.setText(R.string.follow_mode);
                        } else if (planeInfoBean.FlyMode == 3) {
                            gpsText.setText(R.string.surround_mode);
                        } else if (planeInfoBean.FlyMode == 4) {
                            gpsText.setText(R.string.navigational_point_mode);
                            sendBtn.setBackgroundResource(R.drawable.icon_send_press);
                            sendBtn.setText(R.string.text_stop);
                        }
                    } else {
                        gpsText.setText(R.string.indoor_mode);
                    }
                } else if (planeInfoBean.modeGps == 1) {
                    gpsText.setText(R.string.gps_mode);
                    sendBtn.setBackgroundResource(R.drawable.icon_send_normal);
                    sendBtn.setText(R.string.text_send);
                }
                if (DataUtils.isLgKeYu) {
                    gyroCalibrationBtn.setVisibility(View.VISIBLE);
                    levelCalibrationBtn.setVisibility(View.VISIBLE);
                }
                break;
            case SwitchType.NOTIFY_LAN_CYCLE_INFO:
                LGDataUtils.convertGetCycle(data);
                break;
            case SwitchType.NOTIFY_LAN_PLANE_POINT_INFO:
                // Aircraft other than isLgKeYu or drone16 only have the reply decoded. For the
                // one-at-a-time upload, PointNum + 1 is the next index: with 3 points, replies 0
                // and 1 send points 1 and 2, and reply 2 gives 3, which equals the size and ends
                // the upload with a 1 s mPointValue pulse. Each reply first removes the running
                // retry.
                if (!DataUtils.isLgKeYu && MyApplication.droneEnum != DroneEnum.drone16) {
                    LGDataUtils.convertGetFlyLine(data);
                    break;
                }

                int index = LGDataUtils.convertGetFlyLine(data).PointNum + 1;
                LogUtils.i("收到航点数:" + index);
                handler.removeMessages(NOTIFY_CHECK_POINT);
                if (index < lngLats.size()) {
                    ConvertUtils.sendLangPoint(lngLats.get(index), index, (int) planeNowAltitude);
                    Message message = new Message();
                    message.what = NOTIFY_CHECK_POINT;
                    message.obj = new LGPointBean(lngLats.get(index), index, (int) planeNowAltitude);
                    handler.sendMessageDelayed(message, 100);
                } else if (index == lngLats.size()) {
                    mPointValue = 1;
                    handler.sendEmptyMessageDelayed(NOTIFY_INIT_POINT_INFO, 1000);
                }
                break;
            case SwitchType.NOTIFY_LAN_PLANE_GPS_INFO:
                // Coordinates arrive as degrees times 10^7. XMM901HM altitude is used as sent; for
                // other factories it is converted by (raw - 1000) / 10, so 1250 gives 25.0 m.
                LGPlaneGpsBean lgPlaneGpsBean = LGDataUtils.convertGetPlaneGpsInfo(data);
                float Planelat = lgPlaneGpsBean.AirplaneLat / 10000000f;
                float PlaneLon = lgPlaneGpsBean.AirplaneLon / 10000000f;
                if (mapView.getMyLocation() != null) {
                    mapView.setDroneLocation(PlaneLon, Planelat, 0);
                }
                if (LGFactory.XMM901HM.equals(MyApplication.LGFACTORY)){
                    planeNowAltitude = lgPlaneGpsBean.Altitude;
                }else {
                    planeNowAltitude = (lgPlaneGpsBean.Altitude - 1000) / 10.0;
                }
                heightText.setText("H:" + planeNowAltitude);
                initFlightBean();
                if (flightBean.getAltitude() < planeNowAltitude) {
                    flightBean.setAltitude((float) planeNowAltitude);
                }
                double planeDistance;
                // Distance is used as sent for LSLGCY01 and XMM901HM and divided by 10 otherwise;
                // as in the other distance cases the record caps it at 500. Speed and Velocity are
                // in tenths.
                if (LGFactory.LSLGCY01.equals(MyApplication.LGFACTORY)||LGFactory.XMM901HM.equals(MyApplication.LGFACTORY)) {
                    planeDistance = lgPlaneGpsBean.Distance;
                } else {
                    planeDistance = lgPlaneGpsBean.Distance / 10.0;
                }
                distanceText.setText("D:" + planeDistance);
                if (flightBean.getDistance() < planeDistance) {
                    if (planeDistance > 500) {
                        planeDistance = 500;
                    }
                    flightBean.setDistance((float) planeDistance);
                }
                double speed = lgPlaneGpsBean.Speed / 10.0;
                vsText.setText("VS:" + speed);
                if (flightBean.getSpeed() < speed) {
                    flightBean.setSpeed((float) speed);
                }
                dsText.setText("DS:" + lgPlaneGpsBean.Velocity / 10.0);
                break;
            case SwitchType.NOTIFY_LAN_PLANE_SET_INFO:
                // A 30/30 distance and height pair is passed as true in the first argument of
                // setLgData. The reply closes the settings popup, and the success dialog appears
                // only for the first reply since the popup opened, closing itself after 1.5 s.
                LGGetSettingBean bean = LGDataUtils.convertGetSetInfo(data);
                if (bean.Maxdistance == 30 && bean.Maxhigh == 30) {
                    settingPopupWindow.setLgData(true, bean.Maxdistance, bean.Maxhigh);
                } else {
                    settingPopupWindow.setLgData(false, bean.Maxdistance, bean.Maxhigh);
                }

                count++;
                if (settingPopupWindow != null) {
                    settingPopupWindow.dismiss();
                }
                settingPopupWindow.onSaveSuccess();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.set_success));
                final AlertDialog dialog = builder.create();
                if (count == 1) {
                    dialog.show();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 1500);
                break;
            case SwitchType.NOTIFY_SETTING_DATA:
                // Four bytes read unsigned: altitude, distance, version and flag. 255 in the flag
                // counts only while SendAnkSetThread is still polling, so a late copy after
                // polling stopped passes false. The reply ends the polling.
                int settingAltitude = data[0] & 0xFF;
                int settingDistance = data[1] & 0xFF;
                int settingVersion = data[2] & 0xFF;
                int noviceFlag = data[3] & 0xFF;
                if (noviceFlag == 255 && sendAnkSetThread != null) {
                    settingPopupWindow.setData(true, settingDistance, settingAltitude, settingVersion);
                } else {
                    settingPopupWindow.setData(false, settingDistance, settingAltitude, settingVersion);
                }

                LogUtils.d("VISON数据", noviceFlag, settingDistance, settingAltitude);
                if (sendAnkSetThread != null) {
                    sendAnkSetThread.cancel();
                    sendAnkSetThread = null;
                }
                break;
            case SwitchType.NOTIFY_TO_SETTING:
                // Result 1 runs the same close-and-confirm steps as the LanGuang settings reply; 0
                // and other values do nothing.
                int result = data[0];
                if (result == 0) {

                } else if (result == 1) {
                    count++;
                    if (settingPopupWindow != null) {
                        settingPopupWindow.dismiss();
                    }
                    settingPopupWindow.onSaveSuccess();
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                    builder1.setMessage(getResources().getString(R.string.set_success));
                    final AlertDialog dialog1 = builder1.create();
                    if (count == 1) {
                        dialog1.show();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog1.dismiss();
                        }
                    }, 1500);


                }
                break;
            case SwitchType.NOTIFY_TO_PARAM:
                // The parameter reply ends GetSetParamThread polling. Distance and height limits
                // come from two bytes each, 30/30 gives true as setData's first argument, and the
                // version argument is fixed at 10.
                if (getSetParamThread != null) {
                    getSetParamThread.cancel();
                    getSetParamThread = null;
                }
                int distanceLimit = DataTransformUtils.getInt(new byte[]{data[0], data[1]});
                int heightLimit = DataTransformUtils.getInt(new byte[]{data[2], data[3]});
                DataTransformUtils.getInt(new byte[]{data[4], data[5]});
                if (distanceLimit == 30 && heightLimit == 30) {
                    settingPopupWindow.setData(true, distanceLimit, heightLimit, 10);
                } else {
                    settingPopupWindow.setData(false, distanceLimit, heightLimit, 10);
                }
                break;
            case SwitchType.NOTIFY_TO_PARAM_STATUS:
                // 1 means saved. In both cases the message shows for 2 s, then the save ends (its
                // dialog closes and the sender stops).
                if (data[0] == 1) {
                    settingPopupWindow.setParamMsg(getString(R.string.set_success));
                    handler.sendEmptyMessageDelayed(NOTIFY_TO_MSG_PARAM, 2000);
                    settingPopupWindow.dismiss();
                    break;
                }
                settingPopupWindow.setParamMsg(getString(R.string.text_set_fail));
                handler.sendEmptyMessageDelayed(NOTIFY_TO_MSG_PARAM, 2000);
                break;
            case SwitchType.NOTIFY_TYPE_PLANE:
                if (BiteCustomerEnum.XM01 != MyApplication.BITECUSTOMER && BiteCustomerEnum.XM02 != MyApplication.BITECUSTOMER && MyApplication.BITECUSTOMER != BiteCustomerEnum.XM_02) {
                    break;
                }
                // Logs lock and flight state for the XM BiTe customers. When the aircraft is not
                // armed or not flying while the battery is low, the low-battery sound is muted
                // from then on.
                int lock = data[0];
                int planeFly = data[1];
                String lockLog = "比特飞机 0: 未解锁 1：已解锁===>" + lock;
                String flyLog = "比特飞机 0: 未起飞 1：已起飞 ===>" + planeFly;
                LogRecordUtils.addLog(lockLog+"\n"+flyLog);
                LogUtils.d(lockLog+"\n"+flyLog);
                if ((lock == 0 || planeFly == 0) && isLowPower) {
                    this.isLowPowerSoundMuted = true;
                }

                break;
            case SwitchType.NOTIFY_TYPE_POWER_LEVEL:
                if (BiteCustomerEnum.XM01 != MyApplication.BITECUSTOMER && BiteCustomerEnum.XM02 != MyApplication.BITECUSTOMER && MyApplication.BITECUSTOMER != BiteCustomerEnum.XM_02) {
                    break;
                }
                // Any level above 0 sets isLowPower, which stays set while this screen exists.
                int electronic = data[0];
                String levelLog = "比特电量等级===>" + electronic;
                LogRecordUtils.addLog(levelLog);
                LogUtils.d(levelLog);
                if (electronic > 0) {
                    isLowPower = true;
                }

                break;
        }
    }

    /**
     * Applies the ANGBAO button set and map limits: 12 waypoints within 300 m with the circular
     * area enabled. Called from onCreate and again for telemetry type 211.
     */
    private void setAngBao() {
        settingPopupWindow.setCustomerEnum(MyApplication.CUSTOMER);
        mapView.setPointMax(12);
        mapView.setMaxDistance(300);
        mapView.setCircleArea(true);
        buttonGes.setVisibility(View.VISIBLE);
        gyroCalibrationBtn.setVisibility(View.VISIBLE);
        levelCalibrationBtn.setVisibility(View.VISIBLE);
        gyroRoom.setVisibility(View.VISIBLE);
        gyroCloudUp.setVisibility(View.VISIBLE);
        gyroCloudDown.setVisibility(View.VISIBLE);
    }

    /**
     * Callbacks from the video layer. A saved photo's path arrives as bytes, is decoded with the
     * platform default charset and passed to the media scanner. The hide-background callback is
     * posted to handler so the fade runs on the main thread; other ids go to the base class.
     */
    @Override
    public void onCbData(int cbId, byte[] data, int len) {
        switch (cbId) {
            // 拍照完成，返回图片路径
            case SwitchType.CB_DATA_SAVE_PHOTO:
                String jpegFile = new String(data, 0, data.length);
                if (!ObjectUtils.isEmpty(jpegFile)) {
                    FileUtils.refreshMediaFile(getContext(), new File(jpegFile));
                    MyApplication.getInstance().isJJRC();
                }

                break;
            case SwitchType.NOTIFY_TYPE_HIDE_BACKGROUND:
                handler.sendEmptyMessage(NOTIFY_HIDE_BG);

                break;
            default:
                super.onCbData(cbId, data, len);
        }
    }


    /**
     * Each fade call lowers the placeholder's alpha by 0.03, clamped at 0, so about 34 callbacks
     * take it from 1 to fully transparent. Passing false only makes it visible again and leaves
     * the alpha as it is.
     */
    public void hideBackGround(boolean fadeOut) {
        if (fadeOut) {
            if (0 != imageBgGps.getAlpha()) {
                float alpha = imageBgGps.getAlpha() - 0.03f;
                if (alpha < 0) {
                    alpha = 0;
                }
                imageBgGps.setAlpha(alpha);
            }
        } else {
            imageBgGps.setVisibility(View.VISIBLE);
        }
    }


    // 双指缩放画面
    private class GestureDetectorListener extends MultiTouchGestureDetector.SimpleOnMultiTouchGestureListener {
        /**
         * The pinch ratio multiplies the current zoom, so 2.0 with a ratio of 1.5 becomes 3.0
         * before the clamp.
         */
        @Override
        public void onScale(MultiTouchGestureDetector detector) {
            mScaleFactor *= detector.getScale();
            // 最小缩放倍数MIN_SCALE_FACTOR，最大缩放倍数MAX_SCALE_FACTOR
            mScaleFactor = Math.max(MIN_SCALE_FACTOR, Math.min(mScaleFactor, MAX_SCALE_FACTOR));
            FunctionHelper.setZoomScale(Zoom.CENTER_INVARIANT, mScaleFactor);
        }
    }

    // 拍照
    private void photograph() {

        // Shots within 800 ms of the last accepted one are ignored. The resolution is then chosen
        // by the first matching branch: VGA2 device types first, then factory strings, then
        // customer and drone checks, and the last fallback lets FunctionHelper use its default.
        // The sound plays only when the capture reports success.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mPhotographLastTime <= 800) return;
        mPhotographLastTime = currentTime;

        OnPhotographListener listener = new OnPhotographListener() {
            @Override
            public void onSuccess() {
                SoundPoolUtils.play(getContext(), R.raw.mic_photograph);
            }
        };
        // VGA2_872ET_320_320 is checked before any customer, so that device always captures at
        // P_480.
        if (PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872ET_320_320) {
            FunctionHelper.photograph(this,MediaPixel.P_480,listener);
        } else if (PlayInfo.deviceType == PlayInfo.DeviceType.VGA2 || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872AT_640_640) {
            if (LGFactory.XMM900HM.equals(MyApplication.LGFACTORY) || LGFactory.XMM901HM.equals(MyApplication.LGFACTORY) || BiteCustomerEnum.XM01 == MyApplication.BITECUSTOMER || BiteCustomerEnum.XM02 == MyApplication.BITECUSTOMER || MyApplication.BITECUSTOMER == BiteCustomerEnum.XM_02 || MyApplication.CUSTOMER == CustomerEnum.XIAO_MIN)
                FunctionHelper.photograph(this, MediaPixel.P_4K, listener);
            else {
                FunctionHelper.photograph(this, MediaPixel.P_720, listener);
            }
        } else if (LGFactory.TXJLGPW0.equals(MyApplication.LGFACTORY)) {
            if (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_720) {
                FunctionHelper.photograph(this, MediaPixel.P_1080, listener);
            } else if (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_1080) {
                FunctionHelper.photograph(this, MediaPixel.P_4K, listener);
            }else if (PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_1||PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_2){
                FunctionHelper.photograph(this,MediaPixel.P_4K,listener);
            }else
            FunctionHelper.photograph(this,listener);
        } else if (LGFactory.LSLGCY01.equals(MyApplication.LGFACTORY)) {
            if (PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_1||PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_2){
                FunctionHelper.photograph(this,MediaPixel.P_4K,listener);
            }else
                FunctionHelper.photograph(this,listener);
        }else if (MyApplication.LGFACTORY.contains(LGFactory.FLYLGCW0)){
            if (PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_1||PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_2){
                FunctionHelper.photograph(this,MediaPixel.P_4K,listener);
            }else if(PlayInfo.deviceType==PlayInfo.DeviceType.UDP_720){
                FunctionHelper.photograph(this,MediaPixel.P_1080,listener);
            }else
                FunctionHelper.photograph(this,listener);

        } else if (LGFactory.XMM900HM.equals(MyApplication.LGFACTORY)|| LGFactory.XMM901HM.equals(MyApplication.LGFACTORY) || BiteCustomerEnum.XM01 == MyApplication.BITECUSTOMER || BiteCustomerEnum.XM02 == MyApplication.BITECUSTOMER || MyApplication.BITECUSTOMER == BiteCustomerEnum.XM_02 || MyApplication.CUSTOMER == CustomerEnum.XIAO_MIN) {
            // For XMM900HM/XMM901HM, the XM BiTe customers and XIAO_MIN, the 2.7K, 4K and FH8856
            // streams are captured at a custom 7680x4320, UDP_720 at P_6K_6144_3456, and
            // everything else at P_4K.
            if (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_2_7K ||
                    PlayInfo.deviceType == PlayInfo.DeviceType.UDP_4K ||
                    PlayInfo.deviceType == PlayInfo.DeviceType.FH8856_8812cu_4000_1280) {
                FunctionHelper.photograph(this, MediaPixel.setCustom(7680,4320), listener);
            }else
            if (PlayInfo.deviceType==PlayInfo.DeviceType.UDP_720){
                FunctionHelper.photograph(this,MediaPixel.P_6K_6144_3456,listener);
            }else if (PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_1||PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_2 || PlayInfo.deviceType == PlayInfo.DeviceType.FH8626_ssv6x5x_24g_1920_1280) {
                FunctionHelper.photograph(this, MediaPixel.P_4K, listener);
            } else
                FunctionHelper.photograph(this, MediaPixel.P_4K, listener);
        } else if (DataUtils.isLgKeYu) {
            FunctionHelper.photograph(this, MediaPixel.P_4K, listener);
        } else if (BiteCustomerEnum.QZ_01 == MyApplication.BITECUSTOMER || BiteCustomerEnum.QZ_02 == MyApplication.BITECUSTOMER) {
            if (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_720)
                FunctionHelper.photograph(this, MediaPixel.P_1080, listener);
            else
                FunctionHelper.photograph(this, listener);

        } else if (DroneEnum.drone7 == MyApplication.droneEnum) {
            FunctionHelper.photograph(this, MediaPixel.P_4K, listener);
        } else if (BiteCustomerEnum.HX == MyApplication.BITECUSTOMER){
            if (PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_1||PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_2){
                FunctionHelper.photograph(this,MediaPixel.P_4K,listener);
            }else
                FunctionHelper.photograph(this,listener);
        } else if (BiteCustomerEnum.SXS58_YS == MyApplication.BITECUSTOMER) {
            if (PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_1||PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_2){
                FunctionHelper.photograph(this,MediaPixel.P_4K,listener);
            }else
                FunctionHelper.photograph(this,listener);
        } else if (CustomerEnum.KAI_ZHENG == MyApplication.CUSTOMER) {
            if (PlayInfo.DeviceType.UDP_1080 == PlayInfo.deviceType || PlayInfo.DeviceType.UDP_720 == PlayInfo.deviceType) {
                FunctionHelper.photograph(this, MediaPixel.P_1080, listener);
            } else if (PlayInfo.DeviceType.HZ_5G_1080_2 == PlayInfo.deviceType || PlayInfo.DeviceType.HZ_5G_1080_1 == PlayInfo.deviceType) {
                FunctionHelper.photograph(this, MediaPixel.P_4K, listener);
            } else {
                FunctionHelper.photograph(this, listener);
            }
        } else if (DroneEnum.drone6 == MyApplication.droneEnum) {
            FunctionHelper.photograph(this, MediaPixel.P_4K, listener);
        } else if (CustomerEnum.ANGBAO == MyApplication.CUSTOMER) {
            FunctionHelper.photograph(this, MediaPixel.P_4K, listener);
        } else if (CustomerEnum.XINLi == MyApplication.CUSTOMER) {
            FunctionHelper.photograph(this, MediaPixel.P_4K_4096, listener);
        } else if (CustomerEnum.XINGHAIHONG == MyApplication.CUSTOMER) {
            FunctionHelper.photograph(this, MediaPixel.P_4K, listener);
        } else {
            FunctionHelper.photograph(this, listener);
        }


    }

    /**
     * @param recording 录像状态
     * @describe 录像
     */
    private void videoRecording(boolean recording) {

        // The button background is set to the animated drawable before the listener is built,
        // because the listener starts and stops that same AnimationDrawable. onStart shows and
        // restarts the timer and dims the reverse, media, photo and voice buttons; onStop restores
        // them. A failure calls spUtils.setVideoError, and the isLgKeYu branch below picks P_1080
        // whenever spUtils.isVideoError() is true.
        videoBtn.setBackgroundResource(R.drawable.icon_video_select);
        final AnimationDrawable animationDrawable = (AnimationDrawable) videoBtn.getBackground();
        OnRecordListener listener = new OnRecordListener() {
            @Override
            public void onStart() {
                videoBtn.setTag(true);
                animationDrawable.start();
                videoTimeButton.setVisibility(View.VISIBLE);
                videoTimeButton.setBase(SystemClock.elapsedRealtime());
                videoTimeButton.start();


                buttonRevGps.setEnabled(false);
                ViewUtils.setEnabledByAlpha(buttonRevGps, false);

                mediaBtn.setEnabled(false);
                ViewUtils.setEnabledByAlpha(mediaBtn, false);

                photoBtn.setEnabled(false);
                ViewUtils.setEnabledByAlpha(photoBtn, false);
                ViewUtils.setEnabledByAlpha(voiceBtn, false);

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
                ViewUtils.setEnabledByAlpha(voiceBtn, true);


            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                spUtils.setVideoError();
                LogUtils.i(throwable);
                showToast("录像失败，请重试！");
            }
        };
        // Branches are tried in order: VGA2 types first, then customer and factory checks, with
        // FunctionHelper's default resolution as the fallback.
        if (PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872ET_320_320){
            FunctionHelper.recordByGL(this,recording,isAudio,MediaPixel.P_480,listener);
        }else if (PlayInfo.deviceType == PlayInfo.DeviceType.VGA2 || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872AT_640_640) {
            if (LGFactory.XMM900HM.equals(MyApplication.LGFACTORY) || LGFactory.XMM901HM.equals(MyApplication.LGFACTORY) || BiteCustomerEnum.XM01 == MyApplication.BITECUSTOMER || BiteCustomerEnum.XM02 == MyApplication.BITECUSTOMER || MyApplication.BITECUSTOMER == BiteCustomerEnum.XM_02 || MyApplication.CUSTOMER == CustomerEnum.XIAO_MIN)
                FunctionHelper.recordByGL(this, recording, isAudio, MediaPixel.P_720, listener);
            else {
                FunctionHelper.recordByGL(this, recording, isAudio, MediaPixel.P_720, listener);
            }
        }else if (CustomerEnum.KAI_ZHENG == MyApplication.CUSTOMER) {
            FunctionHelper.recordByGL(this, recording, isAudio, MediaPixel.P_1080, listener);
        } else if (CustomerEnum.XINGHAIHONG == MyApplication.CUSTOMER) {
            FunctionHelper.recordByGL(this, recording, isAudio, MediaPixel.P_1080, listener);
        } else if (MyApplication.LGFACTORY.contains(LGFactory.FLYLGCW0)){
            if (PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_1||PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_2){
                FunctionHelper.recordByGL(this, recording, isAudio, MediaPixel.P_1080, listener);
            }else
                FunctionHelper.recordByGL(this,recording,isAudio,listener);
        } else
            if (LGFactory.XMM900HM.equals(MyApplication.LGFACTORY) || LGFactory.XMM901HM.equals(MyApplication.LGFACTORY) || (BiteCustomerEnum.XM01 == MyApplication.BITECUSTOMER || BiteCustomerEnum.XM02 == MyApplication.BITECUSTOMER || MyApplication.BITECUSTOMER == BiteCustomerEnum.XM_02) || MyApplication.CUSTOMER == CustomerEnum.XIAO_MIN) {
            if (PlayInfo.deviceType == PlayInfo.DeviceType.FH8626_ssv6x5x_24g_1920_1280)
                FunctionHelper.recordByGL(this, recording, isAudio, MediaPixel.P_1080, listener);
            else
                FunctionHelper.recordByGL(this, recording, isAudio, MediaPixel.P_1080, listener);
        } else
            if (DataUtils.isLgKeYu){
                MediaPixel pixel = MediaPixel.P_4K;
                if (spUtils.isVideoError()) {
                    pixel = MediaPixel.P_1080;
                    FunctionHelper.recordByGL(this, recording, isAudio, pixel, listener);
                } else {
                    FunctionHelper.recordByGL(this, recording, isAudio, pixel, listener);

                }
        } else
            FunctionHelper.recordByGL(this, recording, isAudio, listener);

    }


    /**
     * In VR, each finger lift shows the controls and replaces any pending hide with a new one, so
     * only the latest tap's timer runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP){
            if (vrMode) {
                contentView.setVisibility(View.VISIBLE);
                handler.removeMessages(SwitchType.NOTIFY_HIDE_CONTENT_VIEW);
                handler.sendEmptyMessageDelayed(SwitchType.NOTIFY_HIDE_CONTENT_VIEW, 5000);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * @param message 提示信息
     * @describe 提示信息
     */
    private void showAlertToast(String message) {
        // One throttle covers every warning: a second message inside 5 s is dropped, not queued.
        // The toast uses a TextView padded 16 dp by 8 dp and centred on screen.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mAlertToastLastTime <= 5 * 1000) return;
        mAlertToastLastTime = currentTime;
        Toast toast = new Toast(getContext());
        TextView view = new TextView(getContext());
        view.setBackgroundResource(R.drawable.alert_toast_bg);
        view.setTextColor(Color.WHITE);
        view.setTextSize(17);
        int horizontal = ViewUtils.dp2px(getContext(), 16);
        int vertical = ViewUtils.dp2px(getContext(), 8);
        view.setPadding(horizontal, vertical, horizontal, vertical);
        view.setText(message);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The map view needs the activity's lifecycle forwarded to it; the same applies in onPause,
     * onSaveInstanceState and onDestroy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        // A running recording stops when the screen leaves the foreground.
        if (isRecording) {
            isRecording = false;
            videoRecording(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Stops every sender started by this screen. The shared LanGuang thread gets a null bean
     * before it is cancelled and its static reference is cleared, so the next screen's onCreate
     * creates a new one. Unregistering the listener last keeps further frames from reaching this
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }

        if (locationUtils != null) {
            locationUtils.removeLocationListener(this);
        }
        if (MyApplication.protocol == ProtocolEnum.Vison) {
            if (sendGPSThread != null) {
                sendGPSThread.cancel();
            }
        }
        if (sendControlThread != null) {
            sendControlThread.cancel();
        }
        if (sendGPSByLgThread!=null){
            sendGPSByLgThread.cancel();
        }
        // The BiTe heartbeat, status requests and follow stream end with the screen too.
        if (heartBeatThread != null) {
            heartBeatThread.cancel();
        }
        if (planeInfoThread != null) {
            planeInfoThread.cancel();
        }
        if (sendBiteGPSThread != null) {
            sendBiteGPSThread.cancel();
        }
        if (MyApplication.sendLGControlThread != null) {
            MyApplication.sendLGControlThread.setBean(null);
            MyApplication.sendLGControlThread.cancel();
            MyApplication.sendLGControlThread = null;
        }
        MyApplication.getInstance().setAnalysisListener(null);
    }

    /**
     * Keeps the newest phone location; the follow and cycle checks and the GPS sender threads read
     * this field.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.nowLocation = location;

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }


    /**
     * 取 data 中两个位的值之和
     *
     * @param data   数据
     * @param first  第一个位的位置
     * @param second 第二个位的位置
     * @return 两个位之和（0~2）
     */
    public static int byteToBit(byte data, int first, int second) {
        // Sign extension of a negative byte does not change bits 0 to 7, so (byte) 0xC0 with
        // positions 6 and 7 gives 1 + 1 = 2.
        return (data >> first & 1) + (data >> second & 1);
    }

    /**
     * Sends a fixed 7-byte frame every 100 ms while BiTe is active. The checksum XORs bytes 3 to
     * 6; byte 6 is still 0 at that point, so the result is 0x01 ^ 103 ^ 0x01 = 103 (0x67).
     * cancel() clears the flag and interrupts the sleep; the exception is caught, and the loop
     * then sees the flag and ends.
     */
    private class HeartBeatThread extends Thread {
        private boolean isRun = true;

        public HeartBeatThread() {

        }

        @Override
        public void run() {
            while (isRun) {

                byte[] bytes = new byte[7];
                bytes[0] = 66;
                bytes[1] = 84;
                bytes[2] = 0x3c;
                bytes[3] = 0x01;
                bytes[4] = 103;
                bytes[5] = 0x01;
                byte v = 0x00;
                for (int i = 3; i < bytes.length; i++) {
                    v ^= bytes[i] & 0xff;
                }
                bytes[6] = v;
                MyApplication.getInstance().writeUDPCmd(bytes);

                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            isRun = false;
            interrupt();
        }

        public boolean getRun() {
            return isRun;
        }
    }

    /**
     * Same frame layout as the heartbeat with 102 in byte 4 and a 200 ms period, so its checksum
     * works out to 102.
     */
    private class PlaneInfoThread extends Thread {
        private boolean isRun = true;

        public PlaneInfoThread() {

        }

        @Override
        public void run() {
            while (isRun) {

                byte[] bytes = new byte[7];
                bytes[0] = 66;
                bytes[1] = 84;
                bytes[2] = 0x3c;
                bytes[3] = 0x01;
                bytes[4] = 102;
                bytes[5] = 0x01;
                byte v = 0x00;
                for (int i = 3; i < bytes.length; i++) {
                    v ^= bytes[i] & 0xff;
                }
                bytes[6] = v;
                MyApplication.getInstance().writeUDPCmd(bytes);

                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            isRun = false;
            interrupt();
        }

        public boolean getRun() {
            return isRun;
        }
    }

    /**
     * Reads MyApplication.protocol on every pass, so each iteration builds the frame of the
     * currently active protocol: Vison every 80 ms, BiTe every 150 ms, and for any other protocol
     * it only refreshes the LanGuang bean every 80 ms.
     */
    private class SendControlThread extends Thread {
        private boolean isRun = true;


        public SendControlThread() {
        }

        @Override
        public void run() {
            while (isRun) {
                if (MyApplication.protocol == ProtocolEnum.Vison) {
                    // Vison frame, 15 bytes: bytes 5 to 8 carry the sticks, 9 to 11 a fixed 0x10,
                    // bytes 12 and 13 the command bits and byte 14 the checksum. With the sticks
                    // off, the neutral values are 127, 64, 64, 64.
                    byte[] bytes = new byte[15];
                    bytes[0] = (byte) 0xFF;
                    bytes[1] = (byte) 0xFD;
                    bytes[2] = 0x0C;
                    bytes[3] = 1;
                    bytes[4] = 0x04;
                    if (isControl) {
                        // Left Y is doubled into a full byte: 0 gives 1, 127 gives 255, and the
                        // cast keeps the low 8 bits.
                        bytes[5] = (byte) (rockerLeft.getYV() * 2 + 1);
                        // Held below 128 before the cast, which would wrap 128 to -128.
                        bytes[6] = (byte) Math.min(rockerLeft.getXV() + 1, 127);
                        bytes[7] = (byte) Math.min(rockerRight.getYV() + 1, 127);
                        bytes[8] = (byte) Math.min(rockerRight.getXV() + 1, 127);
                    } else {
                        bytes[5] = (byte) (255 / 2);
                        bytes[6] = (byte) 64;
                        bytes[7] = (byte) 64;
                        bytes[8] = (byte) 64;
                    }
                    bytes[9] = (byte) 0x10;
                    bytes[10] = (byte) 0x10;
                    bytes[11] = (byte) 0x10;


                    if (bytes[6] >= 127) {
                        bytes[6] = (byte) 127;
                    } else if (bytes[6] <= 0) {
                        bytes[6] = (byte) 0;
                    }
                    if (bytes[7] >= 127) {
                        bytes[7] = (byte) 127;
                    } else if (bytes[7] <= 0) {
                        bytes[7] = (byte) 0;
                    }
                    if (bytes[8] >= 127) {
                        bytes[8] = (byte) 127;
                    } else if (bytes[8] <= 0) {
                        bytes[8] = (byte) 0;
                    }
                    if (bytes[9] >= 127) {
                        bytes[9] = (byte) 127;
                    } else if (bytes[9] <= 0) {
                        bytes[9] = 0;
                    }

                    // Command bits in byte 12: mSpeedValue unshifted, return at bit 3, mWutouValue
                    // at bit 4, stop at bit 5, takeoff at bit 6, land at bit 7. A takeoff pulse
                    // therefore sets 0x40 in about 18 frames during its 1.5 s.
                    bytes[12] = (byte) (bytes[12] | mSpeedValue);
                    bytes[12] = (byte) (bytes[12] | (oneKeyBack << 3));
                    bytes[12] = (byte) (bytes[12] | (mWutouValue << 4));
                    bytes[12] = (byte) (bytes[12] | (mStopValue << 5)); //停机
                    bytes[12] = (byte) (bytes[12] | (mToflyValue << 6));   //一键起飞
                    bytes[12] = (byte) (bytes[12] | (mToLandValue << 7));    //一键降落
                    // Byte 13: mearthCorrect at bit 0, mlevelCorrect at bit 1, mStartValue at bit
                    // 2; ANGBAO and XIAO_MIN add gimbal up, gimbal down and mearthRoom at bits 3
                    // to 5.
                    bytes[13] = (byte) (bytes[13] | mearthCorrect);  //地磁校正
                    bytes[13] = (byte) (bytes[13] | (mlevelCorrect << 1));  //陀螺仪校正
                    bytes[13] = (byte) (bytes[13] | (mStartValue << 2)); //上锁解锁

                    if (CustomerEnum.ANGBAO == MyApplication.CUSTOMER || CustomerEnum.XIAO_MIN == MyApplication.CUSTOMER) {
                        bytes[13] = (byte) (bytes[13] | (mearthCloudUp << 3));
                        bytes[13] = (byte) (bytes[13] | (mearthCloudDown << 4));
                        bytes[13] = (byte) (bytes[13] | (mearthRoom << 5));
                    }

                    // The checksum is the XOR of bytes 2 to 13.
                    int v = bytes[2] ^ bytes[3] ^ bytes[4];
                    bytes[14] = (byte) (bytes[5] ^ v ^ bytes[6] ^ bytes[7] ^ bytes[8] ^ bytes[9] ^ bytes[10] ^ bytes[11] ^ bytes[12] ^ bytes[13]);
                    MyApplication.getInstance().writeUDPCmd(bytes);

                    try {
                        Thread.sleep(80);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (MyApplication.protocol == ProtocolEnum.BiTe) {
                    int out1,out2,out3,out4;
                    // BiTe axes are 1000 plus v*1000/128 in integer maths: 0 gives 1000, 64 gives
                    // 1500 and 127 gives 1992. outputs is 1500 split into two bytes and is sent on
                    // every axis while the sticks are off.
                    byte[] outputs = DataTransformUtils.getByte(1500);

                    if (isHighSpeed){
                        out1 = 1000 + (rockerRight.getXV()*1000 / 128);
                    } else {
                        // Low speed scales the distance from 1500 by 0.65 and truncates: 127 gives
                        // a = 1992, 492 * 0.65 = 319.8, so 1819; 0 gives 1500 - 325 = 1175;
                        // exactly 64 stays 1500.
                        if (rockerRight.getXV() > 64){
                        double a = 1000 + (rockerRight.getXV()*1000 / 128);
                         out1 = (int)((a-1500) * 0.65) + 1500;
                    }else  if (rockerRight.getXV() < 64){
                        double b = 1500 - (1000 + (rockerRight.getXV()*1000 / 128));
                        out1 = (int) (1500 - (b * 0.65));
                    }else {
                           out1 = 1500;
                    }
                    }

                    if (isHighSpeed){
                        out2 = 1000 + (rockerLeft.getXV()*1000 / 128);
                    }else {
                        if (rockerLeft.getXV() > 64){
                            double a = 1000 + (rockerLeft.getXV()*1000 / 128);
                            out2 = (int)((a-1500) * 0.65) + 1500;
                        }else  if (rockerLeft.getXV() < 64){
                            double b = 1500 - (1000 + (rockerLeft.getXV()*1000 / 128));
                            out2 = (int) (1500 - (b * 0.65));
                        }else {
                            out2 = 1500;
                        }
                    }
                    // isJapan swaps the Y sticks: out3 takes right Y and out4 left Y, otherwise
                    // the reverse. The low-speed scaling applies to out4 and never to out3.
                    if (isJapan){
                        out3 = 1000 + (rockerRight.getYV()*1000 / 128);
                        if (isHighSpeed){
                            out4 = 1000 + (rockerLeft.getYV()*1000 / 128);
                        }else {
                            if (rockerLeft.getYV() > 64){
                                double a = 1000 + (rockerLeft.getYV()*1000 / 128);
                                out4 = 1500 + (int)((a-1500) * 0.65) ;
                            }else  if (rockerLeft.getYV() < 64){
                                double b = 1500 - (1000 + (rockerLeft.getYV()*1000 / 128));
                                out4 = (int) (1500 - (b * 0.65));
                            }else {
                                out4 = 1500;
                            }
                        }
                    }else {
                        out3 = 1000 + (rockerLeft.getYV()*1000 / 128);
                        if (isHighSpeed){
                            out4 = 1000 + (rockerRight.getYV()*1000 / 128);
                        }else {
                            if (rockerRight.getYV() > 64){
                                double a = 1000 + (rockerRight.getYV()*1000 / 128);
                                out4 = 1500 + (int)((a-1500) * 0.65) ;
                            }else  if (rockerRight.getYV() < 64){
                                double b = 1500 - (1000 + (rockerRight.getYV()*1000 / 128));
                                out4 = (int) (1500 - (b * 0.65));
                            }else {
                                out4 = 1500;
                            }
                        }
                    }

                    // BiTe frame, 18 bytes: channel pairs out1, out4, out2, out3 in bytes 5 to 12,
                    // then two gimbal pairs in 13 to 16. The XM BiTe customers always send
                    // gyroCloudValue there, even with the sticks off; others send 1500.
                    byte[] bytes = new byte[18];
                    bytes[0] = 0x42;
                    bytes[1] = 0x54;
                    bytes[2] = 0x3c;
                    bytes[3] = 0x0c;
                    bytes[4] = 0x6b;
                    if (isControl) {
                        bytes[5] = DataTransformUtils.getByte(out1)[0];
                        bytes[6] = DataTransformUtils.getByte(out1)[1];
                        bytes[7] = DataTransformUtils.getByte(out4)[0];
                        bytes[8] = DataTransformUtils.getByte(out4)[1];
                        bytes[9] = DataTransformUtils.getByte(out2)[0];
                        bytes[10] = DataTransformUtils.getByte(out2)[1];
                        bytes[11] = DataTransformUtils.getByte(out3)[0];
                        bytes[12] = DataTransformUtils.getByte(out3)[1];
                        if (MyApplication.BITECUSTOMER == BiteCustomerEnum.XM01 || MyApplication.BITECUSTOMER == BiteCustomerEnum.XM02 || MyApplication.BITECUSTOMER == BiteCustomerEnum.XM_02) {
                            bytes[13] = DataTransformUtils.getByte(gyroCloudValue)[0];
                            bytes[14] = DataTransformUtils.getByte(gyroCloudValue)[1];
                            bytes[15] = DataTransformUtils.getByte(gyroCloudValue)[0];
                            bytes[16] = DataTransformUtils.getByte(gyroCloudValue)[1];
                        } else {
                            bytes[13] = outputs[0];
                            bytes[14] = outputs[1];
                            bytes[15] = outputs[0];
                            bytes[16] = outputs[1];
                        }
                    } else {
                        bytes[5] = outputs[0];
                        bytes[6] = outputs[1];
                        bytes[7] = outputs[0];
                        bytes[8] = outputs[1];
                        bytes[9] = outputs[0];
                        bytes[10] = outputs[1];
                        bytes[11] = outputs[0];
                        bytes[12] = outputs[1];
                        if (MyApplication.BITECUSTOMER == BiteCustomerEnum.XM01 || MyApplication.BITECUSTOMER == BiteCustomerEnum.XM02 || MyApplication.BITECUSTOMER == BiteCustomerEnum.XM_02) {
                            bytes[13] = DataTransformUtils.getByte(gyroCloudValue)[0];
                            bytes[14] = DataTransformUtils.getByte(gyroCloudValue)[1];
                            bytes[15] = DataTransformUtils.getByte(gyroCloudValue)[0];
                            bytes[16] = DataTransformUtils.getByte(gyroCloudValue)[1];
                        } else {
                            bytes[13] = outputs[0];
                            bytes[14] = outputs[1];
                            bytes[15] = outputs[0];
                            bytes[16] = outputs[1];
                        }
                    }

                    // XOR of bytes 3 to 16; byte 17 is still 0 when the loop reaches it, so it
                    // does not change the result.
                    byte v = 0x00;
                    for (int i = 3; i < bytes.length; i++) {
                        v ^= bytes[i] & 0xff;
                    }
                    bytes[17] = v;
                    MyApplication.getInstance().writeUDPCmd(bytes);

                    try {
                        Thread.sleep(150);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Other protocols only refresh the LanGuang bean here; SendLGControlThread
                    // does the sending.
                    initBean();
                    try {
                        Thread.sleep(80);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        public void cancel() {
            isRun = false;
            interrupt();
        }

        public boolean getRun() {
            return isRun;
        }
    }

    /**
     * Requests the BiTe parameters every 200 ms until NOTIFY_TO_PARAM in data() cancels it.
     */
    private class GetSetParamThread extends Thread {
        private boolean isRun = true;


        public GetSetParamThread() {

        }

        @Override
        public void run() {
            while (isRun) {
                DataTransformUtils.getInstance().getSetParamData();
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            isRun = false;
            interrupt();
        }

        public boolean getRun() {
            return isRun;
        }
    }

    /**
     * Streams the phone position every 200 ms while BiTe follow is on, sending 0, 0 without a
     * location within 10 m. Coordinates are degrees times 10^7, latitude then longitude, low byte
     * first: 22.5 becomes 225000000 (0x0D693A40), sent as 0x40, 0x3A, 0x69, 0x0D. The checksum
     * XORs bytes 3 to 14.
     */
    private class SendBiteGPSThread extends Thread {
        private boolean isRun = true;

        public SendBiteGPSThread() {
        }

        @Override
        public synchronized void run() {
            super.run();
            while (isRun) {
                double lat = 0;
                double lng = 0;
                if (nowLocation == null || nowLocation.getAccuracy() > 10) {
                    lat = 0;
                    lng = 0;
                } else {
                    lat = nowLocation.getLatitude();
                    lng = nowLocation.getLongitude();
                }

                int lat1 = (int) (lat * 1e7);
                int lng1 = (int) (lng * 1e7);
                byte[] bytes = new byte[15];
                bytes[0] = 0x42;
                bytes[1] = 0x54;
                bytes[2] = 0x3c;
                bytes[3] = 0x09;
                bytes[4] = 0x68;
                bytes[5] = 0x01;
                bytes[6] = (byte) (lat1 & 0xff);
                bytes[7] = (byte) ((lat1 & 0xff00) >> 8);
                bytes[8] = (byte) ((lat1 & 0xff0000) >> 16);
                // 0xff000000 is a negative int, so the shift carries sign bits, but the byte cast
                // keeps only the low 8 bits, which hold the right value.
                bytes[9] = (byte) ((lat1 & 0xff000000) >> 24);

                bytes[10] = (byte) (lng1 & 0xff);
                bytes[11] = (byte) ((lng1 & 0xff00) >> 8);
                bytes[12] = (byte) ((lng1 & 0xff0000) >> 16);
                bytes[13] = (byte) ((lng1 & 0xff000000) >> 24);

                byte v = 0x00;
                for (int i = 3; i < bytes.length; i++) {
                    v ^= bytes[i] & 0xff;
                }
                bytes[14] = v;
                MyApplication.getInstance().writeUDPCmd(bytes);

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            isRun = false;
            interrupt();
        }
    }

    /**
     * Vison phone-position frame every 200 ms from onCreate until onDestroy, not only during
     * follow. Latitude and longitude are degrees times 10^7, high byte first; accuracy and bearing
     * are truncated to short and sent high byte first, so a bearing of 270.4 sends 0x01, 0x0E.
     * Bytes 16 and 17 are 255 while isFollow is true, and the checksum XORs bytes 2 to 17.
     */
    private class SendGPSThread extends Thread {
        private boolean isRun = true;

        public SendGPSThread() {
        }

        @Override
        public synchronized void run() {
            super.run();
            while (isRun) {
                int latitude = 0;
                int longitude = 0;
                if (nowLocation == null || nowLocation.getAccuracy() > 10) {
                    latitude = 0;
                    longitude = 0;
                } else {
                    latitude = (int) (nowLocation.getLatitude() * 1e7);
                    longitude = (int) (nowLocation.getLongitude() * 1e7);
                }
                byte[] bytes = new byte[19];
                bytes[0] = (byte) 0xFF;
                bytes[1] = (byte) 0xFD;
                bytes[2] = 0x10;
                bytes[3] = 0;
                bytes[4] = (byte) ((latitude & 0xFF000000) >> 24);
                bytes[5] = (byte) ((latitude & 0x00FF0000) >> 16);
                bytes[6] = (byte) ((latitude & 0x0000FF00) >> 8);
                bytes[7] = (byte) ((latitude & 0x000000FF));

                bytes[8] = (byte) ((longitude & 0xFF000000) >> 24);
                bytes[9] = (byte) ((longitude & 0x00FF0000) >> 16);
                bytes[10] = (byte) ((longitude & 0x0000FF00) >> 8);
                bytes[11] = (byte) ((longitude & 0x000000FF));
                if (nowLocation != null) {
                    bytes[12] = (byte) ((short) nowLocation.getAccuracy() >> 8);
                    bytes[13] = (byte) ((short) nowLocation.getAccuracy());
                    bytes[14] = (byte) ((short) nowLocation.getBearing() >> 8);
                    bytes[15] = (byte) ((short) nowLocation.getBearing());
                } else {
                    bytes[12] = 0;
                    bytes[13] = 0;
                    bytes[14] = 0;
                    bytes[15] = 0;
                }
                if (isFollow) {
                    bytes[16] = (byte) 255;
                    bytes[17] = (byte) 255;
                } else {
                    bytes[16] = (byte) 0;
                    bytes[17] = (byte) 0;
                }
                bytes[18] = (byte) (bytes[2] ^ bytes[3] ^ bytes[4] ^ bytes[5] ^ bytes[6] ^ bytes[7] ^ bytes[8] ^ bytes[9] ^ bytes[10] ^ bytes[11] ^ bytes[12] ^ bytes[13] ^ bytes[14] ^ bytes[15] ^ bytes[16] ^ bytes[17]);
                MyApplication.getInstance().writeUDPCmd(bytes);

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            isRun = false;
            interrupt();
        }
    }

    /**
     * LanGuang follow stream every 200 ms: longitude first, then latitude, each low byte first in
     * degrees times 10^7, with 0 for both when there is no location within 10 m. The checksum XORs
     * bytes 1 to 10.
     */
    private class SendGPSByLgThread extends Thread {
        private boolean isRun = true;

        public SendGPSByLgThread() {
        }

        @Override
        public synchronized void run() {
            super.run();
            while (isRun) {
                int latitude = 0;
                int longitude = 0;
                if (nowLocation == null || nowLocation.getAccuracy() > 10) {
                    latitude = 0;
                    longitude = 0;
                } else {
                    latitude = (int) (nowLocation.getLatitude() * 1e7);
                    longitude = (int) (nowLocation.getLongitude() * 1e7);
                }
                byte[] bytes = new byte[12];
                bytes[0] = (byte) 0x68;
                bytes[1] = (byte) 0x02;
                bytes[2] = (byte) 0x08;


                bytes[3] = (byte) ((longitude & 0x000000FF));
                bytes[4] = (byte) ((longitude & 0x0000FF00) >> 8);
                bytes[5] = (byte) ((longitude & 0x00FF0000) >> 16);
                bytes[6] = (byte) ((longitude & 0xFF000000) >> 24);

                bytes[7] = (byte) ((latitude & 0x000000FF));
                bytes[8] = (byte) ((latitude & 0x0000FF00) >> 8);
                bytes[9] = (byte) ((latitude & 0x00FF0000) >> 16);
                bytes[10] = (byte) ((latitude & 0xFF000000) >> 24);


                bytes[11] = (byte) (bytes[1] ^ bytes[2] ^ bytes[3] ^ bytes[4] ^ bytes[5] ^ bytes[6] ^ bytes[7]
                        ^ bytes[8] ^ bytes[9] ^ bytes[10]);
                MyApplication.getInstance().writeUDPCmd(bytes);

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            isRun = false;
            interrupt();
        }
    }

    /**
     * @describe 弱引用静态类，不存在内存泄漏问题
     */
    private static class MyHandler extends Handler {
        /**
         * Weak reference so queued delayed messages do not keep a finished activity alive;
         * messages arriving after it has been collected are dropped.
         */
        private final WeakReference<ControlGpsActivity> mActivity;

        public MyHandler(ControlGpsActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Most cases end a command window: they set the flag back to 0 and restore the button
            // that the click dimmed. The rest drive repeating effects such as blinking, the point
            // retry and the gesture countdown, some of which re-post themselves.
            final ControlGpsActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case SwitchType.NOTIFY_TO_FLY:
                    activity.mToflyValue = 0;
                    activity.flyBtn.setBackgroundResource(R.drawable.icon_fly_normal);
                    activity.flyBtn.setEnabled(true);
                    ViewUtils.setEnabledByAlpha(activity.landBtn, true);
                    break;
                case SwitchType.NOTIFY_TO_LAND:
                    activity.mToLandValue = 0;
                    activity.landBtn.setBackgroundResource(R.drawable.icon_land_normal);
                    activity.landBtn.setEnabled(true);
                    ViewUtils.setEnabledByAlpha(activity.flyBtn, true);
                    break;
                case SwitchType.NOTIFY_TO_BACK:
                    activity.oneKeyBack = 0;
                    activity.backFlyBtn.setBackgroundResource(R.drawable.icon_fly_back_normal);
                    activity.backFlyBtn.setEnabled(true);
                    ViewUtils.setEnabledByAlpha(activity.backFlyBtn, true);
                    break;
                case SwitchType.NOTIFY_TO_FOLLOW:
                    activity.isFollow = false;
                    activity.followBtn.setEnabled(true);
                    activity.followBtn.setBackgroundResource(R.drawable.icon_follow_normal);
                    break;
                case SwitchType.NOTIFY_TO_LOCK:
                    activity.mStartValue = 0;
                    activity.unlockBtn.setBackgroundResource(R.drawable.icon_unlock_normal);
                    activity.unlockBtn.setEnabled(true);
                    ViewUtils.setEnabledByAlpha(activity.unlockBtn, true);
                    break;
                case 2010:
                    activity.mearthCorrect = 0;
                    activity.levelCalibrationBtn.setBackgroundResource(R.drawable.icon_level_calibration_select);
                    ViewUtils.setEnabledByAlpha(activity.levelCalibrationBtn, true);
                    break;
                case 2011:
                    activity.mlevelCorrect = 0;
                    activity.gyroCalibrationBtn.setBackgroundResource(R.drawable.icon_gyro_calibration_select);
                    ViewUtils.setEnabledByAlpha(activity.gyroCalibrationBtn, true);
                    break;
                case SwitchType.NOTIFY_TO_EARTH_CLOUD_UP:
                    activity.mPTZ_V = 0;
                    activity.mearthCloudUp = 0;
                    activity.gyroCloudUp.setBackgroundResource(R.drawable.ic_cloud_up);
                    ViewUtils.setEnabledByAlpha(activity.gyroCloudUp, true);
                    break;
                case SwitchType.NOTIFY_TO_EARTH_CLOUD_DOWN:
                    activity.mPTZ_V = 0;
                    activity.mearthCloudDown = 0;
                    activity.gyroCloudDown.setBackgroundResource(R.drawable.ic_cloud_down);
                    ViewUtils.setEnabledByAlpha(activity.gyroCloudDown, true);
                    break;
                case SwitchType.NOTIFY_TO_STOP:
                    activity.stopBtn.setBackgroundResource(R.drawable.icon_stop_normal);
                    activity.mStopValue = 0;
                    ViewUtils.setEnabledByAlpha(activity.stopBtn,true);

                    break;
                case NOTIFY_HIDE_BG:
                    activity.hideBackGround(true);
                    break;

                case NOTIFY_INIT_CANCEL_INFO:
                    activity.mCancelValue = 0;
                    break;
                case NOTIFY_INIT_CYCLE_INFO:
                    activity.mCycleValue = 0;
                    break;
                case NOTIFY_INIT_FOLLOW_INFO:
                    activity.mFollowValue = 0;
                    break;
                case NOTIFY_INIT_POINT_INFO:
                    activity.mPointValue = 0;
                    break;
                case NOTIFY_INIT_FLASHING:
                    // Each message flips gpsText once; the blink continues only while telemetry
                    // keeps posting new messages.
                    if (activity.twinkling == 0) {
                        activity.gpsText.setVisibility(View.VISIBLE);
                        activity.twinkling = 1;
                    } else {
                        activity.gpsText.setVisibility(View.GONE);
                        activity.twinkling = 0;

                    }
                    break;
                case NOTIFY_FIRST_LEVEL:
                    // Clearing isPowerSound lets the next low-battery flight-info frame queue the
                    // sound again, so it repeats roughly every 5 s while the battery stays low and
                    // the sound is not muted.
                    activity.isPowerSound = false;
                    SoundPoolUtils.play(activity,R.raw.select01,3);
                break;
                case NOTIFY_CHECK_POINT:
                    // Resends the same point and re-posts itself every 100 ms with no limit; only
                    // the removeMessages calls in the send case and in the point acknowledgement
                    // end it.
                    LGPointBean bean = (LGPointBean) msg.obj;
                    ConvertUtils.sendLangPoint(bean.getLngLat(), bean.getPointNum(), bean.getAltitude());
                    Message msg1 = new Message();
                    msg1.obj = bean;
                    msg1.what = NOTIFY_CHECK_POINT;
                    sendMessageDelayed(msg1, 100);
                    break;
                case NOTIFY_PHOTO:
                    // 照相
                    activity.photoBtn.callOnClick();
                    activity.imageBgGps.setBackgroundColor(Color.WHITE);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(activity.imageBgGps, "alpha", 0.9f, 0.0f);
                    objectAnimator.setDuration(800);
                    objectAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            activity.imageBgGps.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            activity.imageBgGps.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    objectAnimator.start();
                    activity.handler.sendEmptyMessageDelayed(NOTIFY_CONTINUE_DETECTOR, 1200);
                    break;
                case NOTIFY_CONTINUE_DETECTOR:
                    LogUtils.i("---clean---");
                    // Re-arms the detector: setAction(true), and both hand values are reset to -1.
                    if (activity.detectorHandThread != null) {
                        activity.detectorHandThread.setAction(true);
                        activity.detectorHandThread.setNowHand(-1);
                        activity.detectorHandThread.setLastHand(-1);
                    }
                    break;
                case NOTIFY_TO_MSG_CALIBRATION:
                    // Closes both calibration dialogs together, whichever one reported.
                    if (activity.startCompassPd != null) {
                        activity.startCompassPd.dismiss();
                    }
                    if (activity.startGeomagneticPd != null) {
                        activity.startGeomagneticPd.dismiss();
                    }

                    break;

                case NOTIFY_TYPE_GPS_STATUS_IV:
                    activity.gpsLl.setEnabled(true);

                    break;
                // VR: the controls hide 3 s after VR opens and 5 s after the last tap.
                case 2012:
                case SwitchType.NOTIFY_HIDE_CONTENT_VIEW:
                    activity.contentView.setVisibility(View.GONE);
                    break;
                case NOTIFY_TO_MSG_PARAM:
                    // Clears the status text and ends the save state in the settings popup, 2 s
                    // after the status reply.
                    activity.settingPopupWindow.setParamMsg("");
                    activity.settingPopupWindow.onSaveSuccess();
                    break;
                // 手势拍照倒计时
                case DetectorHandThread.MSG_PHOTO:
                    // Countdown: a message with no obj shows 3, each step posts the next number 1
                    // s later, and after 1 a NOTIFY_PHOTO follows 1 s later, so the photo comes
                    // about 3 s after the first message. Each number scales from 18x to 1x and
                    // fades out over 900 ms.
                    SoundPoolUtils.play(activity.getContext(), R.raw.countdown);
                    AnimationSet animationSet = new AnimationSet(true);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(18, 1, 18, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(900);
                    animationSet.addAnimation(scaleAnimation);
                    //设置透明度
                    AlphaAnimation mHiddenAction = new AlphaAnimation(1, 0);
                    mHiddenAction.setDuration(900);
                    animationSet.addAnimation(mHiddenAction);
                    animationSet.setFillAfter(true);

                    String countdownText;
                    if (msg.obj == null) {
                        countdownText = "3";
                    } else {
                        countdownText = (String) msg.obj;
                    }
                    activity.handCountDownTv.setText(countdownText);
                    activity.handCountDownTv.startAnimation(animationSet);

                    Message countdownMessage = new Message();
                    countdownMessage.what = DetectorHandThread.MSG_PHOTO;
                    switch (countdownText) {
                        case "2":
                            countdownMessage.obj = "1";
                            activity.handler.sendMessageDelayed(countdownMessage, 1000);
                            break;
                        case "3":
                            countdownMessage.obj = "2";
                            activity.handler.sendMessageDelayed(countdownMessage, 1000);
                            break;
                        default:
                            activity.handler.sendEmptyMessageDelayed(NOTIFY_PHOTO, 1000);
                            break;
                    }
                    break;
                // 手势录像
                case DetectorHandThread.MSG_VIDEO:
                    // Toggles recording through the video button and re-arms gesture detection 3 s
                    // later.
                    activity.videoBtn.callOnClick();
                    SoundPoolUtils.play(activity.getContext(), R.raw.video_rec);
                    activity.handler.sendEmptyMessageDelayed(NOTIFY_CONTINUE_DETECTOR, 3000);
                    break;
            }
        }
    }

}
