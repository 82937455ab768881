/*
 * A dialog without a title that asks the user API for the sign-in list as it is constructed,
 * passing it what fill() returns.
 */
package com.bravatro.cyretor.dialog;

import android.content.Context;

import app.api.ApiLocator;
import popup.BaseDialog;

public class SignInDialog extends BaseDialog {

    public SignInDialog(Context context) {
        super(context, null, null, null);
        ApiLocator.user().fetchSignInList(fill());
    }
}
