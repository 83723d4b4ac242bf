/*
 * Acts as the start screen: it shows the app and firmware versions, opens help, lets the protocol
 * be toggled and starts the control screen. A handler message that re-posts itself polls
 * PlayInfo.firmwareVer every 500 ms. Once a version is present, it adds that version to the label
 * and dismisses the check dialog shown in onCreate. The start button first needs the GPS provider
 * to be on, then asks for location, storage and audio permissions. Only after they are granted
 * does it pick the control screen from the shared MyApplication.protocol.
 */
package melratro.vison.com.ceshi.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fh.lib.PlayInfo;
import com.photoalbum.entity.Setting;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.opengles.GLFrameRenderer;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.Locale;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.mode.CustomerEnum;
import melratro.vison.com.ceshi.mode.ProtocolEnum;
import melratro.vison.com.ceshi.widget.LocationDialog;

/**
 * @description 开始页
 */

public class WelcomeActivity extends BaseActivity implements AnalysisListener {

    @Bind(R.id.version_tv)
    TextView versionTv;

    @Bind(R.id.protocol)
    TextView protocol;

    // 消息，获取飞机信息
    private final static int GET_PLAY_INFO = 0x407;

    // MyHandler
    private final MyHandler myHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        // 启动查询飞机信息
        myHandler.sendEmptyMessage(GET_PLAY_INFO);
        // The handler was made on the main thread, so the message queued just above is handled
        // only after onCreate returns. By then this dialog is up for the first poll to dismiss.
        showCheckDialog(true);
        initAlbum();

    }

    /**
     * 初始化相册参数
     */
    private void initAlbum() {

        Setting.getInstance()
                .locale(Locale.getDefault());
    }

    /**
     * 控件监听
     */
    @OnClick({R.id.button_start, R.id.button_help, R.id.protocol})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_help:
                // Help opens QuickStartActivity only for the ANGBAO customer. Any other value,
                // including a CUSTOMER still null, opens HelpActivity2.
                if (MyApplication.CUSTOMER == CustomerEnum.ANGBAO) {
                    startActivity(new Intent(WelcomeActivity.this, QuickStartActivity.class));
                } else {
                    startActivity(new Intent(WelcomeActivity.this, HelpActivity2.class));
                }

                break;
            case R.id.button_start:
                // 检查是否开启GPS
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // With GPS off, no permissions are requested. The dialog only leads to location
                // settings, and Start must be pressed again afterwards.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // 申请权限
                    RxPermissions permissions = new RxPermissions(WelcomeActivity.this);
                    // RxPermissions emits a single true only when all five permissions are
                    // granted, so one denial takes the error path. Results are observed on the
                    // main thread because the consumers start activities and show toasts.
                    permissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    // The save path and the sign-image flag are set before the
                                    // control screen starts, so that screen sees them.
                                    if (granted) {
                                        // 初始化主文件的存储名称
                                        MyApplication.getInstance().initMainSaveFilePath();
                                        // 图传时是否初始化标志图
                                        GLFrameRenderer.initSignImage = MyApplication.getInstance().isShowSignImage();
                                        LogUtils.i(MyApplication.protocol);
                                        LogRecordUtils.addLog("protocol=" + MyApplication.protocol);
                                        // Only LI_HUANG gets its own control screen. Every other
                                        // value, including a null protocol, goes to
                                        // ControlGpsActivity.
                                        if (MyApplication.protocol == ProtocolEnum.LI_HUANG) {
                                            startActivity(LiHuangControlActivity.class);
                                        } else {
                                            startActivity(ControlGpsActivity.class);
                                        }
                                    } else {
                                        Toast.makeText(getContext(), "Error! Please open permissions", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // An error from the permission request shows the same message
                                    // as a denial.
                                    Toast.makeText(getContext(), "Error! Please open permissions", Toast.LENGTH_LONG).show();
                                }
                            });

                } else {
                    LocationDialog dialog = new LocationDialog(WelcomeActivity.this);
                    dialog.show();
                    // Confirming opens the system location settings. Nothing here checks GPS again
                    // when the user returns.
                    dialog.setOnConfirmListener(new LocationDialog.OnConfirmListener() {
                        @Override
                        public void OnConfirm() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
                }
                break;
            case R.id.protocol:
                // The toggle goes by the label text, not by the protocol value. Any text other
                // than the vison literal, such as a layout default, switches to Vison on the first
                // tap.
                if (protocol.getText().toString().equals("vison协议")) {
                    protocol.setText("蓝光协议");
                    MyApplication.protocol = ProtocolEnum.LanGuang;
                } else {
                    protocol.setText("vison协议");
                    MyApplication.protocol = ProtocolEnum.Vison;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the polling loop with the screen.
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the activity weakly, so the queued polling message does not keep a finished activity
     * alive. onDestroy removes the queued message, which stops the loop.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<WelcomeActivity> mActivity;

        public MyHandler(WelcomeActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WelcomeActivity activity = mActivity.get();
            // Once the activity has been collected, no new message is posted, so the loop also
            // ends that way.
            if (activity != null) {
                switch (msg.what) {
                    case GET_PLAY_INFO:
                        // 获取飞机版本信息
                        if (activity.versionTv != null) {
                            // The text is reset on every tick before the firmware line is added,
                            // so repeated polls do not stack lines.
                            activity.versionTv.setText("app ver: 2.0.9");
                            if (PlayInfo.firmwareVer != null && !PlayInfo.firmwareVer.isEmpty()) {
                                activity.versionTv.append("\n" + "firmware ver: " + PlayInfo.firmwareVer);
                                // Runs on every tick once firmware is known, so the dismiss call
                                // repeats every 500 ms while the screen stays open.
                                activity.dismissCheckDialog();
                            }
                        }
                        // Re-posts itself whether or not firmware was found.
                        activity.myHandler.sendEmptyMessageDelayed(GET_PLAY_INFO, 500L);
                        break;
                }
            }
        }
    }


    @Override
    public void data(int type, byte[] data) {

    }


}
