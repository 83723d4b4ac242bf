package com.valdelix.baselibrary.egl.util;

/**
 * Digital zoom modes of the rendered video.
 */
public enum Zoom {
    /** Zooms about the image centre, which stays in place. */
    CENTER_INVARIANT
}
