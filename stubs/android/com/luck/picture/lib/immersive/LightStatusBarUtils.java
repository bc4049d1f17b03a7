// Stand-in for PictureSelector 2.x (com.luck.picture.lib): dark status-bar icons on a light bar.
package com.luck.picture.lib.immersive;

import android.app.Activity;

import androidx.core.view.WindowCompat;

public class LightStatusBarUtils {
    /** dark = true gives dark status-bar icons (for a light status bar). */
    public static void setLightStatusBar(Activity activity, boolean dark) {
        WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView())
                .setAppearanceLightStatusBars(dark);
    }
}
