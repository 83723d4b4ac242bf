/*
 * Shows a full-screen popup for editing flight distance, flight altitude and a novice mode, and
 * sends the chosen values to the craft. The constructor inflates the layout and calls initView,
 * which sets seek bar ranges and offsets from MyApplication.protocol and the factory or customer,
 * then restores stored values. show() runs initView again, so values written through setData,
 * setLgData or setCustomerEnum show up on the next show. Moving a bar updates the distance and
 * altitude fields through onProgressChanged, and the save button sends them: LanGuang through
 * ConvertUtils, Vison through a retried TCP command, and BiTe through a thread that repeats until
 * onSaveSuccess cancels it.
 */
package melratro.vison.com.ceshi.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.valdelix.baselibrary.utils.LogUtils;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.mode.BiteCustomerEnum;
import melratro.vison.com.ceshi.mode.CustomerEnum;
import melratro.vison.com.ceshi.mode.LGFactory;
import melratro.vison.com.ceshi.mode.ProtocolEnum;
import melratro.vison.com.ceshi.utils.ConvertUtils;
import melratro.vison.com.ceshi.utils.DataTransformUtils;
import melratro.vison.com.ceshi.utils.SettingSPUtils;

/**
 * Serves as the listener for both seek bars and the novice switch, and tells them apart by view
 * id.
 */
