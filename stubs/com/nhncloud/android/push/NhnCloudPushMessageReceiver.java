// Stand-in for the push SDK's receiver, which no registry serves.
package com.nhncloud.android.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nhncloud.android.push.message.NhnCloudRemoteMessage;

public abstract class NhnCloudPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        onMessageReceived(context, (NhnCloudRemoteMessage) intent.getSerializableExtra("message"));
    }

    public abstract void onMessageReceived(Context context, NhnCloudRemoteMessage message);

    protected PendingIntent getContentIntent(Context context, NhnCloudRemoteMessage message, Intent intent) {
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
