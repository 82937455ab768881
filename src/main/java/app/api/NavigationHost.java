/*
 * Declares what a navigation host must give its callers. It starts activities by class together
 * with an action, a request code or a Form. It reads and stores values under String keys and sends
 * network requests whose outcomes come back through RequestDataCallback. It also shows toasts,
 * notifications and a progress indicator, finishes the activity and clears the session. initialize
 * receives the Context, AppConfig and RuntimeData, and attachActivity receives an Activity;
 * getContext2, getActivity, getHelper and getAppConfig2 hand state back out. None of these methods
 * has a body, so the implementing class decides each behaviour.
 */
package app.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.Location;

import download.DownloadTask;

/**
 * 跳转抽象接口
 */
public interface NavigationHost {
    /**
     * @param cls 跳转类
     */
    void startActivityForResult(Class<? extends Activity> cls, String action, int requestCode);

    /**
     * @param cls 跳转类
     */
    void openPage(Class<? extends Activity> cls, String action);


    void checkUpdate(boolean enabled, boolean force);
    /**
     * @param cls 跳转类
     */
    void startActivityWithCode(Class<? extends Activity> cls, int requestCode);

     <T> T readConfig(String key, boolean def);

    String getStringOrDefault(String str, boolean def);

    String getCachedString(String key);

    void navigateWithForm(Activity activity, Class<? extends Activity> gotoClass, Form action, boolean clearTop, int type);

    void putValue(String key, Object value);

    String getStoredValue(String key);

    /**
     * This and the other request methods return void, so a result reaches the caller only through
     * the RequestDataCallback passed in.
     */
    void requestGeneralData(RequestDataCallback<GeneralResultP> callback);

     <T> T parseIntentExtra(Intent intent);

    /**
     * @param cls 跳转类
     */
    void startFormActivity(Class<? extends Activity> cls, Form mKey, int requestCode);

    String getIntentString(Intent intent);

    /**
     * @param cls 跳转类
     */
    void startFormPage(Class<? extends Activity> cls, Form mKey, boolean fin, int type);

    void startFormFromIntent(Intent intent, Form fg);

    void showToast(String msg);

    void showNotification(Context ctx, int notifyId, String channel);

   void registerListener(DownloadTask canCheckListener);

    void finishActivity();

    void clearSession();

    void setProgressVisible(boolean visibal);

    void requestWithParams(String url, RequestDataCallback<GeneralResultP> callback);

    void requestPage(String url, int size, RequestDataCallback<GeneralResultP> callback);

    void submitRequest(String channel, String content, String params, int type, RequestDataCallback<GeneralResultP> callback);

    void requestUrlList(RequestDataCallback<ProtocolUrlListP> callback);

    void requestLocation(RequestDataCallback<Location> callback);

    void initialize(Context ctx, AppConfig config, RuntimeData data);

    void attachActivity(Activity activity);

    Context getContext2();

    /**
     * The return type is AppCompatActivity, but attachActivity accepts any Activity, so the two
     * types are not interchangeable at compile time.
     */
    AppCompatActivity getActivity();


    AppApi getHelper();

    ClientUrlHandler getClientUrlHandler();

    AppConfig getAppConfig2();
}
