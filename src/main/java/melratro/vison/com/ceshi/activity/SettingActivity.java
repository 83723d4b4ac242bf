/*
 * Lets the user choose between two protocols with a radio group, and writes each choice straight
 * into the shared MyApplication.protocol. The LanGuang button starts checked when that protocol is
 * already active. The current value is saved through SPUtils when the screen is destroyed.
 */
package melratro.vison.com.ceshi.activity;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valdelix.baselibrary.base.BaseActivity;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.mode.ProtocolEnum;
import melratro.vison.com.ceshi.utils.SPUtils;

public class SettingActivity extends BaseActivity {

    @Bind(R.id.protocol_rg)
    RadioGroup protocolRg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_setting);
        // Binding must come before initListener, which uses protocolRg.
        ButterKnife.bind(this);
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Saves the shared value as it stands at close, so a protocol set elsewhere while this
        // screen was open is stored too.
        new SPUtils(this).saveProtocol(MyApplication.protocol);
        super.onDestroy();
    }

    private void initListener() {
        // The button is checked before the listener is attached, so this first check does not fire
        // onCheckedChanged.
        if (MyApplication.protocol == ProtocolEnum.LanGuang) {
            RadioButton lgRb = findViewById(R.id.lg_rb);
            lgRb.setChecked(true);
        }
        protocolRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.vison_rb:
                        MyApplication.protocol = ProtocolEnum.Vison;
                        break;
                    case R.id.lg_rb:
                        MyApplication.protocol = ProtocolEnum.LanGuang;
                        break;
                }
            }
        });
    }
}
