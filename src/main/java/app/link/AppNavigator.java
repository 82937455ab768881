/*
 * Acts as the app's navigation and runtime host: it reads the context, config, current activity
 * and URLs from the RuntimeData singleton, launches activities and the configured service, and
 * runs update checks and report requests over HTTPCaller. A Form passed to a navigation call does
 * not travel inside the Intent. attachForm parks it in the shared extras map under "intent_form",
 * and parseIntentExtra removes it on first read, so the target must read it before another launch
 * replaces it. The same lazily created map also holds the "service_mode" marker and any other keys
 * set through putValue. Update checks go through the configured AppApi, and cancelling the update
 * dialog posts a report through submitReport.
 */
package app.link;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.api.AppApi;
import app.api.ClientUrlHandler;
import app.api.NavigationHost;
import callback.DialogCallback;
import download.DownloadTask;
import broadcast.IntentDispatcher;
import app.update.UpdateManager;
import com.app.activity.CoreActivity;
import com.app.model.AppConfig;
import com.app.model.LocationManager;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Location;
import com.app.util.MLog;
import com.app.util.NUtil;
import com.app.util.SPManager;
import com.app.util.Util;
import thread.ThreadPools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The singleton and its two public fields are shared by every caller; getInstance checks and
 * assigns the instance without any locking.
 */
public class AppNavigator implements NavigationHost {
    /**
     * Created on the first requestLocation call and reused afterwards.
     */
    public LocationManager locationManager = null;
    /**
     * Stays null until the first putValue; readers treat null as an empty map.
     */
    public HashMap<String, Object> extras = null;
    public static AppNavigator instance;

    public static AppNavigator getInstance() {
        if (null == instance) {
            instance = new AppNavigator();
        }
        return instance;
    }

    /**
     * initialize calls this after swapping in a new RuntimeData, so init runs on the supplied
     * instance.
     */
    public void initRuntime(Context context, AppConfig appConfig) {
        RuntimeData.getInstance().init(context, appConfig);
    }

    @Override
    public void checkUpdate(boolean isDialog) {
        // Shows a progress indicator only when isDialog is true, and never forces the update.
        checkUpdate(isDialog, false);  //默认显示，非强制
    }

