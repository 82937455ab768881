/*
 * A CoreActivity screen that reports it never suppresses the chat tip.
 */
package com.bravatro.assemble.activity;

import com.app.activity.CoreActivity;

public class MainActivity extends CoreActivity {

    public boolean shouldSuppressChatTip() {
        return false;
    }
}
