/*
 * Registers the app with the Heytap push service and passes the registration ID, prefixed with
 * "oppo_", to token callbacks. loadConfig must run before register. It fills appKey and appSecret
 * from the supplied PushConfig, falling back to manifest meta-data. register stops after
 * warnMissing is called for both keys while either value is empty. register reports any ID the
 * manager already holds straight away, and onRegister reports an ID that arrives later through the
 * inherited tokenCallback, so an ID can be delivered from both paths. The other service callbacks
 * are empty.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

import pushbase.BasePushProvider;
import pushbase.PushConfig;
import pushtoken.PushTokenCallback;

public class OppoPushProvider extends BasePushProvider implements ICallBackResultService {

    public String appKey = "";
    public String appSecret = "";

    @Override
    public void loadConfig(Context activity, PushConfig info) {
        // A null config leaves the current values unchanged. A config that returns null or empty
        // values is covered by the meta-data lookups below, because TextUtils.isEmpty treats null
        // and "" alike.
        if (info != null) {
            appKey = info.getAppKey();
            appSecret = info.getAppSecret();
        }
        // Fall back to the manifest meta-data when no config was supplied
        if (TextUtils.isEmpty(appKey)) {
            appKey = readMetaData(activity, "com.oppo.push.app_key");
        }
        if (TextUtils.isEmpty(appSecret)) {
            appSecret = readMetaData(activity, "com.oppo.push.app_secret");
        }
    }

    @Override
    public void register(Context activity, PushTokenCallback appPushCallback) {
        // init runs before the support check and before any early return, so the manager is
        // initialized even on devices that cannot receive push.
        HeytapPushManager.init(activity, debug);
        // On a device without push support the method returns after logging, and no callback is
        // invoked.
        if (!HeytapPushManager.isSupportPush()) {
            log("oppo 该机子不支持");
            return;
        }

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            warnMissing("com.oppo.push.app_key");
            warnMissing("com.oppo.push.app_secret");
            return;
        }

        // Only the key is printed; the secret is masked in the log line.
        log("com.oppo.push.app_key=" + appKey + ";com.oppo.push.app_secret=***");
        HeytapPushManager.register(activity, appKey, appSecret, this);
        // Reads any ID already known right after registration starts. An empty result leaves
        // delivery to onRegister.
        String regId = HeytapPushManager.getRegisterID();
        if (!TextUtils.isEmpty(regId)) {
            if (appPushCallback != null) {
                appPushCallback.onToken("oppo_" + regId);
            }
        }

    }


    @Override
    public void onRegister(int i, String s) {
        // Code 0 is the only success case. Any other code is only logged, and a successful but
        // empty ID is dropped without a callback.
        if (i == 0) {
            log("oppo 获取成功");
            if (tokenCallback != null && !TextUtils.isEmpty(s)) {
                tokenCallback.onToken("oppo_" + s);
            }
        } else {
            log("oppo 获取失败 error_code " + i);
        }
    }

    @Override
    public void onUnRegister(int i) {

    }

    @Override
    public void onGetPushStatus(int i, int i1) {

    }

    @Override
    public void onGetNotificationStatus(int i, int i1) {

    }

    @Override
    public void onSetPushTime(int i, String s) {

    }
}
