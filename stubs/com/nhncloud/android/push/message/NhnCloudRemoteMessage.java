// Stand-in for the push SDK's received message, which no registry serves.
package com.nhncloud.android.push.message;

import java.io.Serializable;

public class NhnCloudRemoteMessage implements Serializable {
    private final NhnCloudPushMessage message;

    public NhnCloudRemoteMessage(NhnCloudPushMessage message) {
        this.message = message;
    }

    public NhnCloudPushMessage getMessage() {
        return message;
    }
}
