/*
 * Fills the screen with a RespondChatWidget, built once in onCreate, and lets the widget refresh
 * itself on every resume.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.CoreActivity;
import com.cyretor.respond_chat.RespondChatWidget;

public class RespondChatActivity extends CoreActivity {
    public RespondChatWidget widget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widget = new RespondChatWidget(this);
        setContentView(widget);
        widget.create();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the base resume work, including the first resume that follows onCreate.
        widget.onResume();
    }
}
