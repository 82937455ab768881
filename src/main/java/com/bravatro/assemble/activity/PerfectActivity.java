/*
 * A CoreActivity subclass that adds no fields or methods.
 */
package com.bravatro.assemble.activity;

import com.app.activity.CoreActivity;

public class PerfectActivity extends CoreActivity {
}
