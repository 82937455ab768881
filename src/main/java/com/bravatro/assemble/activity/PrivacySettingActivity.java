/*
 * Fills the screen with a PrivacySettingWidget, builds it once the widget is the content view,
 * then has its presenter load the user's info.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.CoreActivity;
import com.cyretor.privacysetting.PrivacySettingWidget;

public class PrivacySettingActivity extends CoreActivity {
    public PrivacySettingWidget widget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widget = new PrivacySettingWidget(this);
        setContentView(widget);
        widget.create();
        widget.presenter.loadUserInfo();
    }
}
