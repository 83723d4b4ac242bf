// Stand-in for the photo-album library's Setting (not served here).
package com.photoalbum.entity;

import java.util.Locale;

/**
 * The album's shared configuration: the locale its screen formats dates in.
 */
public class Setting {

    private static final Setting INSTANCE = new Setting();

    private Locale locale = Locale.getDefault();

    public static Setting getInstance() {
        return INSTANCE;
    }

    public Setting locale(Locale locale) {
        this.locale = locale;
        return this;
    }

    public Locale getLocale() {
        return locale;
    }
}
