/*
 * Callback base for SDK events. Every method has an empty body, so a subclass overrides only the
 * events it needs. Each receives a Context plus either a success flag, a message, a uid string or
 * a GYResponse.
 */
package com.g.gysdk;

import android.content.Context;

public abstract class GYEventHandler {
    public void onInit(Context context, boolean success) {
    }

    public void onCaptchaVerify(Context context, GYResponse response) {
    }

    public void onPicReady(Context context, GYResponse response) {
    }

    public void onFetchVerifyCodeSuccess(Context context, String msg) {
    }

    public void onSendVerifyCode(Context context, GYResponse response) {
    }

    public void onVerify(Context context, GYResponse response) {
    }

    public void onGyUidReceived(Context context, String gyUid) {
    }

    public void onError(Context context, GYResponse response) {
    }
}
