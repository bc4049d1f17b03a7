// Stand-in for AndroidAutoSize's me.jessyan.autosize.AutoSizeConfig: keeps the font settings and applies
// the font scale to the display metrics of the application and of each activity created afterwards.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

public final class AutoSizeConfig {

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private boolean excludeFontScale;
    private float privateFontScale;
    private Application application;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        this.excludeFontScale = excludeFontScale;
        apply();
        return this;
    }

    public float getPrivateFontScale() {
        return privateFontScale;
    }

    /** Used while the system font scale is excluded; 0 means a scale of 1. */
    public AutoSizeConfig setPrivateFontScale(float privateFontScale) {
        this.privateFontScale = privateFontScale;
        apply();
        return this;
    }

    private void apply() {
        if (application == null) {
            application = currentApplication();
            if (application == null) {
                return;
            }
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    applyTo(activity.getResources());
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
        applyTo(application.getResources());
    }

    private void applyTo(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float fontScale;
        if (excludeFontScale) {
            fontScale = privateFontScale > 0 ? privateFontScale : 1f;
        } else {
            fontScale = resources.getConfiguration().fontScale;
        }
        // Only scaledDensity is changed here, and density keeps the system value. AndroidAutoSize
        // also rescales density so that the screen width matches the design width.
        metrics.scaledDensity = metrics.density * fontScale;
    }

    /** The app hands this class no context, so the running application is looked up. */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
