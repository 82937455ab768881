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
    public void loadConfig(Context context, PushConfig config) {
        // A null config leaves the current values unchanged. A config that returns null or empty
        // values is covered by the meta-data lookups below, because TextUtils.isEmpty treats null
        // and "" alike.
        if (config != null) {
            appKey = config.getAppKey();
            appSecret = config.getAppSecret();
        }
        // Fall back to the manifest meta-data when no config was supplied
        if (TextUtils.isEmpty(appKey)) {
            appKey = readMetaData(context, "com.oppo.push.app_key");
        }
        if (TextUtils.isEmpty(appSecret)) {
            appSecret = readMetaData(context, "com.oppo.push.app_secret");
        }
    }

    @Override
    public void register(Context context, PushTokenCallback callback) {
        // init runs before the support check and before any early return, so the manager is
        // initialized even on devices that cannot receive push.
        HeytapPushManager.init(context, debug);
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
        HeytapPushManager.register(context, appKey, appSecret, this);
        // Reads any ID already known right after registration starts. An empty result leaves
        // delivery to onRegister.
        String regId = HeytapPushManager.getRegisterID();
        if (!TextUtils.isEmpty(regId)) {
            if (callback != null) {
                callback.onToken("oppo_" + regId);
            }
        }

    }


    @Override
    public void onRegister(int code, String registerId) {
        // Code 0 is the only success case. Any other code is only logged, and a successful but
        // empty ID is dropped without a callback.
        if (code == 0) {
            log("oppo 获取成功");
            if (tokenCallback != null && !TextUtils.isEmpty(registerId)) {
                tokenCallback.onToken("oppo_" + registerId);
            }
        } else {
            log("oppo 获取失败 error_code " + code);
        }
    }

    @Override
    public void onUnRegister(int code) {

    }

    @Override
    public void onGetPushStatus(int code, int status) {

    }

    @Override
    public void onGetNotificationStatus(int code, int status) {

    }

    @Override
    public void onSetPushTime(int code, String result) {

    }
}