public class SettingPopupWindow implements SeekBar.OnSeekBarChangeListener,
        CompoundButton.OnCheckedChangeListener {

    private Activity context;
    private PopupWindow settingFlyParamPw;
    private ImageView backBtn;
    private Switch noviceSwitch;
    private SeekBar distanceSb;
    private TextView distanceTv, distanceHintTv;
    private SeekBar altitudeSb;
    private TextView altitudeTv, altitudeHintTv;
    private Button saveBtn;
    private SettingSPUtils settingSPUtils;
    /**
     * novice, distance and altitude hold the values the screen shows, not bar progress;
     * onProgressChanged keeps distance and altitude in step with the bars, and the save paths read
     * them.
     */
    private boolean novice;
    private int distance;
    private int altitude;
    private ProgressDialog saveFlyParamPd;
    /**
     * Stays null until setCustomerEnum is called, and null falls through to the default Vison
     * branches.
     */
    private CustomerEnum customerEnum;
    /**
     * Non-null only while a BiTe send loop runs; the save click starts one only when this is null,
     * and onSaveSuccess clears it.
     */
    private SetParamThread setParamThread;
    /**
     * The save click sets this false and onSaveSuccess sets it true; the Vison send loop checks it
     * before each retry.
     */
    private boolean sendSuccess;

    public SettingPopupWindow(Activity context) {
        this.context = context;
        settingSPUtils = new SettingSPUtils(context);
        View contentView= LayoutInflater.from(context).inflate(R.layout.view_setting_fly_param,null);
        backBtn = (ImageView)contentView.findViewById(R.id.back_tv);
        noviceSwitch = (Switch)contentView.findViewById(R.id.btn_newfish_mode);
        distanceSb = (SeekBar)contentView.findViewById(R.id.sbFlyLen);
        distanceTv = (TextView)contentView.findViewById(R.id.tvFlyLen);
        distanceHintTv = (TextView)contentView.findViewById(R.id.dis_text);
        altitudeSb = (SeekBar)contentView.findViewById(R.id.sbFlyHeight);
        altitudeTv = (TextView)contentView.findViewById(R.id.tvFlyHeight);
        altitudeHintTv = (TextView)contentView.findViewById(R.id.len_text);
        saveBtn = (Button)contentView.findViewById(R.id.save_btn);
        // initView needs the views found above; it also attaches the listeners, so progress set
        // during setup already goes through onProgressChanged.
        initView();
        initListener();
        // The popup is focusable and fills the screen, so it takes input until dismissed.
        settingFlyParamPw = new PopupWindow(contentView,
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, true);
    }

    private void initView(){
        // Attached before setProgress, so restoring progress recomputes the fields and texts
        // through onProgressChanged whenever the progress changes.
        distanceSb.setOnSeekBarChangeListener(this);
        altitudeSb.setOnSeekBarChangeListener(this);
        if (MyApplication.protocol== ProtocolEnum.LanGuang) {
            if (LGFactory.LSLGCY01.equals(MyApplication.LGFACTORY)) {
                // Each max is set before setProgress, because a SeekBar clamps progress to its
                // current max.
                distanceSb.setMax(990);
                altitudeSb.setMax(100);
                distanceHintTv.setText(R.string.flight_distance_hint_lang);
                altitudeHintTv.setText(R.string.flight_altitude_hint_lang);
                novice = settingSPUtils.isLNovice();
                // The switch listener is detached before setChecked, so restoring the state does
                // not run onCheckedChanged, which would rewrite preferences or open the quit
                // dialog.
                noviceSwitch.setOnCheckedChangeListener(null);
                noviceSwitch.setChecked(novice);
                distance = settingSPUtils.getLDistance();
                distanceTv.setText(String.valueOf(distance));
                // LanGuang stores distance as shown: stored 60 gives progress (60 - 20) / 2 = 20,
                // and onProgressChanged maps 20 back to 20 * 2 + 20 = 60. Max 990 covers 20 to
                // 2000, and an odd stored value such as 61 rounds down to 60.
                distance = (distance - 20) / 2;
                distanceSb.setProgress(distance);
                altitude = settingSPUtils.getLAltitude();
                altitudeTv.setText(String.valueOf(altitude));
                // Altitude offset 20 with max 100 covers 20 to 120, matching progress + 20 in
                // onProgressChanged.
                altitudeSb.setProgress(altitude - 20);
            } else {
                distanceSb.setMax(140);
                altitudeSb.setMax(100);
                distanceHintTv.setText(R.string.flight_distance_hint_lang);
                altitudeHintTv.setText(R.string.flight_altitude_hint_lang);
                novice = settingSPUtils.isLNovice();
                noviceSwitch.setOnCheckedChangeListener(null);
                noviceSwitch.setChecked(novice);
                distance = settingSPUtils.getLDistance();
                distanceTv.setText(String.valueOf(distance));
                distance = (distance - 20) / 2;
                distanceSb.setProgress(distance);

                // This check picks the distance range: 490 gives 20 to 1000 for MDDHM01X, and 140
                // gives 20 to 300 otherwise.
                if (LGFactory.MDDHM01X.equals(MyApplication.LGFACTORY)) {
                    distanceSb.setMax(490);
                    distanceHintTv.setText(R.string.flight_distance_hint_bit_xm);
                } else {
                    distanceSb.setMax(140);
                    distanceHintTv.setText(R.string.flight_distance_hint_lang);
                }
                altitudeSb.setMax(100);
                altitudeHintTv.setText(R.string.flight_altitude_hint_lang);
                novice = settingSPUtils.isLNovice();
                noviceSwitch.setOnCheckedChangeListener(null);
                noviceSwitch.setChecked(novice);
                distance = settingSPUtils.getLDistance();
                distanceTv.setText(String.valueOf(distance));
                distance = (distance - 20) / 2;
                distanceSb.setProgress(distance);
                altitude = settingSPUtils.getLAltitude();
                altitudeTv.setText(String.valueOf(altitude));
                altitudeSb.setProgress(altitude - 20);
            }
        }else if(MyApplication.protocol == ProtocolEnum.Vison){
            if(customerEnum == CustomerEnum.ANGBAO){
                distanceSb.setMax(235);
                distanceHintTv.setText(R.string.flight_distance_hint2);
                distance = settingSPUtils.getVDistance();
                // ANGBAO stores distance in units of 4 with offset 15: stored 15 gives progress 0
                // and shows 60. This matches onProgressChanged: progress * 4 + 60 = stored * 4.
                // Max 235 covers 60 to 1000. The distance is taken from the stored value again,
                // since setProgress may already have set it through onProgressChanged.
                distanceSb.setProgress(distance - 15);
                distance = settingSPUtils.getVDistance() * 4;
                distanceTv.setText(String.valueOf(distance));

                // Altitude offset 60 with max 60 covers 60 to 120, matching progress + 60 in
                // onProgressChanged.
                altitudeSb.setMax(60);
                altitudeHintTv.setText(R.string.flight_altitude_hint2);
                altitude = settingSPUtils.getVAltitude();
                altitudeTv.setText(String.valueOf(altitude));
                altitudeSb.setProgress(altitude - 60);
            }else if(customerEnum == CustomerEnum.XINLi){
                // XINLi uses the same units of 4 as ANGBAO, but max 485 reaches 485 * 4 + 60 =
                // 2000.
                distanceSb.setMax(485);
                distanceHintTv.setText(R.string.flight_distance_hint_bit);
                distance = settingSPUtils.getVDistance();
                distanceSb.setProgress(distance - 15);
                distance = settingSPUtils.getVDistance() * 4;
                distanceTv.setText(String.valueOf(distance));

                altitudeSb.setMax(60);
                altitudeHintTv.setText(R.string.flight_altitude_hint2);
                altitude = settingSPUtils.getVAltitude();
                altitudeTv.setText(String.valueOf(altitude));
                altitudeSb.setProgress(altitude - 60);
            }else {
                distanceSb.setMax(240);
                distanceHintTv.setText(R.string.flight_distance_hint);
                distance = settingSPUtils.getVDistance();
                // Stored in units of 2: stored 30 shows 60 with progress 20, and progress * 2 + 20
                // gives 60 again. Max 240 covers 20 to 500.
                distance *= 2;
                distanceTv.setText(String.valueOf(distance));
                distanceSb.setProgress((distance - 20) / 2);

                // Altitude offset 10 with max 110 covers 10 to 120.
                altitudeSb.setMax(110);
                altitudeHintTv.setText(R.string.flight_altitude_hint);
                altitude = settingSPUtils.getVAltitude();
                altitudeTv.setText(String.valueOf(altitude));
                altitudeSb.setProgress(altitude - 10);
            }

            // Vison reads its novice flag once, after the branch that sets up the bars.
            novice = settingSPUtils.isVNovice();
            noviceSwitch.setOnCheckedChangeListener(null);
            noviceSwitch.setChecked(novice);
        }else if(MyApplication.protocol == ProtocolEnum.BiTe){
            if(BiteCustomerEnum.SXS58_YS == MyApplication.BITECUSTOMER){
                // BiTe ranges use progress * 2 + 20: max 990 covers 20 to 2000, 490 covers 20 to
                // 1000, and 140 covers 20 to 300.
                distanceSb.setMax(990);
                distanceHintTv.setText(R.string.flight_distance_hint_bit);
            }else if(BiteCustomerEnum.XM01== MyApplication.BITECUSTOMER
                    || BiteCustomerEnum.XM02== MyApplication.BITECUSTOMER) {
                distanceSb.setMax(490);
                distanceHintTv.setText(R.string.flight_distance_hint_bit_xm);
            } else {
                distanceSb.setMax(140);
                distanceHintTv.setText(R.string.flight_distance_hint);
            }

            altitudeSb.setMax(110);
            altitudeHintTv.setText(R.string.flight_altitude_hint);

            // BiTe stores distance as shown rather than halved, so stored 60 gives progress 20.
            distance = settingSPUtils.getVDistance();
            distanceTv.setText(String.valueOf(distance));
            distanceSb.setProgress((distance - 20) / 2);

            altitude = settingSPUtils.getVAltitude();
            altitudeTv.setText(String.valueOf(altitude));
            altitudeSb.setProgress(altitude - 10);

            if(settingSPUtils.getVDistance() == 30 && altitude == 30) {
                novice = true;
            } else {
                novice = false;
            }
            novice = settingSPUtils.isVNovice();
            noviceSwitch.setOnCheckedChangeListener(null);
            noviceSwitch.setChecked(novice);
        }

        // The switch was restored without its listener, so the bars follow the stored state here.
        distanceSb.setEnabled(!novice);
        altitudeSb.setEnabled(!novice);
        distanceSb.setOnSeekBarChangeListener(this);
        altitudeSb.setOnSeekBarChangeListener(this);
        noviceSwitch.setOnCheckedChangeListener(this);
    }

    private void initListener(){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only hides the popup; no values are sent or saved.
                dismiss();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is created once and reused; touching outside it closes it
                // without stopping any send.
                if (saveFlyParamPd == null) {
                    saveFlyParamPd = new ProgressDialog(context);
                    saveFlyParamPd.setCanceledOnTouchOutside(true);
                    saveFlyParamPd.setMessage("saving...");
                }
                saveFlyParamPd.show();
                // Reset before each save, so the Vison loop retries until onSaveSuccess reports
                // the new result.
                sendSuccess = false;
                if(MyApplication.protocol == ProtocolEnum.LanGuang){
                    // LanGuang recomputes distance from the bar, so progress 20 sends 60; altitude
                    // comes from the field.
                    ConvertUtils.getInstance().sendLangSet(altitude, distanceSb.getProgress() * 2 + 20);
                }else if(MyApplication.protocol == ProtocolEnum.Vison){
                    // Each click starts a new Vison sender thread, which makes at most two
                    // attempts.
                    new Thread(sendSetThread).start();
                }else if(MyApplication.protocol == ProtocolEnum.BiTe){
                    // A BiTe thread copies distance and altitude when it starts, so clicks while
                    // one runs do nothing, and later changes wait for the next thread.
                    if(setParamThread == null){
                        setParamThread = new SetParamThread(distance, altitude,10);
                        setParamThread.start();
                    }
                }
            }
        });
    }

    Runnable sendSetThread = new Runnable(){
        public void run() {
            // The loop stops after two sends, or sooner once onSaveSuccess sets sendSuccess
            // between attempts.
            for(int i = 0; i < 2 && !sendSuccess; i++) {
                // Novice mode overwrites the distance and altitude fields with the preset the switch
                // shows (60 for ANGBAO and XINLi, else 30), so getDistance() and getAltitude()
                // return it after a novice send.
                if (novice) {
                    altitude = customerEnum == CustomerEnum.ANGBAO || customerEnum == CustomerEnum.XINLi ? 60 : 30;
                    distance = altitude;
                }
                // Nine-byte frame: four fixed leading bytes, altitude, distance turned back into
                // stored units, a constant, the novice flag, and a final byte that is the XOR of
                // bytes 2 to 7.
                byte[] cmd = new byte[9];
                cmd[0] = (byte)0xFF;
                cmd[1] = (byte)0xFD;
                cmd[2] = (byte)0x06;
                cmd[3] = (byte)0x03;
                cmd[4] = (byte)altitude;
                if (customerEnum == CustomerEnum.ANGBAO || customerEnum == CustomerEnum.XINLi) {
                    // Stored units: an ANGBAO distance of 240 sends 60, and a default Vison
                    // distance of 60 sends 30.
                    cmd[5] = (byte) (distance / 4);
                } else {
                    cmd[5] = (byte)(distance / 2);
                }
                cmd[6] = 25;
                if (novice) {
                    cmd[7] = (byte) 0xFF;
                } else {
                    cmd[7] = (byte)0;
                }
                cmd[8] = (byte)(cmd[2]^cmd[3]^cmd[4]^cmd[5]^cmd[6]^cmd[7]);
                MyApplication.getInstance().writeTCPCmd(cmd);
                try {
                    // The 1.5 s pause gives onSaveSuccess time to set sendSuccess before the
                    // second attempt.
                    Thread.sleep(1500);
                } catch (InterruptedException e) { }
            }
        }
    };

    /**
     * Calls setParam every 200 ms with the values given to the constructor until cancel is called;
     * the save click passes 10 as returnH.
     */
    private class SetParamThread extends Thread{

        private boolean isRun = true;
        private int distance;
        private int high;
        private int returnH;

        public SetParamThread(int distance,int high,int returnH){
            this.distance = distance;
            this.high = high;
            this.returnH = returnH;
        }
        @Override
        public void run() {
            while(isRun){
                DataTransformUtils.getInstance().setParam(distance,high,returnH);
                try {
                    // An interrupt from cancel wakes this sleep; the loop then sees isRun cleared
                    // and ends.
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel(){
            isRun = false;
            // The interrupt ends a pending 200 ms sleep at once, so the thread stops without one
            // more send.
            this.interrupt();
        }

        /**
         * Returns false once cancel has been called.
         */
        public boolean getRun(){
            return  isRun;
        }
    }

    public void show(View parent){
        // Re-reads preferences and the customer, so the popup opens with current values, then
        // centers it over the parent's window.
        initView();
        settingFlyParamPw.showAtLocation(parent,Gravity.CENTER,0,0);
    }

    public void dismiss(){
        if(settingFlyParamPw != null){
            settingFlyParamPw.dismiss();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()){
            case R.id.sbFlyLen:
                if(customerEnum == CustomerEnum.ANGBAO || customerEnum == CustomerEnum.XINLi) {
                    distance = progress * 4 + 60;
                    distanceTv.setText(String.valueOf(distance));
                }else{
                    distance = progress * 2 + 20;
                    distanceTv.setText(String.valueOf(distance));
                    LogUtils.i("seekBar", distance);
                }
                // Checked after the customer branch, so BiTe always uses progress * 2 + 20
                // whatever customerEnum holds.
                if(MyApplication.protocol == ProtocolEnum.BiTe) {
                    distance = progress * 2 + 20;
                    distanceTv.setText(String.valueOf(distance));
                }
                break;
            case R.id.sbFlyHeight:
                if(MyApplication.protocol == ProtocolEnum.Vison) {
                    if(customerEnum == CustomerEnum.ANGBAO || customerEnum == CustomerEnum.XINLi) {
                        altitude = progress + 60;
                        altitudeTv.setText(String.valueOf(altitude));
                    }else {
                        altitude = progress + 10;
                        altitudeTv.setText(String.valueOf(altitude));
                    }
                }else if(MyApplication.protocol == ProtocolEnum.LanGuang) {
                    altitude = progress + 20;
                    altitudeTv.setText(String.valueOf(altitude));
                }
                if(MyApplication.protocol == ProtocolEnum.BiTe) {
                    // Any other protocol leaves altitude unchanged.
                    altitude = progress + 10;
                    altitudeTv.setText(String.valueOf(altitude));
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void setOnSaveListener(View.OnClickListener onSaveListener) {
        // Replaces the handler set in initListener, so a click then runs only the given listener
        // and none of the built-in sends.
        saveBtn.setOnClickListener(onSaveListener);
    }

    /**
     * Called from outside when the craft confirms a save: stops further Vison retries, closes the
     * dialog, and cancels and clears the BiTe thread so the next save can start a new one.
     */
    public void onSaveSuccess(){
        sendSuccess = true;
        if(saveFlyParamPd != null) {
            saveFlyParamPd.dismiss();
        }
        if(setParamThread != null) {
            setParamThread.cancel();
            setParamThread = null;
        }
    }

    public void setParamMsg(String msg) {
        // Has an effect only after the first save click has created the dialog.
        if(saveFlyParamPd != null) {
            saveFlyParamPd.setMessage(msg);
        }
    }

    /**
     * Writes the Vison preferences in stored units, so a default Vison distance of 30 shows as 60,
     * then rebuilds the screen from them.
     */
    public void setData(boolean novice,int distance,int altitude,int version){
        settingSPUtils.setVNovice(novice);
        settingSPUtils.setVDistance(distance);
        settingSPUtils.setVAltitude(altitude);
        initView();
    }

    public void setLgData(boolean novice,int distance,int altitude){
        // Writes the LanGuang preferences as shown values and rebuilds the screen from them.
        settingSPUtils.setLNovice(novice);
        settingSPUtils.setLDistance(distance);
        settingSPUtils.setLAltitude(altitude);
        initView();
    }

    public int getDistance() {
        // Returns the shown value, such as 240 for ANGBAO, not the stored units.
        return distance;
    }
    public int getAltitude(){
        return altitude;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.btn_newfish_mode:
                if (isChecked) {
                    novice = true;
                    distanceSb.setEnabled(false);
                    altitudeSb.setEnabled(false);
                    // LanGuang keeps its own novice preference, the one initView reads for it.
                    if (MyApplication.protocol == ProtocolEnum.LanGuang) {
                        settingSPUtils.setLNovice(true);
                    } else {
                        settingSPUtils.setVNovice(true);
                    }
                    int dis;
                    int alt;
                    if(MyApplication.protocol == ProtocolEnum.Vison) {
                        if(customerEnum == CustomerEnum.ANGBAO || customerEnum == CustomerEnum.XINLi){
                            distanceSb.setProgress(0);
                            altitudeSb.setProgress(0);
                            dis = 60;
                            alt = 60;
                        }else {
                            distanceSb.setProgress(5);
                            altitudeSb.setProgress(20);
                            dis = 30;
                            alt = 30;
                        }
                    } else {
                        if (MyApplication.protocol == ProtocolEnum.LanGuang) {
                            distanceSb.setProgress(5);
                            altitudeSb.setProgress(10);
                        } else if (MyApplication.protocol == ProtocolEnum.BiTe) {
                            // BiTe maps distance as progress * 2 + 20, so 5 gives 30.
                            distanceSb.setProgress(5);
                            altitudeSb.setProgress(20);
                        }
                        dis = 30;
                        alt = 30;
                    }

                    distanceTv.setText(String.valueOf(dis));
                    altitudeTv.setText(String.valueOf(alt));
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // The dialog cannot be cancelled, so leaving novice mode needs one of its two
                    // buttons.
                    builder.setCancelable(false);
                    builder.setMessage(context.getString(R.string.quit_beginner_mode_hint));
                    builder.setNegativeButton(context.getString(R.string.quit_beginner_mode_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Re-checking the switch runs onCheckedChanged again with true, which
                            // reapplies the preset and disables the bars.
                            noviceSwitch.setChecked(true);
                            if (MyApplication.protocol == ProtocolEnum.LanGuang) {
                                settingSPUtils.setLNovice(true);
                            } else {
                                settingSPUtils.setVNovice(true);
                            }
                            novice = true;
                        }
                    });
                    builder.setPositiveButton(context.getString(R.string.quit_beginner_mode_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            novice = false;
                            if (MyApplication.protocol == ProtocolEnum.LanGuang) {
                                settingSPUtils.setLNovice(false);
                            } else {
                                settingSPUtils.setVNovice(false);
                            }
                            // The bars become movable again and start from the novice preset
                            // values.
                            distanceSb.setEnabled(true);
                            altitudeSb.setEnabled(true);
                        }
                    });
                    builder.show();
                }
                break;
        }
    }

    public void setCustomerEnum(CustomerEnum customerEnum) {
        // Only stored here: the bar ranges follow it on the next initView, while onProgressChanged
        // and the Vison send use it at once.
        this.customerEnum = customerEnum;
    }
}
