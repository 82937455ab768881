/*
 * A recharge dialog that behaves exactly like RechargeDialog under its own type.
 */
package com.bravatro.cyretor.dialog;

import android.content.Context;

public class WebRechargeDialog extends RechargeDialog {

    public WebRechargeDialog(Context context) {
        super(context);
    }
}
