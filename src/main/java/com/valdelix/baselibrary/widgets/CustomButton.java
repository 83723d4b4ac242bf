package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button without the theme's button style: no default background or padding, so the
 * background is exactly the drawable set in the layout or by setBackgroundResource (an animation
 * list stays an AnimationDrawable).
 */
public class CustomButton extends ImageButton {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
}
