/*
 * Broadcast receiver that saves the intent's clientid extra as the stored client id, ignoring a
 * missing or empty extra so the existing id is kept.
 */
package com.g.gysdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.g.gysdk.startup.SdkPrefs;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String clientId = intent.getStringExtra("clientid");
        if (!TextUtils.isEmpty(clientId)) {
            SdkPrefs.setClientId(clientId);
        }
    }
}
