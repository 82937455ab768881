/*
 * Activity base with a resource-id toast and a single progress dialog created on first use.
 */
package com.app.activity;

import android.app.ProgressDialog;

public class SimpleCoreActivity extends BaseActivity {
    public ProgressDialog progressDialog;

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showProgress(String message) {
        // Created once per activity and then reused, so repeated calls just update its message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void showProgress(boolean cancelable) {
        showProgress("");
        // Applied after show, so the setting affects the dialog already on screen.
        progressDialog.setCancelable(cancelable);
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
