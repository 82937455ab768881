/*
 * Declares what a navigation host must give its callers. It starts activities by class together
 * with an action, a request code or a Form. It reads and stores values under String keys and sends
 * network requests whose outcomes come back through RequestDataCallback. It also removes stored
 * values, creates a shortcut, checks for updates, starts the app service and exits the app. initialize
 * receives the Context, AppConfig and RuntimeData, and restartApp receives an Activity;
 * getContext, getActivity, getFunctionRouter and getAppConfig hand state back out. None of these methods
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
    void startActivityForResult(Class<? extends Activity> cls, String data, int requestCode);

    /**
     * @param cls 跳转类
     */
    void openPage(Class<? extends Activity> cls, String data);


    void checkUpdate(boolean enabled, boolean force);
    /**
     * @param cls 跳转类
     */
    void startActivityWithCode(Class<? extends Activity> cls, int requestCode);

     <T> T getValue(String key, boolean isClear);

    String getURL(String key, boolean addCode);

    String getCachedString(String key);

    void navigateWithForm(Activity activity, Class<? extends Activity> cls, Form form, boolean isFinish, int flags);

    void putValue(String key, Object value);

    String getURL(String key);

    /**
     * This and the other request methods return void, so a result reaches the caller only through
     * the RequestDataCallback passed in.
     */
    void requestGeneralData(RequestDataCallback<GeneralResultP> callback);

     <T> T parseIntentExtra(Intent intent);

    /**
     * @param cls 跳转类
     */
    void startFormActivity(Class<? extends Activity> cls, Form form, int requestCode);

    String getIntentString(Intent intent);

    /**
     * @param cls 跳转类
     */
    void startFormPage(Class<? extends Activity> cls, Form form, boolean isFinish, int flags);

    void sendBroadcast(Intent intent, Form form);

    void removeValue(String key);

    void createShortcut(Context context, int iconResourcesId, String classname);

   void startDownloadService(DownloadTask task);

    void startAppService();

    void exitApp();

    void checkUpdate(boolean isDialog);

    void requestWithParams(String url, RequestDataCallback<GeneralResultP> callback);

    void submitReport(String from, int status, RequestDataCallback<GeneralResultP> callback);

    void submitReport(String userid, String type, String from, int status, RequestDataCallback<GeneralResultP> callback);

    void requestUrlList(RequestDataCallback<ProtocolUrlListP> callback);

    void requestLocation(RequestDataCallback<Location> callback);

    void initialize(Context ctx, AppConfig config, RuntimeData data);

    void restartApp(Activity activity);

    Context getContext();

    /**
     * The return type is AppCompatActivity, but restartApp accepts any Activity, so the two
     * types are not interchangeable at compile time.
     */
    AppCompatActivity getActivity();


    AppApi getFunctionRouter();

    ClientUrlHandler getClientUrlHandler();

    AppConfig getAppConfig();
}
