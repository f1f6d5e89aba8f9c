/*
 * Reads the app's display label and the foreground-posting switch kept in private preferences.
 */
package com.pridalio.android.gamebase.base.k;

import android.content.Context;

public class PushSettings {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static boolean isForegroundDisabled(Context context) {
        // A missing key reads as enabled, so only a stored false disables it.
        return !context.getSharedPreferences("gamebase_push", Context.MODE_PRIVATE)
                .getBoolean("gamebase_push_foreground_enabled", true);
    }
}
