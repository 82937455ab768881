package app.link;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.form.Form;
import com.app.model.form.PayForm;
import com.app.model.form.TabbarForm;
import com.app.model.form.WebForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Location;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.util.WeexUtil;

import java.util.HashMap;

import org.json.JSONObject;

import app.api.ApiRoot;
import app.api.AppApi;
import app.api.NavigationHost;
import app.api.ProtocolUrlApi;
import app.callback.ChatDataCallback;
import app.session.SessionManager;
import params.Params;
import broadcast.IntentDispatcher;
import download.DownloadTask;
import loader.Loader;

/**
 * 处理 app:// 等协议链接、支付跳转与页面打开
 */
public abstract class UrlRouter implements AppApi {


    /**
     * Set from ApiRoot.defaultApi() in the constructor; the form, page and tabbar helpers below
     * and refreshWeex all dispatch through it.
     */
    public NavigationHost navigator = null;

    @Override
    public ProtocolUrlApi protocolUrlApi() {
        return RuntimeData.getInstance().getWeexAdapter();
    }

    /**
     * Read by the constructor's handler for message code 1 to unzip a downloaded file, so it must
     * be assigned before such a message arrives.
     */
    public Loader loader;


    public UrlRouter() {
        new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Code 1 passes the downloaded task's file path to loader.downloadFromZip, code 2
                // opens that path as an APK; other codes and a null obj are ignored.
                switch (msg.what) {
                    case 1:
                        if (msg.obj != null) {
                            DownloadTask t = (DownloadTask) msg.obj;
                            loader.downloadFromZip(t.getFilePath());
                        }
                        break;
                    case 2:
                        if (msg.obj != null) {
                            DownloadTask task = (DownloadTask) msg.obj;
                            Util.openAPK(RuntimeData.getInstance().getContext(), task.getFilePath());
                        }
                        break;
                }
            }

        };
        navigator = ApiRoot.defaultApi();
    }

    /**
     * 处理 app:// 协议, 已处理返回 true
     */
    public boolean handleAppUrl(String url, String params, ChatDataCallback callback) {
        // Prefix tests run in order and the first match returns true; any exception, such as a
        // missing JSON key, invalid params or a non-numeric stored theme version, is logged and
        // the method returns false.
        try {
            if (url.startsWith("app://share/")) {
                ShareB shareInfo = new ShareB();
                shareInfo.setUri(url);
                shareInfo.callback = callback;
                MLog.e("router", "param:" + params);
                // app_share_title, app_share_url and app_share_content are required, since
                // getString throws when a key is absent; icon is optional.
                JSONObject object = new JSONObject(params);
                shareInfo.title = object.getString("app_share_title");
                shareInfo.url = object.getString("app_share_url");
                shareInfo.content = object.getString("app_share_content");
                if (object.has("icon")) {
                    shareInfo.icon = object.getString("icon");
                }
                shareContent(shareInfo);
                return true;
            }
            if (url.startsWith("app://config/")) {
                checkUpdate(url, callback);
                return true;
            }
            if (url.startsWith("app://users/login_success")) {
                MLog.i("router", "openDb 登录成功:" + params);
                // user_id is read before anything changes, so a missing key leaves the database,
                // user id and session untouched.
                String userId = new JSONObject(params).getString("user_id");
                openUserDatabase(userId);
                RuntimeData.getInstance().setUserId(userId);
                SessionManager.getInstance().checkConnection();
                return true;
            }
            if (url.equals("app://network/status")) {
                Params result = new Params();
                // Answers only when a callback exists, but the URL still counts as handled.
                if (callback != null) {
                    result.put("status", RuntimeData.getInstance().isNetUsable);
                    callback.weexCallback(url, result);
                }
                return true;
            }
            if (url.equals("app://network/setting")) {
                Util.openSetting(0);
                return true;
            }
            if (url.equals("app://soft_versions/upgrade")) {
                getNavigator().checkUpdate(true);
                return true;
            }
            if (url.equals("app://theme/update")) {
                // With zip theming off the request is consumed without any version check.
                if (!getNavigator().getAppConfig().isUseZip()) {
                    return true;
                }
                JSONObject object = new JSONObject(params);
                // A newer app build takes priority over a theme update: for example
                // android_stable_version 12 against version_code 10 triggers checkUpdate(false),
                // and the theme version is never compared.
                if (object.getInt("android_stable_version") > RuntimeData.getInstance().getAppConfig().version_code) {
                    // The checkUpdate_doing flag stops a second update check from starting while
                    // one is recorded as running; a null value counts as not running.
                    Boolean doing = getNavigator().getValue("checkUpdate_doing", false);
                    if (doing == null || !doing) {
                        getNavigator().putValue("checkUpdate_doing", Boolean.TRUE);
                        getNavigator().checkUpdate(false);
                    }
                } else if (object.getInt("client_theme_version")
                        != Integer.parseInt(RuntimeData.getInstance().getThemeVersion())) {
                    // Reached when the app is current but client_theme_version differs from the
                    // stored theme version in either direction; getTheme_doing blocks overlapping
                    // theme downloads and is cleared in the callback whether or not the update
                    // succeeded.
                    Boolean doing = getNavigator().getValue("getTheme_doing", false);
                    if (doing == null || !doing) {
                        getNavigator().putValue("getTheme_doing", Boolean.TRUE);
                        updateTheme(true, new RequestDataCallback<Boolean>() {
                            @Override
                            public void dataCallback(Boolean success) {
                                super.dataCallback(success);
                                if (success) {
                                    UrlRouter.this.refreshWeex(null);
                                }
                                UrlRouter.this.getNavigator().removeValue("getTheme_doing");
                            }
                        });
                    }
                }
                return true;
            }
            if (url.equals("app://software/info")) {
                if (callback != null) {
                    Params result = new Params();
                    result.put("version_code", Util.getVersionCode(getNavigator().getContext()));
                    result.put("version_name", Util.getVersionName(getNavigator().getContext()));
                    result.put("app_name", Util.getAppName(getNavigator().getContext()));
                    callback.weexCallback(url, result);
                }
                return true;
            }
            if (url.equals("app://go_back")) {
                // notifyWebLoad runs even when nothing is finished; the activity is closed only if
                // it exists and the main activity is not in front.
                Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
                notifyWebLoad();
                if (currentActivity != null && !isMainActivityInFront()) {
                    currentActivity.finish();
                }
                return true;
            }
            if (url.equals("app://mob/event")) {
                if (callback != null) {
                    callback.weexCallback(url, null);
                }
                return true;
            }
        } catch (Exception e) {
            MLog.e("分享", e.toString());
        }
        return false;
    }

    @Override
    public boolean interceptUrl(String url) {
        // Checks run in order: dial, mail and map schemes, then the WeChat pay scheme, then any
        // URL containing the Alipay scheme, then the query parameters of the URL itself.
        boolean result = false;
        try {
            MLog.i("router", "拦截处理url:" + url);
            if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:")) {
                startExternalIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } else if (url.startsWith("weixin://wap/pay?")) {//微信支付直接 走这里
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starts from the current activity, unlike startExternalIntent, which uses the
                // application context.
                RuntimeData.getInstance().getCurrentActivity().startActivity(intent);
                return true;
            } else if (url.contains("alipays://platformapi")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RuntimeData.getInstance().getCurrentActivity().startActivity(intent);
                return true;
            } else {

                // payment_type takes priority over action_type; when both are present only the
                // payment path runs.
                Uri callbackUri = Uri.parse(url);
                final String payType = callbackUri.getQueryParameter("payment_type");
                final String action = callbackUri.getQueryParameter("action_type");
                final String orderId = callbackUri.getQueryParameter("order_id");
                final String uid = callbackUri.getQueryParameter("uid");
                MLog.v("router", "payType:" + payType + " shouldOverrideUrlLoading:" + url);

                if (!TextUtils.isEmpty(payType)) {
                    // Three Alipay names are normalized to alipay_sdk and both WeChat names to
                    // weixin_sdk, so the SDK handlers see a single type; other types keep their
                    // raw value. Example: ?payment_type=alipay_wap&order_id=7 builds PayForm(url,
                    // "alipay_sdk", "7", 0).
                    if (payType.equals("alipay_wap") || payType.equals("alipay_sdk")
                            || payType.equals("alipay")) {
                        PayForm payInfo = new PayForm(url, "alipay_sdk", orderId, 0);
                        MLog.i("router", "111 开启支付宝支付");
                        startAlipaySdkPay(payInfo);
                    } else if (payType.equals("alipay_acquire")) {
                        PayForm payInfo = new PayForm(url, payType, orderId, 0);
                        handleAlipayAcquire(payInfo);
                    } else if (payType.equals("weixin") || payType.equals("weixin_sdk")) {
                        PayForm payInfo = new PayForm(url, "weixin_sdk", orderId, 0);
                        startWeixinSdkPay(payInfo);
                    } else if (payType.endsWith("balance")) {
                        PayForm payInfo = new PayForm(url, payType, orderId, 0);
                        handleBalancePay(payInfo);
                    } else if (payType.equals("baidupay_alipay_h5") || payType.equals("baidupay_weixin_h5")) {
                        openUrl(url);
                    } else {
                        PayForm payInfo = new PayForm(url, payType, orderId, 0);
                        handleDefaultPay(payInfo);
                    }
                    // The URL counts as handled whatever the chosen pay handler returns.
                    return true;
                } else {
                    if (action != null && action.equals("download")) {
                        // The whole URL is the download target, with the notification and
                        // auto-install flags set on the task.
                        DownloadTask task = new DownloadTask();
                        task.setUrl(url);
                        task.setFileName("");
                        task.setShowNotification(true);
                        task.setAutoInstall(true);
                        ApiRoot.defaultApi().startDownloadService(task);
                        return true;
                    } else if (action != null && action.equals("back_app")) {
                        RuntimeData.getInstance().getCurrentActivity().finish();
                        return true;
                    } else {
                        if (action != null) {
                            // Any other action_type goes to handleCustomAction, whose default
                            // returns false.
                            return handleCustomAction(action, uid);
                        } else if (url.contains("customer_messages/index")) {
                            if (!RuntimeData.getInstance().getLoginStatus()) {
                                return true;
                            }
                        }
                    }
                }
            }
            // result is never set to true, so unmatched URLs and exceptions both yield false.
            return result;
        } catch (Exception e) {
            if (MLog.debug)
                e.printStackTrace();
        }
        return result;
    }

    /**
     * Pay hooks that do nothing and return false unless overridden; interceptUrl ignores their
     * return values.
     */
    public boolean handleBalancePay(PayForm payInfo) {
        return false;
    }

    public boolean handleAlipayAcquire(PayForm payInfo) {
        return false;
    }

    public boolean handleDefaultPay(PayForm payInfo) {
        return false;
    }

    /**
     * interceptUrl passes these a PayForm whose type is alipay_sdk or weixin_sdk respectively.
     */
    public abstract boolean startAlipaySdkPay(PayForm payInfo);

    public abstract boolean startWeixinSdkPay(PayForm payInfo);


    /**
     * NEW_TASK is needed because the start uses the application context rather than an activity;
     * SINGLE_TOP reuses an instance already on top.
     */
    public final void startExternalIntent(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeData.getInstance().getContext().startActivity(intent);
    }

    public void dialPhone(String number) {
        Uri uri = Uri.parse("tel:" + number);
        startExternalIntent(new Intent(Intent.ACTION_DIAL, uri));
    }

    public void openForm(Class<? extends Activity> cl, Form f) {
        openPage(cl, f, false);
    }


    public void openFormForResult(Class<? extends Activity> cl, Form f, int code) {
        navigator.startFormActivity(cl, f, code);
    }

    /**
     * Passes -1 as the last argument, where openPageForResultNoForm passes a real request code.
     */
    public void openPage(Class<? extends Activity> cl, Form f, boolean isFinish) {
        navigator.startFormPage(cl, f, isFinish, -1);
    }

    public void openPageSimple(Class<? extends Activity> cl) {
        openPage(cl, null, false);
    }

    public void openPageForResult(Class<? extends Activity> cl, int requestCode) {
        navigator.startActivityWithCode(cl, requestCode);
    }

    public void openPageForResultNoForm(Class<? extends Activity> cl, int requestCode) {
        navigator.startFormPage(cl, null, false, requestCode);
    }


    /**
     * 打开form类型的url
     */
    public void openPageWithUrl(final Class<? extends Activity> cls, String url) {
        navigator.openPage(cls, url);
    }

    /**
     * 打开form类型的url
     */
    public void openPageWithUrlForResult(final Class<? extends Activity> cls, String url, int requestCode) {
        navigator.startActivityForResult(cls, url, requestCode);
    }

    @Override
    public void openUrl(String url) {
        openUrlWithParams(url, null);
    }

    @Override
    public void openBrowser(String url) {
        // Empty URLs are ignored, and any exception while parsing or starting the intent is caught
        // without a report.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setData(uri);
            startExternalIntent(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void saveValue(String key, String value) {
        MLog.i("router", "needLogin:" + key);
        updateSid(key, null);
    }

    @Override
    public void updateSid(String sid, ChatDataCallback callback) {
        MLog.d("router", "111 updateSid调用了");
        MLog.d("router", "当前sid:" + RuntimeData.getInstance().getSid() + " 新的sid:" + sid);
        // Acts when no sid is stored yet or the new one differs; a null sid leaves the stored one
        // in place but still re-checks the session, and an unchanged sid skips both.
        if (RuntimeData.getInstance().getSid() == null
                || !RuntimeData.getInstance().getSid().equals(sid)) {
            if (sid != null) {
                RuntimeData.getInstance().setSid(sid);
            }
            checkSession();
        }

        // The callback always gets status true, keyed by the sid passed in, even when nothing
        // changed.
        if (callback != null) {
            Params params = new Params();
            params.put("status", true);
            callback.weexCallback(sid, params);
        }

    }

    @Override
    public boolean hasPermission(String key) {
        // Each marker is tested and any match makes the result true; for example
        // .../payments/success?close=1 matches twice, returns true and sends the web-load
        // broadcast once.
        boolean result = false;
        if (!TextUtils.isEmpty(key)) {
            if (key.indexOf("payments/success") > -1) {
                notifyWebLoad();
                result = true;
            }

            if (key.contains("mcashier.95516.com")) {
                result = true;
            }
            if (key.contains("close=1")) {
                result = true;
            }
        }

        return result;
    }

    public void checkSession() {
        // refreshToken runs only when both cid and sid are non-empty; otherwise nothing happens.
        if (!TextUtils.isEmpty(RuntimeData.getInstance().getCid())
                && !TextUtils.isEmpty(RuntimeData.getInstance().getSid())) {
            refreshToken();
        }
    }

    @Override
    public void updateTheme(boolean refresh, final RequestDataCallback<Boolean> callback) {
        // The chain runs fetchThemes, then ThemeDataCallback, then ThemeUnzipListener, which ends
        // in callback or, when callback is null and refresh is set, in refreshWeex.
        fetchThemes(new ThemeDataCallback(this, callback, refresh));
    }

    @Override
    public void saveLanguage(String language) {
        MLog.d("nav webviewRedirect", language);
    }

    public void openUrlWithParams(String url, String params) {
        openUrlInternal(url, params, null, null, false, false);
    }

    public abstract void openUrlInternal(String url, String title, String params
            , ChatDataCallback callback, boolean isReplacePage, boolean isImmediate);

    public boolean handleCustomAction(final String action, String uid) {
        return false;
    }

    public NavigationHost getNavigator() {
        return navigator;
    }

    @Override
    public void resetState() {
        try {
            navigator.startAppService();
        } catch (Exception e) {
            MLog.e("nav", e.getMessage());
        }
    }

    /**
     * The form argument is not used; every call sends the same refresh broadcast through
     * navigator.
     */
    public void refreshWeex(Form form) {
        Intent intent = new Intent();
        intent.setAction("action.weex.js.refresh");
        navigator.sendBroadcast(intent, null);
    }

    /**
     * Broadcasts only while a web activity is in front, and sends through IntentDispatcher rather
     * than navigator.
     */
    public final void notifyWebLoad() {
        if (isWebActivityInFront()) {
            Intent intent = new Intent();
            intent.setAction("action.com.google.web.load");
            IntentDispatcher.getInstance(RuntimeData.getInstance().getContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void fetchLocation(final RequestDataCallback<Location> callback) {

    }

    public void openWebUrl(final Class<? extends Activity> cls, String url, boolean resolve) {
        WebForm webForm = new WebForm();
        webForm.setAllowSetTitle(true);

        String realUrl = resolveUrl(url);
        if (TextUtils.isEmpty(realUrl)) {
            realUrl = navigator.getURL(url, resolve);
            MLog.i("router", "url:" + realUrl);
            int position = realUrl.indexOf(RuntimeData.getInstance().getCurrentServerUrl());
            if (position > -1) {
                if (realUrl.contains("?")) {
                    realUrl = realUrl +
                            "&" + RuntimeData.getInstance().getCommonFieldString();
                } else {
                    realUrl = realUrl +
                            "?" + RuntimeData.getInstance().getCommonFieldString();
                }
            }
        }

        // When ApiRoot.defaultApi() reports no activity, the page is told to go back to the
        // configured main page.
        if (this.protocolUrlApi() != null) {
            //返回到主页
            Activity activity = ApiRoot.defaultApi().getActivity();
            if (activity == null) {
                webForm.backUri = RuntimeData.getInstance().getAppConfig().mainPage;
            }
        }


        webForm.setUrl(realUrl);
        webForm.setCheckBack(true);
        openPage(cls, webForm, false);
    }


    /**
     * 把自定义协议前缀换成 http/https 地址或缓存中的地址, 不匹配时返回空串
     */
    public final String resolveUrl(String url) {
        String temp = "";
        if (url.startsWith("browser://")) {
            if (WeexUtil.hasDomainName(url)) {
                temp = url.replace("browser://", "http://");
            } else {
                String realUrl = url.replace("browser://", "");
                temp = getNavigator().getCachedString(realUrl);
            }
        } else if (url.startsWith("browsers://")) {
            if (WeexUtil.hasDomainName(url)) {
                temp = url.replace("browsers://", "https://");
            } else {
                String realUrl = url.replace("browsers://", "");
                temp = getNavigator().getCachedString(realUrl);
            }
        } else if (url.startsWith("url://")) {
            if (WeexUtil.hasDomainName(url)) {
                temp = url.replace("url://", "http://");
            } else {
                String realUrl = url.replace("url://", "");
                temp = getNavigator().getCachedString(realUrl);
            }
        } else if (url.startsWith("urls://")) {
            if (WeexUtil.hasDomainName(url)) {
                temp = url.replace("urls://", "https://");
            } else {
                String realUrl = url.replace("urls://", "");
                temp = getNavigator().getCachedString(realUrl);
            }
        } else if (url.startsWith("task://")) {
            temp = url.replace("task://", "js://");
        }
        return temp;
    }

    /**
     * 用 tabbar:// 链接中的参数打开主页面
     */
    public void openTabbarUrl(String linkUrl) {
        TabbarForm tabbarForm = new TabbarForm();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("name", linkUrl);
        String realUrl = linkUrl.replace("tabbar://", "");
        String[] array = realUrl.split("&");
        for (String str : array) {
            String[] keyValue = str.split("=");
            if (2 == keyValue.length) {
                params.put(keyValue[0], keyValue[1]);
            }
        }

        tabbarForm.setParams(params);

        // With no main activity configured nothing opens; the current activity is finished only
        // when it is not already the main activity, and the NEW_TASK and CLEAR_TASK flags go in as
        // the last argument.
        if (navigator.getAppConfig().mainActivity != null) {
            if (navigator.getActivity().getClass().getCanonicalName()
                    .equals(navigator.getAppConfig().mainActivity.getCanonicalName())) {
                navigator.startFormPage(navigator.getAppConfig().mainActivity, tabbarForm, false, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                navigator.startFormPage(navigator.getAppConfig().mainActivity, tabbarForm, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
    }
}
