/*
 * Shows a chat message's sender nickname and text as a banner at the top of an activity's content
 * area, then removes itself after three seconds. setup must run before showMessage: the
 * constructor neither stores the activity nor inflates the layout that holds the name and content
 * TextViews. Whether the tip is showing depends only on it having a parent.
 */
package com.bravatro.cyretor.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.dao.bean.ChatMsgDM;
import com.bravatro.assemble.R;

public class TopTipView extends FrameLayout {
    /**
     * Set by setup, not by the constructor; showMessage needs it to find the content frame.
     */
    public AppCompatActivity activity;

    public TopTipView(AppCompatActivity activity) {
        super(activity);
    }

    public void setup(int layoutId, AppCompatActivity activity) {
        this.activity = activity;
        LayoutInflater.from(activity).inflate(layoutId, this, true);
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    public void showMessage(ChatMsgDM message) {
        ((TextView) findViewById(R.id.top_tip_name)).setText(message.getSender().getNickname());
        ((TextView) findViewById(R.id.top_tip_content)).setText(message.getTextContent());
        // android.R.id.content is the frame holding the activity's own layout, so the tip is drawn
        // over it.
        ViewGroup content = activity.findViewById(android.R.id.content);
        // addView rejects a child that already has a parent, so callers should check isShowing
        // before showing another message.
        content.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // After 3000 ms the tip dismisses itself; if it was already dismissed, this later call
        // finds no parent and does nothing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000);
    }

    public void dismiss() {
        // Makes a second dismiss harmless, for example the delayed one after a manual dismiss.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