    @Override
    public void restartApp(Activity activity) {
        MLog.i("AppLog", "appRestart");
        //重启app
        RuntimeData.getInstance().isInit = false;
        // Clearing isInit comes first, then the configured start activity is launched; the
        // explicit flags replace any flags navigateWithForm adds, and isFinish true closes the
        // passed activity.
        navigateWithForm(activity, RuntimeData.getInstance().getAppConfig().startActivity, null, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public Context getContext() {
        return RuntimeData.getInstance().getContext();
    }

    @Override
    public AppConfig getAppConfig() {
        return RuntimeData.getInstance().getAppConfig();
    }

    @Override
    public <T> T getValue(String key, boolean isClear) {
        // The cast is unchecked, so a stored value of another type fails with ClassCastException
        // where the caller assigns it; isClear makes the read one-shot.
        if (extras == null) return null;
        T t = (T) (isClear ? extras.remove(key) : extras.get(key));
        // Both branches yield t, so a missing key returns null.
        return null != t ? t : null;
    }

    @Override
    public void startActivityForResult(Class<? extends Activity> cls, String data, int requestCode) {
        // A result needs a launching activity, so with none in front the call does nothing;
        // non-empty data goes under "str", which getIntentString reads back.
        Activity context = getActivity();
        if (null == context)
            return;
        Intent intent = new Intent();
        intent.setClass(context, cls);
        if (!TextUtils.isEmpty(data)) {
            Bundle bundle = new Bundle();
            bundle.putString("str", data);
            intent.putExtras(bundle);
        }
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityWithCode(Class<? extends Activity> cls, int requestCode) {
        // The empty string means no bundle is attached.
        startActivityForResult(cls, "", requestCode);
    }

    @Override
    public void removeValue(String key) {
        // Drops the given key from extras, which exitApp uses to remove "checkUpdate_doing".
        if (extras == null) return;
        extras.remove(key);
    }

    @Override
    public void requestGeneralData(final RequestDataCallback<GeneralResultP> callback) {
        getFunctionRouter().fetchAppConfig(callback);
    }

    @Override
    public void requestWithParams(String requestUrl, final RequestDataCallback<GeneralResultP> callback) {
        // The key is expanded into a full URL by getURL before the GET is sent.
        requestUrl = RuntimeData.getInstance().getURL(requestUrl);
        HTTPCaller.Instance().get(GeneralResultP.class, requestUrl, callback, false);
    }

    @Override
    public void openPage(Class<? extends Activity> cls, String message) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(message)) {
            Bundle bundle = new Bundle();
            bundle.putString("str", message);
            intent.putExtras(bundle);
        }
        Context context = getActivity();
        // Without a foreground activity the application context is used, which requires NEW_TASK;
        // CLEAR_TASK also discards the existing task.
        if (context == null) {
            context = RuntimeData.getInstance().getContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    @Override
    public void startFormActivity(Class<? extends Activity> cls, Form form, int requestCode) {
        Activity activity = getActivity();
        // With no current activity nothing is launched and the form is not stored.
        if (activity == null)
            return;
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        attachForm(form, intent);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startAppService() {
        // Starts the configured service with type 0. When isForegroundService is set, Android 8.0+
        // uses startForegroundService and ignores its failure. Otherwise startService is tried
        // first because it can throw on 8.0+ while the app is not in the foreground; on that
        // exception it falls back to startForegroundService. "service_mode" is set to
        // "back_service" only when plain startService returned normally.
        Context context = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(context, RuntimeData.getInstance().getAppConfig().service);
        intent.putExtra("type", 0);
        if (RuntimeData.getInstance().getAppConfig().isForegroundService) {
            MLog.i("ServiceLog", "开启前台服务");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    context.startForegroundService(intent);
                } catch (Exception e) {
                }
            } else {
                context.startService(intent);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    context.startService(intent);   //启动后台服务
                    MLog.i("ServiceLog", "开启后台服务");
                    putValue("service_mode", "back_service");
                } catch (Exception e) {
                    MLog.i("ServiceLog", "8.0以上开启后台服务失败，开启前台服务");
                    try {
                        context.startForegroundService(intent);
                    } catch (Exception e1) {
                    }
                }
            } else {
                MLog.i("ServiceLog", "开启后台服务");
                context.startService(intent);   //启动后台服务
                putValue("service_mode", "back_service");
            }
        }
    }

    @Override
    public AppApi getFunctionRouter() {
        return RuntimeData.getInstance().getAppConfig().appFunctionRouter;
    }

    @Override
    public ClientUrlHandler getClientUrlHandler() {
        return url -> ThreadPools.getInstance().getMainHandler().post(() -> getFunctionRouter().openUrl(url));
    }

    @Override
    public String getCachedString(String urlkey) {
        // Logged in, it appends support_sdks with the configured sdks plus weixin and alipay when
        // installed, then runs NUtil.get. Example: sdks "alipay", both apps present, url
        // ".../x?a=1" gives ".../x?a=1&support_sdks=alipay,weixin". appendSdk needs a non-null
        // sdks string. Logged out, the NUtil.get result is returned as is only when it already
        // contains "code=".
        String url = RuntimeData.getInstance().getURL(urlkey);
        boolean isLogin = RuntimeData.getInstance().getLoginStatus();
        if (isLogin) {
            String sdk = getAppConfig().sdks;
            if (Util.isWeChatAppInstalled(RuntimeData.getInstance().getContext())) {
                sdk = appendSdk(sdk, "weixin");
            }
            if (Util.isInstallAliPAy(RuntimeData.getInstance().getContext())) {
                sdk = appendSdk(sdk, "alipay");
            }
            // The parameter is added only when both the sdk list and the URL are non-empty; the
            // separator depends on whether a query string already exists.
            if (!TextUtils.isEmpty(sdk) && !TextUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    url = url + "&" + "support_sdks" + "=" + sdk;
                } else {
                    url = url + "?" + "support_sdks" + "=" + sdk;
                }
            }
            url = NUtil.get(url);
        } else {
            String result = NUtil.get(url);
            if (result.contains("code=")) {
                return result;
            }
            // the code parameters are appended to the unprocessed url
            if (url.contains("?")) {
                url = url + "&" + "code" + "=" + RuntimeData.getInstance().getAppConfig().xCode + "&fr=" + RuntimeData.getInstance().getAppConfig().channel + "&pf=android";
            } else {
                url = url + "?" + "code" + "=" + RuntimeData.getInstance().getAppConfig().xCode + "&fr=" + RuntimeData.getInstance().getAppConfig().channel + "&pf=android";
            }
        }
        MLog.i("AppLog", "拼接之后的url:" + url);
        return url;
    }

    /**
     * The intent argument is not touched. A null form leaves any existing "intent_form" entry in
     * place.
     */
    public final void attachForm(Form form, Intent intent) {
        if (form != null) {
            putValue("intent_form", form);
        }
    }

    @Override
    public String getURL(String key, boolean addcode) {
        return RuntimeData.getInstance().getURL(key, addcode);
    }

