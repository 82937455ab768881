/*
 * Activity with no code of its own; all its behaviour comes from CoreActivity.
 */
package com.bravatro.assemble.activity;

import com.app.activity.CoreActivity;

public class AudioChatActivity extends CoreActivity {
}
