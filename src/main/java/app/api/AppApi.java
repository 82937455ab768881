/*
 * Declares app-wide services: login helpers, front-screen and permission checks, location,
 * notifications and toasts, caches and stored values, updates, themes and protocol URLs. Boolean
 * queries answer directly. Most fetches report through a RequestDataCallback, while thirdLogin,
 * updateSid and checkUpdate report through a ChatDataCallback.
 */
package app.api;

import android.app.Notification;

import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.ThirdLogin;

import app.callback.ChatDataCallback;

public interface AppApi {


    public void updateTheme(boolean refresh, RequestDataCallback<Boolean> callback);

    public void thirdLogin(ThirdLogin login,String callbackName,ChatDataCallback callback);

    /**
     * Answers synchronously, as hasPermission, isWebActivityInFront and interceptUrl do.
     */
    public boolean isMainActivityInFront();

    public void updateSid(String sid, ChatDataCallback callback);

    /**
     * Lifecycle calls such as this one, unregisterCameraCallback, startService and stopService take no callback and
     * return nothing, so no result reaches the caller.
     */
    public void onAppStart();

    public void fetchLocation(RequestDataCallback<Location> locationRequestDataCallback);

    public void resetState();

    public void startService();

    public void showToast(String msg);

    public void stopService();

    public void showNotification(Notification note);

    public void clearCache();

    public void openWebPage(String url, boolean addCode);

    /**
     * enableUpdateCancel is passed with the request, and the callback named p reports an UpdateP.
     */
    public void fetchUpdate(boolean enableUpdateCancel, RequestDataCallback<UpdateP> callback);

    public void saveLanguage(String language);

    public void saveValue(String key, String value);

    public void shareContent(ShareB share);

    public boolean hasPermission(String url);

    public void refreshToken();

    public void fetchProtocolUrls(RequestDataCallback<ProtocolUrlListP> urlListPRequestDataCallback);

    public void fetchAppConfig(RequestDataCallback<GeneralResultP> callback);

    /**
     * Takes four strings, including token and tag, and reports a GeneralResultP through the
     * callback named dialog.
     */
    public void submitAppInfo(String mediaId,String openId,String token,String source,RequestDataCallback<GeneralResultP> callback);

    public void openWebPageByAuthVersion(String url, boolean addCode);

    /**
     * Takes three strings and a boolean flag.
     */
    public void downloadApk(String url, String filepath, String type, boolean flag);

    public void checkUpdate(String url, ChatDataCallback callback);

    public void notifyMessage(int msgId, String content);

    public boolean isWebActivityInFront();

    /**
     * Returns a ProtocolUrlApi directly rather than through a callback.
     */
    public ProtocolUrlApi protocolUrlApi();

    public void openVipWebPage(String url, boolean addCode);

    public void unregisterCameraCallback();

    public void openBrowser(String url);



    /**
     * openUrl and openUserDatabase each take a single string and return nothing.
     */
    public void openUrl(String url);

    public void openUserDatabase(String userId);

    public boolean interceptUrl(String url);

    public void fetchThemes(RequestDataCallback<ClientThemesP> callback);

    /**
     * Reports a PaymentsP for rechargeType.
     */
    public void fetchPaymentsByType(String rechargeType, RequestDataCallback<PaymentsP> callback);
}
