// Stand-in for the XPopup library's CenterPopupView (not served here).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * A popup in the middle of the screen whose body is the layout {@link #getImplLayoutId()},
 * inflated into this view by {@link #onCreate()}; its width is capped at {@link #getMaxWidth()}.
 */
public class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    /** The body's layout resource. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** The widest the popup may be, in px; 0 for no cap. */
    protected int getMaxWidth() {
        return 0;
    }

    /**
     * Inflates the body; subclasses call this first and then find their views.
     */
    @Override
    protected void onCreate() {
        LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = getMaxWidth();
        if (max > 0 && (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getSize(widthMeasureSpec) > max)) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
