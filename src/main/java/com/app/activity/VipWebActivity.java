package com.app.activity;

/**
 * WebActivity subclass that adds no members of its own.
 */
public class VipWebActivity extends WebActivity {
}
