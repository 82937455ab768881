/*
 * Fills the screen with a ReportWidget and forwards every activity result to it, so results from
 * screens the widget opens reach the widget.
 */
package com.bravatro.assemble.activity;

import android.content.Intent;
import android.os.Bundle;

import com.app.activity.CoreActivity;
import com.cyretor.report.ReportWidget;

public class ReportActivity extends CoreActivity {
    public ReportWidget widget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widget = new ReportWidget(this);
        setContentView(widget);
        widget.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // widget is always set here, because onCreate runs before any result is delivered.
        widget.onActivityResult(requestCode, resultCode, data);
    }
}
