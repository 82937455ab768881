/*
 * TextView subclass that only forwards the code and layout-inflation constructors and adds no
 * behaviour of its own.
 */
package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MagicTextView extends TextView {

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
