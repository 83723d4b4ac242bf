/*
 * A full-screen popup for choosing between two modes held in PixelU: fluency for the 720 button
 * and clear for the 1080 button. The constructor inflates the layout, binds the buttons with
 * ButterKnife and builds a focusable PopupWindow. show refreshes which button is selected from
 * PixelU.CURRENT_FUN before the popup appears. Choosing a mode sets PixelU.TOAST_SHOW to 1, calls
 * PixelU.setFunction and closes the popup.
 */
package melratro.vison.com.ceshi.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdelix.baselibrary.widgets.CustomButton;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.thread.PixelU;

public class PixelPW {

    /**
     * These fields are package-private because the generated binder assigns them directly.
     */
    @Bind(R.id.btn_back)
    CustomButton btnBack;
    @Bind(R.id.btn_pixel_720)
    Button btnPixel720;
    @Bind(R.id.btn_pixel_1080)
    Button btnPixel1080;
    private View root;
    private Context mContext;
    private PopupWindow mPopu;

    public PixelPW(Context context) {
        mContext = context;
        root = LayoutInflater.from(context).inflate(R.layout.pixel_pw, null);
        ButterKnife.bind(this, root);
        initView();
        // The last argument makes the popup focusable, so it receives touches and the back key.
        mPopu = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    private void initView(){
        // Only the button matching PixelU.CURRENT_FUN shows as selected; if CURRENT_FUN matches
        // neither mode, neither button does.
        btnPixel720.setSelected(PixelU.CURRENT_FUN == PixelU.REQUEST_FLUENCY);
        btnPixel1080.setSelected(PixelU.CURRENT_FUN == PixelU.REQUEST_CLEAR);
    }

    public void show(View parentView) {
        // Refreshed on every show, because CURRENT_FUN may change while the popup is hidden.
        initView();
        mPopu.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        if (mPopu != null) {
            mPopu.dismiss();
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_pixel_1080, R.id.btn_pixel_720})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                dismiss();
                break;
            case R.id.btn_pixel_720:
                // The flag is set before setFunction runs, so PixelU already sees it during that
                // call.
                PixelU.TOAST_SHOW = 1;
                PixelU.setFunction(PixelU.REQUEST_FLUENCY);
                dismiss();
                break;
            case R.id.btn_pixel_1080:
                PixelU.TOAST_SHOW = 1;
                PixelU.setFunction(PixelU.REQUEST_CLEAR);
                dismiss();
                break;
        }
    }
}
