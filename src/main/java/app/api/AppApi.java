/*
 * Declares app-wide services: login helpers, network and permission checks, location,
 * notifications and toasts, caches and stored values, updates, themes and protocol URLs. Boolean
 * queries answer directly. Most fetches report through a RequestDataCallback, while thirdLogin,
 * fetchAppData and checkUpdate report through a ChatDataCallback.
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


    public void setAutoLogin(boolean flag, RequestDataCallback<Boolean> callback);

    public void thirdLogin(ThirdLogin login_type,String token,ChatDataCallback callback);

    /**
     * Answers synchronously, as hasPermission, isDebugMode and isPackageInstalled do.
     */
    public boolean isNetworkAvailable();

    public void fetchAppData(String topic, ChatDataCallback requestUrl);

    /**
     * Lifecycle calls such as this one, initApp, startService and stopService take no callback and
     * return nothing, so no result reaches the caller.
     */
    public void onAppStart();

    public void fetchLocation(RequestDataCallback<Location> locationRequestDataCallback);

    public void resetState();

    public void startService();

    public void showToast(String spString);

    public void stopService();

    public void showNotification(Notification note);

    public void clearCache();

    public void setNotifyFlag(String notifyType, boolean flag);

    /**
     * enableUpdateCancel is passed with the request, and the callback named p reports an UpdateP.
     */
    public void fetchUpdate(boolean enableUpdateCancel, RequestDataCallback<UpdateP> p);

    public void saveLanguage(String language);

    public void saveValue(String key, String value);

    public void shareContent(ShareB appChat);

    public boolean hasPermission(String permission);

    public void refreshToken();

    public void fetchProtocolUrls(RequestDataCallback<ProtocolUrlListP> urlListPRequestDataCallback);

    public void fetchAppConfig(RequestDataCallback<GeneralResultP> getGeneralResult);

    /**
     * Takes four strings, including token and tag, and reports a GeneralResultP through the
     * callback named dialog.
     */
    public void submitAppInfo(String token,String tag,String hw_version,String new_version,RequestDataCallback<GeneralResultP> dialog);

    public void setFlag(String aliAppId, boolean b);

    /**
     * Takes three strings and a boolean flag.
     */
    public void setSecureOption(String providerId, String sub, String lib, boolean flag);

    public void checkUpdate(String activityTitle, ChatDataCallback checkUpdate);

    public void notifyMessage(int msgId, String content);

    public boolean isDebugMode();

    /**
     * Returns a ProtocolUrlApi directly rather than through a callback.
     */
    public ProtocolUrlApi protocolUrlApi();

    public void setOption(String isCheck, boolean noop);

    public void initApp();

    public void logEvent(String eventName);



    /**
     * removeKey and clearKey each take a single string and return nothing.
     */
    public void removeKey(String src_url);

    public void clearKey(String src_url);

    public boolean isPackageInstalled(String pkgName);

    public void fetchThemes(RequestDataCallback<ClientThemesP> callback);

    /**
     * Reports a PaymentsP for src_url.
     */
    public void fetchPaymentsByType(String src_url, RequestDataCallback<PaymentsP> callback);
}
