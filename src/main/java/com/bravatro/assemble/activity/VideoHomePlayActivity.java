package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.CoreActivity;
import com.cyretor.video_play.VideoHomtPlayWidget;

public class VideoHomePlayActivity extends CoreActivity {
    public VideoHomtPlayWidget widget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widget = new VideoHomtPlayWidget(this);
        setContentView(widget);
        widget.create();
        // Opened before any list has loaded the video users: the first page is loaded here.
        if (widget.presenter.getVideoData().getVideoList().isEmpty()) {
            widget.getFirst();
        }
    }
}