    @Override
    public void submitReport(String userid, String type, String from, int status, final RequestDataCallback<GeneralResultP> callback) {
        // user_id is omitted when empty, type falls back to "popup", and status is sent as its
        // decimal string.
        String url = RuntimeData.getInstance().getURL("/api/users/report");
        List<NameValuePair> params = new ArrayList<>();
        if (!TextUtils.isEmpty(userid)) {
            params.add(new NameValuePair("user_id", userid));
        }
        if (TextUtils.isEmpty(type)) {
            params.add(new NameValuePair("type", "popup"));
        } else {
            params.add(new NameValuePair("type", type));
        }
        params.add(new NameValuePair("from", from));
        params.add(new NameValuePair("status", status + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public <T> T parseIntentExtra(Intent intent) {
        // The intent argument is ignored; the form comes from extras and is removed by this read.
        return getValue("intent_form", true);
    }

    @Override
    public void sendBroadcast(Intent intent, Form form) {
        // setFlags replaces every existing flag on the broadcast with INCLUDE_STOPPED_PACKAGES, so
        // receivers in stopped packages are included on API 12 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        attachForm(form, intent);
        IntentDispatcher.getInstance(RuntimeData.getInstance().getContext()).sendBroadcast(intent);
    }

    @Override
    public AppCompatActivity getActivity() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    @Override
    public void startDownloadService(DownloadTask task) {
        // This is the same start sequence as startAppService but with type 2, and the task is
        // serialized into the extras under "down".
        Context context = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(context, RuntimeData.getInstance().getAppConfig().service);
        intent.putExtra("type", 2);
        Bundle bundle = new Bundle();
        bundle.putSerializable("down", task);
        intent.putExtras(bundle);
        if (RuntimeData.getInstance().getAppConfig().isForegroundService) {
            MLog.i("ServiceLog", "软件下载的时候开启前台服务");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    context.startForegroundService(intent);
                } catch (Exception e) {
                }
            } else {
                context.startService(intent);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    context.startService(intent);   //启动后台服务
                    MLog.i("ServiceLog", "软件下载的时候开启后台服务");
                    putValue("service_mode", "back_service");
                } catch (Exception e) {
                    MLog.i("ServiceLog", "软件下载的时候8.0以上开启后台服务失败，开启前台服务");
                    try {
                        context.startForegroundService(intent);
                    } catch (Exception e1) {
                    }
                }
            } else {
                MLog.i("ServiceLog", "软件下载的时候开启后台服务");
                context.startService(intent);   //启动后台服务
                putValue("service_mode", "back_service");
            }
        }
    }

    @Override
    public void requestLocation(RequestDataCallback<Location> callback) {
        if (null == locationManager) {
            locationManager = new LocationManager(RuntimeData.getInstance().getContext());
        }
        locationManager.start(callback);
    }

