// Stand-in for the ansen shape library's AnsenImageView (JitPack only): a plain ImageView without the shape attributes.
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnsenImageView extends ImageView {

    public AnsenImageView(Context context) {
        super(context);
    }

    public AnsenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
