/*
 * Subclass of WebActivity with no members, inheriting all its behaviour.
 */
package com.app.activity;

public class CustomizedWebActivity extends WebActivity {
}
