/*
 * View callbacks for video playback: message display and playback readiness.
 */
package com.bravatro.cyretor.view;

import base.BaseView;

public interface VideoPlayContract extends BaseView {
     void showMessage(String message);
     void onPlayReady();
}
