/*
 * Dialog built with no title or body that asks the user API for chat speed data and fills itself
 * with the reply.
 */
package com.app.dialog;

import android.content.Context;

import app.api.ApiLocator;
import popup.BaseDialog;

public class ChatSpeedDatingDialog extends BaseDialog {

    public ChatSpeedDatingDialog(Context context) {
        super(context, null, null, null);
        ApiLocator.user().fetchChatSpeed(fill());
    }
}
