/*
 * Dialog built straight from an InterAction, which is passed unchanged to BaseDialog.
 */
package com.app.dialog;

import android.content.Context;

import com.app.model.protocol.bean.InterAction;

import popup.BaseDialog;

public class PopupActionDialog extends BaseDialog {

    public PopupActionDialog(Context context, InterAction action) {
        super(context, action);
    }
}
