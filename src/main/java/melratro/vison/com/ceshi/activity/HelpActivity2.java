/*
 * Shows a help background picked by customer or factory setting, with three clickable views routed
 * through one onClick. The back view closes the screen, and warn_show opens the warning image
 * pager. help_img counts quick taps, using clickTime and clickCount kept across calls; nine in a
 * row, each less than 700 ms after the last, open the log list.
 */
package melratro.vison.com.ceshi.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.base.BaseActivity;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.mode.BiteCustomerEnum;
import melratro.vison.com.ceshi.mode.LGFactory;

public class HelpActivity2 extends BaseActivity {

    @Bind(R.id.help_img)
    ImageView helpImg;

    private long clickTime = 0;
    private int clickCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setFullscreen();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help2);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // The XM image is used for the XM01 and XM02 customers and for the two listed factory
        // values; every other combination gets the default image.
        if (MyApplication.BITECUSTOMER == BiteCustomerEnum.XM01 || MyApplication.BITECUSTOMER == BiteCustomerEnum.XM02
                || LGFactory.XMM900HM.equals(MyApplication.LGFACTORY)
                || LGFactory.XMM901HM.equals(MyApplication.LGFACTORY)) {
            helpImg.setImageResource(R.drawable.img_help_background_xm);
        } else {
            helpImg.setImageResource(R.drawable.img_help_background);
        }
    }

    @OnClick({R.id.iv_back, R.id.help_img, R.id.warn_show})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.help_img:
                // nine quick taps in a row open the log list
                long now = System.currentTimeMillis();
                // A tap 700 ms or more after the previous one resets the count to 0, so nine taps
                // are needed to reach 8, for instance taps every 400 ms from 0 to 3200 ms.
                if ((now - clickTime) < 700) {
                    clickCount++;
                } else {
                    clickCount = 0;
                }
                clickTime = now;
                if (clickCount >= 8) {
                    clickCount = 0;
                    startActivity(LogListActivity.class);
                }
                break;
            case R.id.warn_show:
                startActivity(HelpImagePageActivity.class);
                break;
        }
    }

}
