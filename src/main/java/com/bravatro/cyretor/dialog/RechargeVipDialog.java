/*
 * A recharge dialog whose title is replaced by the VIP recharge string after the base constructor
 * has set the plain one.
 */
package com.bravatro.cyretor.dialog;

import android.content.Context;

import com.bravatro.assemble.R;

public class RechargeVipDialog extends RechargeDialog {

    public RechargeVipDialog(Context context) {
        super(context);
        setTitle(R.string.dialog_recharge_vip);
    }
}
