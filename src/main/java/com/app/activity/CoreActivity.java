/*
 * Subclass of SimpleCoreActivity that adds nothing of its own.
 */
package com.app.activity;

public class CoreActivity extends SimpleCoreActivity {
}
