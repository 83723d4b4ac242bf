package com.valdelix.baselibrary.opengles;

/**
 * Stand-in for the base library's GL video renderer. The app only sets its sign-image switch; the
 * video itself is drawn by BaseFilterActivity's plain view, which has no sign image.
 */
public class GLFrameRenderer {

    /** When true the renderer would overlay the maker's sign image on the video. */
    public static boolean initSignImage;
}
