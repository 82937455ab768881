package com.bravatro.cyretor.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.api.ApiRoot;

/** Shows the ring image over the content: on the start side for the receiver, the end side for the sender. Tapping removes it. */
public class RingGiftView extends FrameLayout {
    private final ImageView image;

    public RingGiftView(Context context) {
        super(context);
        image = new ImageView(context);
        addView(image, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> ((ViewGroup) getParent()).removeView(this));
    }

    public void setReceiver(boolean receiver) {
        ((LayoutParams) image.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | (receiver ? Gravity.START : Gravity.END);
        image.requestLayout();
    }

    public void loadImage(String url) {
        ApiRoot.imageApi().showImageUrl(url, image, 0);
    }
}