    @Override
    public void createShortcut(Context context, int iconResourcesId, String classname) {
        //判断是否是第一次进入app，第一次进入app则创建快捷方式
        if (SPManager.getInstance().getBoolean("shortcut")) {
            return;
        }
        SPManager.getInstance().putBoolean("shortcut", true);
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, Util.getAppName(context));
        shortcutIntent.putExtra("duplicate", false);
        Intent mCurrentIntent = new Intent(Intent.ACTION_MAIN);
        mCurrentIntent.setClassName(context, classname);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mCurrentIntent);
        // The nested intent is held by reference until the broadcast is parceled, so adding the
        // category after putExtra still reaches the launcher.
        mCurrentIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, iconResourcesId));
        context.sendBroadcast(shortcutIntent);
    }

    @Override
    public void initialize(Context context, AppConfig appConfig, RuntimeData runtimeData) {
        // The instance must be replaced before initRuntime so that init configures the supplied
        // object.
        RuntimeData.setInstance(runtimeData);
        initRuntime(context, appConfig);
    }

    @Override
    public void exitApp() {
        MLog.e("appExit");
        //退出app
        RuntimeData.getInstance().exit();
        removeValue("checkUpdate_doing");
    }

    @Override
    public void navigateWithForm(Activity activity, Class<? extends Activity> cls, Form form, boolean isFinish, int flags) {
        // Any flags value of 0 or more is set first, and -1 sets none. A null activity falls back to
        // the current one. If there is still none, the application context is used with
        // NEW_TASK|CLEAR_TASK added; otherwise NEW_TASK is added when getBack() is true.
        // isOpenNewTask is added last.
        Intent intent = new Intent();
        if (flags > -1) {
            intent.setFlags(flags);
        }
        if (activity == null)
            activity = getActivity();
        Context context;
        if (activity == null) {
            context = RuntimeData.getInstance().getContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            if (RuntimeData.getInstance().getBack()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context = activity;
        }
        if (form != null && form.isOpenNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.setClass(context, cls);
        attachForm(form, intent);
        context.startActivity(intent);
        // With no activity there is nothing to close, even if isFinish or closeCurrentPage asks
        // for it.
        if (null == activity) return;
        if (isFinish || (null != form && form.closeCurrentPage)) {
            if (activity instanceof CoreActivity) {
                ((CoreActivity) activity).finish();
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Returns null when the front activity is missing or not a CoreActivity.
     */
    public CoreActivity getCoreActivity() {
        AppCompatActivity activity = getActivity();
        if (activity instanceof CoreActivity)
            return (CoreActivity) activity;
        else
            return null;
    }

    @Override
    public void checkUpdate(boolean isDialog, boolean emandatory) {
        if (isDialog) {
            CoreActivity activity = getCoreActivity();
            if (null != activity) {
                activity.showProgress("正在检查更新...");
            }
        }
        getFunctionRouter().fetchUpdate(isDialog, new RequestDataCallback<UpdateP>() {

            @Override
            public void dataCallback(UpdateP updateP) {
                if (isDialog) {
                    CoreActivity activity = getCoreActivity();
                    if (null != activity) {
                        activity.hideProgress();
                    }
                }
                if (null == updateP)
                    return;
                if (updateP.isErrorNone()) {
                    if (TextUtils.isEmpty(updateP.file_url)) {
                        CoreActivity activity = getCoreActivity();
                        if (null != activity && isDialog) {
                            activity.showToast(updateP.getError_reason());
                        }
                    } else {
                        if (emandatory) {
                            updateP.force_update = 1;
                        }
                        if (updateP.force_update == 1 || isDialog) {
                            // A dialog reached with force_update 0 can only come from a manual
                            // check, so it is marked as a manual download.
                            if (updateP.force_update == 0) {
                                //表示手动点击检查更新按钮进行更新
                                updateP.isManualDownload = true;
                            }
                            UpdateManager.getInstance().showUpdateDialog(AppNavigator.this, updateP, getDialogListener(AppNavigator.this));
                        } else {
                            UpdateManager.getInstance().notifyUpdate(AppNavigator.this, updateP);
                        }
                    }
                } else {
                    CoreActivity activity = getCoreActivity();
                    if (null != activity) {
                        activity.showToast(updateP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 点取消时上报升级弹窗状态
     **/
    public DialogCallback dialogListener = new DialogCallback() {
        // Cancelling reports "upgrade" with status 0 and no callback; confirm does nothing here.
        @Override
        public void cancel(Dialog dialog) {
            AppNavigator.this.submitReport("upgrade", 0, null);
        }

        @Override
        public void confirm(Dialog dialog) {
        }
    };

    /**
     * Returns the given instance's own listener field, so a reassigned dialogListener is what the
     * update dialog receives.
     */
    public static DialogCallback getDialogListener(AppNavigator appNavigator) {
        return appNavigator.dialogListener;
    }

    @Override
    public void submitReport(String from, int status, RequestDataCallback<GeneralResultP> callback) {
        // Passing nulls omits user_id and makes type default to "popup".
        submitReport(null, null, from, status, callback);
    }

    @Override
    public void putValue(String key, Object value) {
        // This is the only place extras is created.
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
    }

    /**
     * Splits on commas and checks for an exact match, appending with a comma unless the list is
     * empty. Example: "" splits to [""], finds no match and becomes "weixin"; "weixin,qq" with
     * weixin stays unchanged.
     */
    public final String appendSdk(String sdk, String plat) {
        String[] sdks = sdk.split(",");
        boolean exists = false;
        for (String s : sdks) {
            if (s.equals(plat)) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            if (sdk.length() > 0) {
                sdk += ",";
            }
            sdk += plat;
        }
        return sdk;
    }

    @Override
    public void requestUrlList(RequestDataCallback<ProtocolUrlListP> callback) {
        getFunctionRouter().fetchProtocolUrls(callback);
    }

    @Override
    public String getURL(String keyOrUrl) {
        // Same lookup as getURL(key, addcode), but without the addcode argument.
        return RuntimeData.getInstance().getURL(keyOrUrl);
    }

    @Override
    public void startFormPage(Class<? extends Activity> cls, Form form, boolean isFinish, int flags) {
        // A null activity makes navigateWithForm resolve the current activity, or fall back to the
        // application context.
        navigateWithForm(null, cls, form, isFinish, flags);
    }

    @Override
    public String getIntentString(Intent intent) {
        // Returns "" when the intent has no extras, but null when extras exist without a "str"
        // entry.
        Bundle bundle = intent.getExtras();
        String data = "";
        if (null == bundle)
            return data;
        data = bundle.getString("str");
        return data;
    }
}
