// Stand-in for the push SDK's message content, which no registry serves.
package com.nhncloud.android.push.message;

import java.io.Serializable;
import java.util.HashMap;

public class NhnCloudPushMessage implements Serializable {
    private final String body;
    private final HashMap<String, String> extras;

    public NhnCloudPushMessage(String body, HashMap<String, String> extras) {
        this.body = body;
        this.extras = extras;
    }

    public String getBody() {
        return body;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }
}
