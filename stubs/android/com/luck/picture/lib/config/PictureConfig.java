// Stand-in for PictureSelector 2.x (com.luck.picture.lib): selection modes, request code and extra keys.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** One item; a tap returns it. */
    public static final int SINGLE = 1;
    /** Several items, confirmed with the done button. */
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;

    /** Camera facing for the camera button; the camera is a device, so the stand-in stores it only. */
    public static final String EXTRA_CAMERA_FACING = "com.luck.picture.lib.extra.CAMERA_FACING";
    /** The chosen items in the result Intent (ArrayList of LocalMedia). */
    public static final String EXTRA_RESULT_SELECTION = "com.luck.picture.lib.extra.RESULT_SELECTION";

    private PictureConfig() {
    }
}
