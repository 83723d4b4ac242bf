/*
 * Shows a full-screen popup for editing flight settings (novice mode, maximum distance, altitude)
 * and sends them to the drone. Each time the popup is shown, the controls are reloaded from
 * SettingSPUtils. Saving shows a progress dialog and starts a background SendSetThread. That
 * thread resends a 12-byte packet over TCP every 2 s until sendSuccess() sets the shared flag or
 * eight passes are used up. Only sendSuccess() writes the widget values back to storage and closes
 * the dialog and popup. The thread and the UI share the sendSuccess flag, the static thread
 * reference and the static minimums.
 */
package melratro.vison.com.ceshi.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.widgets.CustomButton;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.manager.DataUtils;
import melratro.vison.com.ceshi.mode.ProtocolEnum;
import melratro.vison.com.ceshi.utils.SettingSPUtils;

public class SettingPW implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    private Context context;
    /**
     * Read once at construction; the sender thread puts it into packet byte 8 (1 when true, 0
     * otherwise).
     */
    private boolean chinese = AppUtils.isChinese();
    /**
     * Offsets between the bars' zero-based progress and the real values. They are static, so every
     * instance shares them. They are set only on the LI_HUANG path; otherwise they stay 0 and
     * progress equals the value.
     */
    private static int MIN_DISTANCE;
    private static int MIN_ALTITUDE;

    private CustomButton backBtn;
    private Switch noviceSwitch;
    private SeekBar distanceSb;
    private TextView distanceTv;
    private SeekBar altitudeSb;
    private TextView altitudeTv;
    private Button saveBtn;
    private TextView distanceHintTv;

    private PopupWindow settingFlyParamPw;
    private SettingSPUtils settingSPUtils;

    public SettingPW(Activity context) {
        this.context = context;

        this.settingSPUtils = new SettingSPUtils(context);

        View view = LayoutInflater.from(context).inflate(R.layout.view_setting_fly_param2, null);

        backBtn = (CustomButton) view.findViewById(R.id.back_btn);
        noviceSwitch = (Switch) view.findViewById(R.id.novice_switch);
        distanceSb = (SeekBar) view.findViewById(R.id.distance_sb);
        distanceTv = (TextView) view.findViewById(R.id.distance_tv);
        altitudeSb = (SeekBar) view.findViewById(R.id.altitude_sb);
        altitudeTv = (TextView) view.findViewById(R.id.altitude_tv);
        saveBtn = (Button) view.findViewById(R.id.save_btn);
        distanceHintTv = (TextView) view.findViewById(R.id.flight_distance_hint_tv);

        initView();

        initListener();

        // Focusable full-screen popup. initView already ran above, and show() runs it again, so
        // each opening reflects stored settings rather than unsaved edits.
        settingFlyParamPw = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
    }

    private void initView() {
        boolean isNovice = settingSPUtils.isNovice();
        int distance = settingSPUtils.getDistance();
        int flyAltitude = settingSPUtils.getFlyAltitude();
        LogUtils.i(isNovice, distance, flyAltitude);

        if (MyApplication.protocol == ProtocolEnum.LI_HUANG) {
            if (MyApplication.droneEnum == DroneEnum.drone44) {
                MIN_DISTANCE = 20;
                // Bar ranges start at zero, so the maximum is the top value minus the minimum:
                // 5000 - 20 = 4980 steps for a distance of 20..5000.
                distanceSb.setMax(5000 - MIN_DISTANCE);
                MIN_ALTITUDE = 10;
                altitudeSb.setMax(120 - MIN_ALTITUDE);
                distanceHintTv.setText(R.string.flight_distance_li_hint3);
            } else {
                MIN_DISTANCE = 20;
                distanceSb.setMax(600 - MIN_DISTANCE);
                MIN_ALTITUDE = 10;
                altitudeSb.setMax(120 - MIN_ALTITUDE);
                distanceHintTv.setText(R.string.flight_distance_li_hint2);
            }
        }

        // Stored values become progress by subtracting the minimum; a stored distance of 100
        // becomes progress 80 with MIN_DISTANCE 20.
        distanceSb.setProgress(distance - MIN_DISTANCE);
        altitudeSb.setProgress(flyAltitude - MIN_ALTITUDE);

        // Detached while the stored state is restored, so a reopen doesn't run the switch's
        // handler (its quit-novice dialog) for an unsaved toggle.
        noviceSwitch.setOnCheckedChangeListener(null);
        noviceSwitch.setChecked(isNovice);
        distanceTv.setText(String.valueOf(distance));
        altitudeTv.setText(String.valueOf(flyAltitude));

        if (isNovice) {
            distanceSb.setEnabled(false);
            altitudeSb.setEnabled(false);
        } else {
            distanceSb.setEnabled(true);
            altitudeSb.setEnabled(true);
        }

        // Listeners are attached only after the stored values are applied. The first pass
        // therefore fires no progress or switch callbacks, and later passes no switch callback.
        distanceSb.setOnSeekBarChangeListener(this);
        altitudeSb.setOnSeekBarChangeListener(this);
        noviceSwitch.setOnCheckedChangeListener(this);
    }

    private void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is created once and reused on every save; touching outside
                // cancels only the dialog, not the sending thread.
                if (saveFlyParamPd == null) {
                    saveFlyParamPd = new ProgressDialog(SettingPW.this.context);
                    saveFlyParamPd.setCanceledOnTouchOutside(true);

                    saveFlyParamPd.setMessage("saving...");
                }
                saveFlyParamPd.show();

                sendSuccess = false;
                sendSettingData();
            }
        });
    }

    public void show(View anchor) {
        initView();

        settingFlyParamPw.showAtLocation(anchor, Gravity.CENTER, 0, 0);

    }

    /**
     * Closes without persisting, so edits are discarded; the next show() reloads the stored
     * values.
     */
    public void dismiss() {
        if (settingFlyParamPw != null) {
            settingFlyParamPw.dismiss();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.altitude_sb:
                // Labels add the minimum back to progress, so altitude progress 20 shows 30 with
                // MIN_ALTITUDE 10.
                altitudeTv.setText(String.valueOf(MIN_ALTITUDE + altitudeSb.getProgress()));
                break;
            case R.id.distance_sb:
                distanceTv.setText(String.valueOf(MIN_DISTANCE + distanceSb.getProgress()));
                break;
        }
    }

    private int getDistance() {
        return distanceSb.getProgress() + MIN_DISTANCE;
    }

    private int getFlyAltitude() {
        return altitudeSb.getProgress() + MIN_ALTITUDE;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Sets the flag so the sender loop stops at its next check. It then persists whatever the
     * widgets show now and closes both the progress dialog and the popup.
     */
    public void sendSuccess() {
        sendSuccess = true;
        settingSPUtils.setNovice(noviceSwitch.isChecked());
        settingSPUtils.setDistance(getDistance());
        settingSPUtils.setFlyAltitude(getFlyAltitude());

        if (saveFlyParamPd != null) {
            saveFlyParamPd.dismiss();
        }
        if (settingFlyParamPw != null && settingFlyParamPw.isShowing()) {
            settingFlyParamPw.dismiss();
        }
    }

    private ProgressDialog saveFlyParamPd;
    private boolean sendSuccess;
    public static SendSetThread sendSetThread;

    /**
     * A sender starts only when none is running. If one is, clearing the flag lets it keep
     * retrying with the current widget values until its own eight passes are used up.
     */
    public void sendSettingData() {
        sendSuccess = false;

        if (sendSetThread == null) {
            sendSetThread = new SendSetThread();
            sendSetThread.start();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.novice_switch:
                // Turning novice mode on locks both bars at 30; with the LI_HUANG minimums that is
                // progress 10 for distance and 20 for altitude. The labels read 30 even when the
                // protocol branch is skipped.
                if (isChecked) {
                    distanceSb.setEnabled(false);
                    altitudeSb.setEnabled(false);
                    if (MyApplication.protocol == ProtocolEnum.LI_HUANG) {
                        distanceSb.setProgress(30 - MIN_DISTANCE);
                        altitudeSb.setProgress(30 - MIN_ALTITUDE);
                    }
                    distanceTv.setText(String.valueOf(30));
                    altitudeTv.setText(String.valueOf(30));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Not cancelable, so the switch can only stay off after the user confirms.
                    builder.setCancelable(false);
                    builder.setMessage(context.getString(R.string.quit_beginner_mode_hint));
                    builder.setNegativeButton(context.getString(R.string.quit_beginner_mode_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Re-checking fires onCheckedChanged again with true, which re-locks
                            // the bars and resets them to 30.
                            noviceSwitch.setChecked(true);
                        }
                    });
                    builder.setPositiveButton(context.getString(R.string.quit_beginner_mode_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only confirmation unlocks the bars; the values stay where they were
                            // until moved.
                            distanceSb.setEnabled(true);
                            altitudeSb.setEnabled(true);
                        }
                    });
                    builder.show();
                }
                break;
        }
    }

    public class SendSetThread extends Thread {
        private SendSetThread() {
        }

        // Sends the settings packet up to 8 times, 2 s apart, until sendSuccess() is called.
        @Override
        public void run() {
            int sendCount = 0;
            // Post-increment allows at most 8 passes. The flag is tested once per pass, so a
            // confirmation that arrives during the 2 s sleep takes effect at the next test.
            while (sendCount++ < 8 && !sendSuccess) {

                if (MyApplication.protocol == ProtocolEnum.LI_HUANG) {
                    // Rebuilt on each pass from the current widget state, so edits made during
                    // retries go into later packets.
                    byte[] dataBytes = new byte[12];
                    int adjustedAltitude = getFlyAltitude();
                    // Byte 6 gets the altitude lowered by 10 when above 20: 50 becomes 40, while
                    // 15 stays 15. Byte 4 gets the unadjusted altitude.
                    if (adjustedAltitude > 20) {
                        adjustedAltitude -= 10;
                    }
                    dataBytes[0] = 0x5a;
                    dataBytes[1] = 0x56;
                    dataBytes[2] = 0x08;
                    dataBytes[3] = 0x06;
                    dataBytes[4] = (byte) getFlyAltitude();
                    int doubledDistance = getDistance();
                    // Distance is doubled and capped at 2000: 100 gives 200, 1500 gives 2000.
                    if (doubledDistance * 2 <= 2000) {
                        doubledDistance *= 2;
                    } else {
                        doubledDistance = 2000;
                    }
                    // Byte 5 holds at most 250 since it is one byte. A doubled value of 1000 sends
                    // 250 here, while bytes 9 and 10 carry the full 1000.
                    if (doubledDistance > 250) {
                        dataBytes[5] = (byte) 250;
                    } else {
                        dataBytes[5] = (byte) doubledDistance;
                    }

                    dataBytes[6] = (byte) adjustedAltitude;
                    if (noviceSwitch.isChecked()) {
                        dataBytes[7] = 0x2f;
                    } else {
                        dataBytes[7] = 0x20;
                    }

                    if (chinese) {
                        dataBytes[8] = 1;
                    } else {
                        dataBytes[8] = 0;
                    }

                    byte[] bytes = DataUtils.shortToByte((short) doubledDistance);
                    dataBytes[9] = bytes[0];
                    dataBytes[10] = bytes[1];
                    // Checksum is the XOR of bytes 2 through 10, leaving out the two leading
                    // bytes.
                    dataBytes[11] = (byte) (dataBytes[2] ^ dataBytes[3] ^ dataBytes[4] ^ dataBytes[5] ^ dataBytes[6] ^ dataBytes[7] ^ dataBytes[8] ^ dataBytes[9] ^ dataBytes[10]);

                    MyApplication.getInstance().writeTCPCmd(dataBytes);

                    LogUtils.i("control", ObjectUtils.bytesToHexString(dataBytes));
                }
                // The sleep runs even when the protocol isn't LI_HUANG, so the thread then just
                // waits out up to 16 s without sending.
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    LogUtils.e(e);
                }
            }
            // Clearing the static reference lets the next save start a new thread.
            sendSetThread = null;
        }
    }
}
