/*
 * LinearLayoutManager subclass that only adds a context constructor, so it keeps the default
 * vertical layout.
 */
package com.app.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class WLinearLayoutManager extends LinearLayoutManager {

    public WLinearLayoutManager(Context context) {
        super(context);
    }
}
