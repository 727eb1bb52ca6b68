/*
 * Application subclass that keeps the application context and screen density in static fields.
 * onCreate fills them and creates the SwNetCenter singleton, whose getInstance calls setContext
 * again with the same context.
 */
package com.norrotec.android;

import android.app.Application;
import android.content.Context;

import com.norrotec.android.network.SwNetCenter;

public class SwApplication extends Application {

    private static Context context;
    private static float density;
    private static float densityDpi;

    @Override
    public void onCreate() {
        context = getApplicationContext();
        SwNetCenter.getInstance(context);

        density = context.getResources().getDisplayMetrics().density;
        // DisplayMetrics.densityDpi is an int and is widened to float here, e.g. 320 becomes
        // 320.0f.
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Returns null until onCreate or setContext has run.
     */
    public static Context getContextObject() {
        return context;
    }

    /**
     * Stores the application context rather than the passed one, and refreshes both density values
     * from it.
     */
    public static void setContext(Context _context) {
        context = _context.getApplicationContext();
        density = context.getResources().getDisplayMetrics().density;
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * 屏幕的 density 用于 px dp 作转换 get
     *
     * @return
     */
    public static float getDensity() {
        return density;
    }

    /**
     * 屏幕的 densityDpi
     *
     * @return
     */
    public static float getDensityDpi() {
        return densityDpi;
    }
}
