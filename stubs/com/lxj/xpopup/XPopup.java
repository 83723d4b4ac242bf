// Stand-in for the XPopup library's XPopup (not served here).
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Entry point for popups.
 */
public class XPopup {

    public static class Builder {

        public Builder(Context context) {
        }

        /**
         * Returns the given popup itself, not yet built: it builds on its first show().
         */
        public BasePopupView asCustom(BasePopupView popup) {
            return popup;
        }
    }
}
