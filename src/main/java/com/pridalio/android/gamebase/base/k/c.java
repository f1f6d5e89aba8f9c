package com.pridalio.android.gamebase.base.k;

import android.content.Context;

public class c {
    /** The app's name. */
    public static String a(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** True when notifications in the foreground are off. */
    public static boolean b(Context context) {
        return !context.getSharedPreferences("gamebase_push", Context.MODE_PRIVATE)
                .getBoolean("gamebase_push_foreground_enabled", true);
    }
}
