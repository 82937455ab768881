/*
 * Snapshots the app id, client id and gy_uid at construction; later changes to the stored values
 * are not seen.
 */
package com.g.gysdk.heartbeat.request;

import com.g.gysdk.startup.GYBootstrap;
import com.g.gysdk.startup.SdkPrefs;

public class InitRequest {
    public final String appId = GYBootstrap.getAppId();
    public final String clientId = SdkPrefs.getClientId();
    public final String gyUid = SdkPrefs.getGyUid();
}
