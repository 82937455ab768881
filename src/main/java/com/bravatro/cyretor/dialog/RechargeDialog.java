/*
 * A dialog titled with the recharge string; setRecharge adds a button with the same label that
 * opens the recharge URL taken from the given Recharge bean, and setCallback stores a page
 * callback.
 */
package com.bravatro.cyretor.dialog;

import android.content.Context;

import com.app.model.protocol.bean.Recharge;
import com.bravatro.assemble.R;

import page.PageCallback;
import popup.BaseDialog;

public class RechargeDialog extends BaseDialog {
    private PageCallback callback;

    public RechargeDialog(Context context) {
        super(context, context.getString(R.string.dialog_recharge), null, null);
    }

    public void setRecharge(Recharge recharge) {
        // The lambda keeps the bean and reads its URL when the button is tapped, not when the
        // button is added.
        addButton(getContext().getString(R.string.dialog_recharge), v -> openUrl(recharge.getRecharge_url()));
    }

    public void setCallback(PageCallback callback) {
        this.callback = callback;
    }
}
