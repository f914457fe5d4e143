/*
 * Stand-in for the push SDK's entry point (com.baidu.android.pushservice). A push service can't be
 * had here, so nothing is registered and no message ever arrives. Here startWork only writes a
 * log line saying that push was asked for, so the app starts as it would with the real SDK.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

    private static final String TAG = "PushManager";

    private PushManager() {
    }

    /**
     * Logs the request; no push service is started.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i(TAG, "startWork(loginType=" + loginType + ") for " + context.getPackageName()
                + ": no push service in this build");
    }
}
