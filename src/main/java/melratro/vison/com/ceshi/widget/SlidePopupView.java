/*
 * Shows a centered popup with an optional image, title, message, a slide-to-unlock control and a
 * cancel button. The setters only store values, and initView applies them once when the popup is
 * created, so they must be called before it is shown. Cancel just dismisses, while a completed
 * slide dismisses and then calls the OnUnLockListener if one is set.
 */
package melratro.vison.com.ceshi.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.utils.ScreenUtils;
import com.valdelix.baselibrary.widgets.SlideUnLockView;

import melratro.vison.com.ceshi.R;

public class SlidePopupView extends CenterPopupView {

    private SlideUnLockView mSlideUnLockView;
    private Button mBtnCancel;
    private LinearLayout mLayout;
    private ImageView mSlideImage;
    private TextView mSlideTitle;
    private TextView mSlideMessage;
    private String mTitle;
    private String mMessage;
    private CharSequence mCharMessage;
    private String mHint;
    private int mRes;
    private OnUnLockListener onUnLockListener;
    /**
     * Defaults to true; when false, the slider is hidden.
     */
    private boolean isSlideVisible = true;
    /**
     * Controls whether the image shows; the one-argument constructor leaves it false.
     */
    private boolean isVisible;

    public SlidePopupView(@NonNull Context context) {
        super(context);
    }

    public SlidePopupView(@NonNull Context context, boolean isVisible) {
        super(context);
        this.isVisible = isVisible;
    }

    @Override
    protected int getMaxWidth() {
        // Caps the popup width at 300 dp, converted to pixels for the current screen.
        return ScreenUtils.dp2px(getContext(), 300);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_unlock_layout;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        mSlideUnLockView = (SlideUnLockView) findViewById(R.id.slide_view);
        mBtnCancel = (Button) findViewById(R.id.slide_cancel);
        mLayout = (LinearLayout) findViewById(R.id.unlock_layout);
        mSlideImage = (ImageView) findViewById(R.id.slide_image);
        mSlideTitle = (TextView) findViewById(R.id.slide_title);
        mSlideMessage = (TextView) findViewById(R.id.slide_message);

        mLayout.setBackgroundResource(R.drawable.draw_unlock_bg);
        mBtnCancel.setOnClickListener(clickListener);
        mSlideUnLockView.setOnUnLockListener(lockListener);
        mSlideImage.setVisibility(isVisible ? View.VISIBLE:View.GONE);
        // A resource id of 0 means none was set, so the layout's own image stays.
        if (mRes != 0)
            mSlideImage.setImageResource(mRes);
        if (!TextUtils.isEmpty(mTitle))
            mSlideTitle.setText(mTitle);
        if (!TextUtils.isEmpty(mMessage))
            mSlideMessage.setText(mMessage);
        // Applied after the plain message, so when both are set the CharSequence is the one shown.
        if (!TextUtils.isEmpty(mCharMessage))
            mSlideMessage.setText(mCharMessage);
        if (!TextUtils.isEmpty(mHint))
            mSlideUnLockView.setText(mHint);
        if (!isSlideVisible)
            mSlideUnLockView.setVisibility(GONE);
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setCharMessage(CharSequence message){
        this.mCharMessage = message;
    }

    public void setHint(String message) {
        this.mHint = message;
    }

    public void setRes(int res) {
        this.mRes = res;
    }

    public void setSlideVisible(boolean slideVisible) {
        isSlideVisible = slideVisible;
    }

    /**
     * Cancel closes the popup without calling the unlock listener.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };
    /**
     * Lets callers react to a completed slide; it is not called on cancel.
     */
    public interface OnUnLockListener {
        void onSuccess();
    }

    public void setOnUnLockListener(OnUnLockListener onUnLockListener) {
        this.onUnLockListener = onUnLockListener;
    }

    private SlideUnLockView.OnUnLockListener lockListener = new SlideUnLockView.OnUnLockListener() {
        @Override
        public void onSuccess() {
            // 解锁成功
            dismiss();
            if (onUnLockListener == null)
                return;
            onUnLockListener.onSuccess();
        }
    };
}
