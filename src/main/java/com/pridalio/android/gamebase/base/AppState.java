/*
 * Tells whether this process is in the foreground, by the importance Android reports in its own
 * memory state.
 */
package com.pridalio.android.gamebase.base;

import android.app.ActivityManager;

public class AppState {
    public static boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
