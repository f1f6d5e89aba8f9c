package com.pridalio.android.gamebase.base;

import android.app.ActivityManager;

public class a_2 {
    /** True while the app is in the foreground. */
    public static boolean d() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
