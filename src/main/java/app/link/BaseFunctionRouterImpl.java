package app.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.base.R;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.WeexCallbackDataB;
import com.app.model.dao.DaoManager;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.PayForm;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AuthVersion;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Fish;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Operation;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserForm;
import com.app.model.protocol.bean.UserTa;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.util.WeexUtil;

import alipay.AlipaySdk;
import app.api.ApiLocator;
import app.api.ApiRoot;
import app.api.UserActions;
import app.api.UserEvents;
import app.callback.ChatDataCallback;
import dialog.WebViewDialogFragment;
import download.DownloadManager;
import download.DownloadTask;
import media.MediaPlayerManager;
import page.PageCallback;
import params.Params;
import params.ParamsException;
import service.ApiService;
import app.session.SessionManager;
import thread.ThreadPools;
import toast.ToastUtil;
import weixin.WeixinPay;
import xcx.XcxPay;

import java.util.List;
import java.util.Map;

public abstract class BaseFunctionRouterImpl extends UrlRouter implements UserActions {

    /**
     * Every WebViewDialogFragment created in openWebViewDialog gets this as its callback. It is
     * read when the dialog is built, so a later setPageCallback does not reach a dialog that is
     * already shown.
     */
    public PageCallback pageCallback;//页面回调
    /**
     * Holds the popup dialog shown last. openWebViewDialog dismisses it before replacing it, so at
     * most one popup from this router is on screen.
     */
    public WebViewDialogFragment webViewDialog;
    /**
     * getService returns this as it is, so it can be null; hasService is the check for that.
     */
    public ApiService service;
    /**
     * Set in clearCache when the availability callback is registered. unregisterCameraCallback
     * does nothing while it is still null.
     */
    public CameraManager cameraManager;


    public boolean callApi(String url) {
        ApiLocator.user().submitRequest(url,protocolCallback);
        return false;
    }

    /**
     * Exposed to page JavaScript. Hands the URL to the navigator's client URL handler and returns
     * the fixed string "JsCallback" to the script, whatever the handler does.
     */
    @JavascriptInterface
    public String getClientUrl(String url) {
        MLog.i("trace", "111回掉客户端:" + url);
        getNavigator().getClientUrlHandler().handleClientUrl(url);
        return "JsCallback";
    }

    public RequestDataCallback<BaseProtocol> protocolCallback=new RequestDataCallback<BaseProtocol>(){
        @Override
        public void dataCallback(BaseProtocol obj) {
            super.dataCallback(obj);
            if (obj==null) {
                return;
            }
            if(obj.getError_code()!=-401&&obj.getError_code()!=-402) {
                if(obj.getError_code()==-2) {
                    showTipPopup(obj.getTip_popup());
                }else if(obj.getError_code()==-403){
                    //不用处理
                }else{
                    if (!TextUtils.isEmpty(obj.getError_url())) {
                        openUrl(obj.getError_url());
                    }
                    // The toast needs a BaseActivity. With any other current activity, or none,
                    // the reason is not shown.
                    Activity activity = RuntimeData.getInstance().getCurrentActivity();
                      if (activity instanceof BaseActivity) {
                          if(!TextUtils.isEmpty(obj.getError_reason())){
                              ((BaseActivity) activity).showToast(obj.getError_reason());
                          }
                      }

                }
                return;
            }
            // Only -401 and -402 get this far. Every other code has returned above.
            onRecharge(obj.getRecharge());
        }
    };

    /**
     * 注销摄像头占用状态监听
     */
    @Override
    public void unregisterCameraCallback() {
        // Copying the field to a local keeps the null check and the unregister call on the same
        // reference.
        CameraManager mCameraManager = cameraManager;
        if (mCameraManager != null) {
            mCameraManager.unregisterAvailabilityCallback(cameraCallback);
        }
    }

    /**
     * Keeps the navigator's "camera_is_used" flag in step with camera availability. isCameraUsed
     * reads a value under the same key, and isPlayAllowed builds on that.
     */
    public CameraManager.AvailabilityCallback cameraCallback = new CameraManager.AvailabilityCallback() {
        @Override
        public void onCameraAvailable(String cameraId) {
            super.onCameraAvailable(cameraId);
            MLog.i("camstate", "onCameraAvailable " + cameraId);
            navigator.putValue("camera_is_used", Boolean.FALSE);
        }

        @Override
        public void onCameraUnavailable(String cameraId) {
            super.onCameraUnavailable(cameraId);
            MLog.i("camstate", "onCameraUnavailable " + cameraId);
            navigator.putValue("camera_is_used", Boolean.TRUE);
        }
    };

    @Override
    public void clearCache() {
        RuntimeData.getInstance().getAppConfig().getDebug();
        getNavigator().getAppConfig().api_version = "2.0";
        BaseRuntimeData.getInstance().initUserInfo();
        cameraManager = (CameraManager) RuntimeData.getInstance().getContext().getSystemService(Context.CAMERA_SERVICE);
        cameraManager.registerAvailabilityCallback(cameraCallback, null);
    }

    @Override
    public void refreshToken() {
        // Passes a null callback, so the refresh result is not handled here.
        ApiLocator.user().refreshToken(RuntimeData.getInstance().getCid(),null);
    }

    @Override
    public void resetState() {
        super.resetState();

        // The connection check runs after the parent reset and before the debug flag is adjusted.
        SessionManager.getInstance().checkConnection();

        boolean launcherDebug = SPManager.getInstance().getBoolean("launcher_start_debug");//默认是非 调试模式。
        // Debug mode can only be switched on here, never off. If the config already says debug,
        // the stored flag is ignored. If it says not debug, the stored launcher_start_debug value
        // is copied in.
        if (!getNavigator().getAppConfig().getDebug()) {
            getNavigator().getAppConfig().setDebug(launcherDebug);
        }

    }


    /** 显示一个toast消息 */
    @Override
    public void showToast(final String msg) {
        // Posts to the main handler, so this can be called from any thread. The current activity
        // is looked up when the runnable runs, 350 ms later, not when it is posted. If that
        // activity is not a CoreActivity, the message is dropped.
        ThreadPools.getInstance().getMainHandler().postDelayed(new Runnable() {
            public void run() {
                Activity activity = RuntimeData.getInstance().getCurrentActivity();

                if (activity instanceof CoreActivity) {
                    CoreActivity coreActivity = (CoreActivity) activity;
                    coreActivity.showToast(msg);
                }

            }
        }, 350);
    }

    public ApiService getService() {
        return service;
    }

    public boolean hasService() {
        return service != null;
    }

    /**
     * Only affects popup dialogs created after this call.
     */
    public void setPageCallback(PageCallback callback) {
        pageCallback = callback;
    }

    /**
     * setRouteCallback sets this and clearRouteCallback clears it to null.
     */
    public PageCallback routeCallback;

    public void setRouteCallback(PageCallback callback) {
        this.routeCallback = callback;
    }

    /**
     * 将转换url导航
     *
     * @param url 网址
     * @param isReplacePage
     * @param isImmediate
     */
    @Override
    public void openUrlInternal(String url, String title, String params, ChatDataCallback callback, boolean isReplacePage, boolean isImmediate) {
        MLog.i("trace", "openWeex:" + url + "  callback:" + callback);
        // 网址为空，关闭当前页
        if (TextUtils.isEmpty(url)) {
            // An empty URL is the signal to close the navigator's current activity.
            navigator.getActivity().finish();
            return;
        }
        if (url.startsWith("tab://")) {
            String tabUrl = RuntimeData.getInstance().getWeexAdapter().findUrl(url);
            if (!TextUtils.isEmpty(tabUrl)) {
                url = tabUrl;
            }
        }

        if (url.startsWith("www.") || url.startsWith("http://") || url.startsWith("https://")) {
            if (protocolUrlApi() != null) {
                protocolUrlApi().openUrlWithFlag(url, title, isReplacePage);
            } else {
                boolean isInside = url.startsWith("http://");
                openWebPage(url, isInside);
            }
        } else if (url.startsWith("apk://")) {
            downloadApk(url.replace("apk://", "https://"), "", "", false);
        } else if (url.startsWith("apks://")) {
            downloadApk(url.replace("apks://", "https://"), "", "", false);
        } else if (url.startsWith("browser://")) {
            openBrowser(convertUrl(url));
        } else if (url.startsWith("browsers://")) {
            openBrowser(convertUrl(url));
        } else if (url.startsWith("url://")) {
            //充值和钻石为强制刷新，其他为缓存（默认）
            if (url.equals("url://m/products/diamond")) {
                openWebPageByAuthVersion(url, true);
            } else if (url.equals("url://m/users/wallet")) {
                openVipWebPage(url, true);
            } else {
                openWebPage(url, true);
            }
        } else if (url.startsWith("urls://")) {
            openWebPage(url, false);
        } else if (url.startsWith("app://")) {
            //内部使用
            handleAppUrl(url, params, callback);
            return;
        } else if (url.startsWith("js://")) {//js://路径的
            if (protocolUrlApi() != null) {
                protocolUrlApi().openUrlWithFlag(url, title, isReplacePage);
            }
            return;
        }else if(url.endsWith(".js")){
            if (protocolUrlApi() != null) {
                protocolUrlApi().openUrlWithFlag(url, title, isReplacePage);
            }
        }  else if (url.startsWith("tabbar://")) {
            openTabbarUrl(url);
        } else if (url.startsWith("task://")) {//处理task:// 全局执行js代码的任务
            if (protocolUrlApi() != null) {
                protocolUrlApi().openUrl(convertUrl(url), title, true, true);
            }
            return;
        } else if (url.startsWith("view://")) {
            // Opened as ACTION_VIEW through startIntent, which adds the new-task flags.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            startIntent(intent);
        } else if (url.startsWith("api://")) {
            //请求接口
            callApi(url);
            return;
        } else if (url.startsWith("popup://")) {
            openWebViewDialog(url);
        } else if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:")) {
            //处理电话
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            startIntent(intent);
        } else {
            // The invalid-URL toast is only shown when the current activity is a
            // SimpleCoreActivity.
            Activity activity = RuntimeData.getInstance().getCurrentActivity();
            if (RuntimeData.getInstance().getCurrentActivity() != null) {
                if (activity instanceof SimpleCoreActivity) {
                    SimpleCoreActivity simpleCoreActivity = (SimpleCoreActivity) activity;
                    simpleCoreActivity.showToast(com.app.core.R.string.qr_invalid);
                }
            }
        }
    }

    /**
     * 进行app内跳转
     *
     * @param url
     * @param params
     * @param callback
     * @return 是否已处理
     */
    @Override
    public boolean handleAppUrl(String url, String params, ChatDataCallback callback) {
        if (super.handleAppUrl(url, params, callback)) {
            return true;
        }
        if (TextUtils.isEmpty(url)) {
            // An empty URL counts as handled, so callers do not treat it as unknown.
            return true;
        }
        //跳转到主活动
        if (url.startsWith("app://main/home")) {
            // The "key" query picks the tab. If it is absent, openMain receives whatever getQuery
            // returns for a missing key.
            ClientUrl clientUrl = new ClientUrl(url);
            String tab = clientUrl.getQuery("key");
            openMain(tab);
            return true;
        } else if (url.startsWith("app://open_notice")) {
            //open the setting for permission
            BaseUtil.openSetting(RuntimeData.getInstance().getContext());
            return true;
        } else if (url.startsWith("app://soft_versions/upgrades")) {
            //版本更新
            getNavigator().checkUpdate(true);
            return true;
        } else if (url.startsWith("app://users/feeds")) {
            //个人动态页
            openMineDynamic();
            return true;
        } else if (url.startsWith("app://albums")) {
            //打开图片管理
            return true;
        } else if (url.startsWith("app://online_service")) {
            //在线客服
            openUserChat(2);
            return true;
        } else if (url.startsWith("app://users/beauty_properties")) {
            hideProgress();
            return true;
        } else if (url.startsWith("app://users/profile")) {
            //切换到他人资料页
            ClientUrl clientUrl = new ClientUrl(url);
            String userId = clientUrl.getQuery("user_id");
            String open = clientUrl.getQuery("open");
            // "open" is stored in the navigator before the profile opens, so the profile screen
            // can read it.
            if (!TextUtils.isEmpty(open)) {
                getNavigator().putValue("open", open);
            }
            if (!TextUtils.isEmpty(userId)) {
                // Integer.parseInt throws NumberFormatException on a non-numeric user_id, and it
                // is not caught. The same holds for receiver_id, the call's user_id, and the feeds
                // user_id and sex below.
                openUserDetail(Integer.parseInt(userId));
            }

            return true;
        } else if (url.startsWith("app://users/complete_profile")) {
            //跳到个人资料页
            openPerfectInformation();
            return true;
        } else if (url.startsWith("app://users/mobile_auth")) {
            //手机号认证
            openBindingPhoneNumber();
            return true;
        } else if (url.startsWith("app://users/setting")) {
            openMySetting();
            return true;
        } else if (url.startsWith("app://users/auth_info")) {
            openAuthInfo();
            return true;
        } else if (url.startsWith("app://users/edit_profile")) {
            // With no "open" value the plain editor opens; otherwise the overload that takes the
            // value opens.
            String open = new ClientUrl(url).getQuery("open");
            if (TextUtils.isEmpty(open)) {
                openEditInfo();
            } else {
                openEditInfo(open);
            }
            return true;
        } else if (url.startsWith("app://users/charm")) {
            // 魅力排行
            openCharmLevel();
            return true;
        } else if (url.startsWith("app://users/fortune")) {
            // 我的财富
            openFortuneLevel();
            return true;
        } else if (url.startsWith("app://users/visitors")) {
            // 访问记录
            openSeen();
            return true;
        } else if (url.startsWith("app://groups/list")) {
            openGroupChatList();
            return true;
        } else if (url.startsWith("app://followings")) {
            // 我关注的/关注我的
            openSettingFollow(new ClientUrl(url).getQuery("type"));
            return true;
        } else if (url.startsWith("app://friends")) {
            if (isAuthVersion()) {
                waitAll();
            } else {
                openFriends();
            }

            return true;
        } else if (url.startsWith("app://chats/send")) {
            // 直接去聊天窗打招呼
            ClientUrl clientUrl = new ClientUrl(url);
            String userId = clientUrl.getQuery("receiver_id");
            // Without receiver_id nothing is sent, but the URL still counts as handled. The
            // greeting text comes from the "open" query.
            if (TextUtils.isEmpty(userId)) {
                return true;
            }
            String message = clientUrl.getQuery("open");
            UserForm form = new UserForm(Integer.parseInt(userId), message, "url");
            if (isAuthVersion()) {
                //过审版本
                this.submitUserForm(form);
            } else {
                this.openUserChat(form);
            }

            return true;
        } else if (url.startsWith("app://advises")) {
            // 意见反馈
            openFeedBack();
            return true;
        } else if (url.startsWith("app://guards/ranking")) {
            // 守护排行榜
            ClientUrl clientUrl = new ClientUrl(url);
            String userId = clientUrl.getQuery("user_id");
            TextUtils.isEmpty(userId);
            return true;
        } else if (url.startsWith("app://guards")) {
            // 我的守护
            openGuardian();
            return true;
        } else if (url.startsWith("app://invite")) {
            String type = new ClientUrl(url).getQuery("type");
            // Without a type, the URL is consumed and no dialog is shown.
            if (!TextUtils.isEmpty(type)) {
                showInviteDialog(type);
            }

            return true;
        } else if (url.startsWith("app://users/noble_setting")) {
            // 贵族特权设置
            openNobleSetting();
            return true;
        } else if (url.startsWith("app://dialogs/fast")) {
            // 处理内部url 收到语音邀请（快速接听、快速拒绝弹窗跳转）
            ClientUrl clientUrl = new ClientUrl(url);
            String type = clientUrl.getQuery("type");
            String change = clientUrl.getQuery("change");
            if (!TextUtils.isEmpty(type)) {
                // Saved only when type is present. change is passed even when it is empty.
                savePair(change, type);
            }
            return true;
        } else if (url.startsWith("app://dialogs/call")) {
            //app 拨打电话
            ClientUrl clientUrl = new ClientUrl(url);
            String userId = clientUrl.getQuery("user_id");
            String dialogType = clientUrl.getQuery("type");
            String isCall = clientUrl.getQuery("confirm");
            // Unlike most branches, a missing user_id or type returns false, meaning not handled.
            // confirm is passed through as is, possibly null.
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(dialogType)) {
                return false;
            }
            User user = new User();
            user.setId(Integer.parseInt(userId));
            ApiLocator.appService().callUser(user, dialogType, isCall);
            return true;
        } else if (url.startsWith("app://go_back")) {
            // This branch has no return, so after finishing the activity it reaches the final
            // return false.
            Activity activity = RuntimeData.getInstance().getCurrentActivity();
            if (Util.isActivityUseable(activity)) {
                activity.finish();
            }
        } else if (url.startsWith("app://toast")) {
            showToastFromUrl(url);
            return true;
        } else if (url.startsWith("app://daily_bonus/vip")) {
            // Called with a null action, so onDailyBonusVip and onDailyBonus must accept null.
            onDailyBonusVip(null);
            return true;
        } else if (url.startsWith("app://daily_bonus")) {
            onDailyBonus(null);
            return true;
        } else if (url.startsWith("app://about_us")) {
            openAboutMe();
            return true;
        } else if (url.startsWith("app://users/cancellation")) {
            // 注销账号
            cancelAccount();
            return true;
        } else if (url.startsWith("app://ring_messages")) {
            openNewsSteward();
            return true;
        } else if (url.startsWith("app://blacks")) {
            // 黑名单
            openBlackList();
            return true;
        } else if (url.startsWith("url://m/bills")) {
            return true;
        } else if (url.startsWith("app://users/idcard_auth")) {
            // 实名认证
            openAliRealNameAuthentication();
            return true;
        } else if (url.startsWith("app://users/alipay_auth")) {
            return true;
        } else if (url.startsWith("app://fans")) {
            // 关注我的
            if (isAuthVersion()) {
                //过审版本
                expandReport();
            } else {
                openFollowMe();
            }
            return true;
        } else if (url.startsWith("app://users/golden")) {
            openWantChat();
            return true;
        } else if (url.startsWith("app://users/real_person_auth")) {
            // 真人认证
            openRealPeopleAuthentication();
            return true;
        } else if (url.startsWith("app://chats/list")) {
            //跳转消息列表
            ClientUrl clientUrl = new ClientUrl(url);
            String key = clientUrl.getQuery("key");
            openMain(key);
            return true;
        } else if (url.startsWith("app://feeds/send")) {
            openCreateDynamic();
            return true;
        } else if (url.startsWith("app://feeds")) {
            ClientUrl clientUrl = new ClientUrl(url);
            String user_id = clientUrl.getQuery("user_id");
            String sex = clientUrl.getQuery("sex");

            User user = new User();
            if (!TextUtils.isEmpty(user_id)) {
                // user_id is optional. Without it, the User keeps its default id.
                user.setId(Integer.parseInt(user_id));
            }

            UserTa userTa = new UserTa();
            userTa.setUser(user);
            if (!TextUtils.isEmpty(sex)) {
                // sex "0" gives the title 她的动态 and any other number gives 他的动态. For example, sex=1
                // gives 他的动态. Without sex no title is set.
                if (Integer.parseInt(sex) == 0) {
                    userTa.setTitle("她的动态");
                } else {
                    userTa.setTitle("他的动态");
                }
            }
            openTaUserDynamic(userTa);
            return true;
        } else if (url.startsWith("app://groups/enter")) {
            ClientUrl clientUrl = new ClientUrl(url);
            String id = clientUrl.getQuery("id");
            String name = clientUrl.getQuery("name");
            // id and name are passed straight through and may be missing.
            enterGroupChat(id, name);
            return true;
        } else if (url.startsWith("app://users/audio_price")) {
            openFeeSetting();
            return true;
        } else if (url.startsWith("app://users/privacy_settings")) {
            // 隐私设置
            openPrivacySetting();
            return true;
        } else if (url.startsWith("app://chats/match")) {
            // 匹配聊天
            showChatSpeedDatingDialog();
            return true;
        } else if (url.startsWith("app://users/complete_reward")) {
            openPerfect();
            return true;
        } else if (url.startsWith("app://users/chat_settings")) {
            openNotificationSetting();
            return true;
        } else if (url.startsWith("app://fast_messages/audio")) {
            //语音速记
            openAudioChat(new ClientUrl(url).getQuery("id"));
            return true;
        } else if (url.startsWith("app://fast_messages/image")) {
            //图片速记
            openImageChat(new ClientUrl(url).getQuery("id"));
            return true;
        } else if (url.startsWith("app://fast_messages/text")) {
            //文字速记
            openTextChat(new ClientUrl(url).getQuery("id"));
            return true;
        } else if (url.startsWith("app://fast_messages/transfer")) {
            openTransferChat(new ClientUrl(url).getQuery("id"));
            return true;
        } else if (url.startsWith("app://fast_messages")) {
            // 速记
            openRespondChat();
            return true;
        } else if (url.startsWith("app://video/home")) {
            openVideoHomePlay();
            return true;
        }
        return false;
    }

    @Override
    public boolean handleDefaultPay(PayForm payForm) {
        // Both mini-program pay types go to XcxPay. Every other type falls back to the parent's
        // default handling.
        if (payForm.payType.equals("netpay_alipay_xcx")) {
            return XcxPay.getInstance().pay(payForm);
        } else if (payForm.payType.equals("netpay_weixin_xcx")) {
            return XcxPay.getInstance().pay(payForm);
        }

        return super.handleDefaultPay(payForm);
    }

    public void clearRouteCallback() {
        routeCallback = null;
    }

    /**
     * Returns true on every path, including when there is no usable SimpleCoreActivity, so callers
     * cannot tell whether a dialog was shown.
     */
    public boolean openWebViewDialog(String url) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return true;
        }
        if (!(activity instanceof SimpleCoreActivity)) {
            return true;
        }
        SimpleCoreActivity act = (SimpleCoreActivity) activity;
        if (null != webViewDialog) {
            // The old dialog is dismissed allowing state loss, so this can run after the
            // activity's state has been saved.
            if (webViewDialog.isVisible() || webViewDialog.isAdded()) {
                webViewDialog.dismissAllowingStateLoss();
            }
        }

        MLog.e("openWebViewDialog", "url " + url);
        try {
            webViewDialog = WebViewDialogFragment.newInstance(url);
            webViewDialog.setCallback(pageCallback);
            webViewDialog.show(act.getSupportFragmentManager(), "WebViewDialogFragment");

            // Progress is shown on the host activity as soon as the dialog is shown.
            act.showProgress(true);
        } catch (Exception e) {
            // If creating or showing the dialog throws, the URL is kept in the navigator under
            // "popup_dialog" instead.
            getNavigator().putValue("popup_dialog", url);
        }

        return true;
    }

    private String convertUrl(String url) {
        String target = "";
        if (url.startsWith("browser://")) {
            if (WeexUtil.hasDomainName(url)) {
                target = url.replace("browser://", "http://");
            } else {
                String key = url.replace("browser://", "");
                target = getNavigator().getCachedString(key);
            }
        } else if (url.startsWith("browsers://")) {
            if (WeexUtil.hasDomainName(url)) {
                target = url.replace("browsers://", "https://");
            } else {
                String key = url.replace("browsers://", "");
                target = getNavigator().getCachedString(key);
            }
        } else if (url.startsWith("url://")) {
            if (WeexUtil.hasDomainName(url)) {
                target = url.replace("url://", "http://");
            } else {
                String key = url.replace("url://", "");
                target = getNavigator().getCachedString(key);
            }
        } else if (url.startsWith("urls://")) {
            if (WeexUtil.hasDomainName(url)) {
                target = url.replace("urls://", "https://");
            } else {
                String key = url.replace("urls://", "");
                target = getNavigator().getCachedString(key);
            }
        } else if (url.startsWith("task://")) {
            target = url.replace("task://", "js://");
        }
        return target;
    }

    /**
     * Every failure means "not in use": an exception, a null value, or a missing key, since the
     * default passed is false.
     */
    public boolean isCameraUsed() {
        Boolean result = false;
        try {
            result = ApiRoot.defaultApi().getValue("camera_is_used", false);
            result = result == null ? false : result;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Playback is allowed only while the camera is free.
     */
    public boolean isPlayAllowed() {
        return !isCameraUsed();
    }

    /**
     * Plays on the music stream, with false for the second argument.
     */
    public void playVoice(String url) {
        MediaPlayerManager.getInstance().play(url, false, AudioManager.STREAM_MUSIC);
    }

    private void startIntent(Intent intent) {
        // Android needs FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is
        // not an Activity. SINGLE_TOP keeps a duplicate from stacking when the target is already
        // on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeData.getInstance().getContext().startActivity(intent);
    }

    @Override
    public void fetchAppConfig(RequestDataCallback<GeneralResultP> callback) {
        ApiLocator.user().fetchGeneralResult(callback);
    }

    @Override
    public void fetchUpdate(final boolean enforce, RequestDataCallback<UpdateP> callback) {
        // Posts with null parameters to the update path built by RuntimeData.
        String url = RuntimeData.getInstance().getURL("/api/soft_versions/upgrade");
        HTTPCaller.Instance().post(UpdateP.class, url, null, callback);
    }

    @Override
    public void submitAppInfo(String mediaId, String openId, String token, String source, RequestDataCallback<GeneralResultP> callback) {
        ApiLocator.payment().submitAppInfo(mediaId, openId, token, source, callback);
    }

    @Override
    public void fetchPaymentsByType(String rechargeType, RequestDataCallback<PaymentsP> callback) {
        ApiLocator.payment().fetchPayments(rechargeType, callback);
    }

    @Override
    public boolean startAlipaySdkPay(PayForm payForm) {
        MLog.i("trace", "开启支付宝支付");
        return AlipaySdk.getInstance().pay(payForm);
    }

    @Override
    public boolean startWeixinSdkPay(PayForm payForm) {
        MLog.i("trace", "3333 开启微信支付");
        return WeixinPay.getInstance().pay(payForm);
    }

    /**
     * 第三方登录
     *
     * @param login
     * @param callbackName weex 回调方法的名字
     * @param listener
     */
    @Override
    public void thirdLogin(ThirdLogin login, String callbackName, final ChatDataCallback listener) {
        // Null results are dropped. Error 0 sends sid, user_id, mobile and the profile-complete
        // flag to the named Weex callback, and only when a listener exists. If a ParamsException
        // stops filling the fields, the callback still gets the fields filled before it. Any other
        // error shows error_reason as a toast.
        ApiLocator.user().loginThirdParty(login, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User result) {
                if (result == null) {
                    return;
                }
                if (result.getError() == 0) {
                    MLog.i("trace", "第三方登录成功 sid:" + result.getSid() + " callback:" + listener);
                    if (listener != null) {
                        Params userinfo = new WeexCallbackDataB();
                        try {
                            userinfo.put("sid", result.getSid());//保存sid
                            userinfo.put("user_id", result.getId());//保存主用户id
                            userinfo.put("mobile", result.getMobile());
                            userinfo.put("is_profile_complete", result.isIs_profile_complete());
                            MLog.i("trace", "设置sid");
                        } catch (ParamsException e) {
                            e.printStackTrace();
                        }
                        MLog.i("trace", "回掉。。。。");
                        listener.weexCallback(callbackName, userinfo);
                    }
                } else {
                    ToastUtil.getInstance().show(RuntimeData.getInstance().getCurrentActivity(), result.getError_reason(), R.layout.toast_msg, R.id.txt_toast_message);
                }

            }
        });
    }

    /**
     * 下载apk，下载完成后打开安装
     */
    @Override
    public void downloadApk(final String url, final String filepath, String type, boolean flag) {
        // A non-empty navigator value stored under the URL means a download of it is in progress,
        // so a repeat call only toasts and returns. The "exist" marker is stored before the
        // manager starts. Each outcome, success, error or cancel, then calls getValue(url, true)
        // on that key.
        final DownloadTask task = new DownloadTask();
        task.setUrl(url);
        String ret = getNavigator().getValue(url, false);

        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!TextUtils.isEmpty(ret)) {
            if (activity != null && activity instanceof CoreActivity) {
                CoreActivity coreActivity = (CoreActivity) activity;
                coreActivity.showToast("正在下载中");
            }
            return;
        }

        if (activity != null && activity instanceof CoreActivity) {
            CoreActivity coreActivity = (CoreActivity) activity;
            coreActivity.showToast("开始下载");
        }
        getNavigator().putValue(url, "exist");

        DownloadManager manager = new DownloadManager(task, new DownloadManager.DownloadListener() {

            @Override
            public void onSuccess(DownloadTask task) {
                // When an "apk_fish_click" value exists, the finished download is reported with
                // its id and click source. The APK is opened after that either way.
                Fish fish = ApiRoot.defaultApi().getValue("apk_fish_click", true);
                if (fish != null) {
                    ApiLocator.user().reportFish(String.valueOf(fish.getId()), fish.getClick_from(), "apk", new RequestDataCallback<GeneralResultP>() {
                        @Override
                        public void dataCallback(GeneralResultP obj) {
                            super.dataCallback(obj);
                        }
                    });
                }
                Util.openAPK(RuntimeData.getInstance().getContext(), task.getFilePath());
                getNavigator().getValue(url, true);
            }

            @Override
            public void onError(DownloadTask task) {
                task.setTitle("应用");
                getNavigator().getValue(url, true);
            }

            @Override
            public void onCancel() {
                getNavigator().getValue(url, true);
            }
        });
        manager.start();
    }


    /**
     * 处理系统消息链接
     *
     * @param url
     */
    public final void showToastFromUrl(String url) {
        // close_popup "2" finishes the current CoreActivity unless its simple class name equals
        // the main activity's, compared without case, so the main screen is never closed here. The
        // toast is posted after the finish and lands on whichever activity is current 350 ms
        // later.
        ClientUrl clientUrl = new ClientUrl(url);
        String toastContent = clientUrl.getQuery("content");
        String isBackpage = clientUrl.getQuery("close_popup");//“2”关闭消息框和返回聊天页，“1”关闭消息框

        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (currentActivity instanceof CoreActivity) {
            if (TextUtils.equals("2", isBackpage)
                    && !currentActivity.getClass().getSimpleName().equalsIgnoreCase(RuntimeData.getInstance().getAppConfig().mainActivity.getSimpleName())) {
                currentActivity.finish();//关闭当前页面
            }
        }

        if (!TextUtils.isEmpty(toastContent)) {
            showToast(toastContent);//显示消息框
        }

    }

    @Override
    public void notifyMessage(final int code, final String msg) {
    }

    /**
     * Always null here, so callers must handle null. getDynamics is the same, and putDynamic
     * stores nothing.
     */
    public Dynamic getDynamic(String id) {
        return null;
    }

    public Map<String, Dynamic> getDynamics() {
        return null;
    }
    /**
     * Subclass hooks for the UI. The concrete code above calls some of them:
     * showTipPopup(TipPopup) and onRecharge from protocolCallback, and onDailyBonus and
     * onDailyBonusVip from handleAppUrl.
     */
    public abstract void showTodayFate(InterAction interaction);

    public abstract void showBlockLogin(InterAction interaction);

    public abstract void showNewUserReward(InterAction interaction);

    public abstract void showChatMatch(InterAction interaction);

    public abstract void showGroupChat(InterAction interaction);

    public abstract void showAudioSpeed(InterAction interaction);

    public abstract void showGroupNight(InterAction interaction);

    public abstract void onGiftSent(Gift gift);

    public abstract void onOperation(Operation operation);
    public abstract void onRedPacket(RedPacket redpacket);
    public abstract  void onTipPopup(TipPopup tipPopup);
    public abstract  void showPopupTip(TipPopup tipPopup);
    /**
     * Overloaded with showTipPopup(InterAction) below. protocolCallback calls this TipPopup form
     * for error code -2.
     */
    public abstract void showTipPopup(TipPopup tipPopup);

    public abstract  void onAgoraDialog(AgoraDialog agoraDialog);
    public abstract void onAgoraDialogAlt(AgoraDialog agoraDialog);

    public abstract void setCurrentTab(String url);
    public abstract void showExchangeWx(InterAction interaction);
    public abstract void showCertification(InterAction interaction);
    public abstract void showTask(InterAction interaction);
    public abstract void showDialogPopup(InterAction interaction);
    public abstract void reshowCallDialog();
    public abstract void showLevelPopup(InterAction interaction);

    public abstract void showChatTip(ChatMsgDM chatMessage);
    public abstract  void onRing(Ring ring,boolean hangup);
   public abstract void onChatMessages(List<ChatMsgDM> chatMessages);


    public abstract void showRedPacket(InterAction interaction);
    public abstract void showGuardPopup(InterAction interaction);
    public abstract void showTipPopup(InterAction interaction);

    public abstract void resetCall();

    public abstract void onAppExit();

    public abstract void showFreePopup(InterAction interaction);
    public abstract void showMakeMoney(InterAction interaction);
    public abstract void showGuidePopup(InterAction interaction);
    public abstract void showCallAgain(InterAction interaction);
    /**
     * Receives the recharge object from responses with error code -401 or -402.
     */
    public abstract   void onRecharge(final Recharge recharge);

    public abstract void callUser(User user, String type, String confirm);

    /**
     * handleAppUrl calls both bonus hooks with a null action.
     */
    public abstract void onDailyBonus(final InterAction action);
    public abstract void onDailyBonusVip(final InterAction action);
    public abstract  void updateField(String url, String title);
    public abstract void onLiveStart();

    public abstract String getCurrentTab();
    public abstract boolean isInForeground();

    @Override
    public void openChatSetting(User user) {
        UserEvents.notifyUserChanged(this, user);
    }

    /**
     * 获取是否是审核版本 AuthVersion（true:审核版本  false:正常版本）
     */
    public boolean isAuthVersion() {
        // A missing "auth_version" value, or one whose flag is false, means the normal build. Only
        // a stored value with the flag set gives true.
        AuthVersion item = getNavigator().getValue("auth_version", false);
        if (item != null && item.isIs_auth_version()) {
            return true;//审核版本
        }
        return false;//普通版本
    }

    /**
     * 注销账号
     */
    public void cancelAccount() {
        // A null or unsuccessful response leaves the user where they are. Only success opens the
        // login screen.
        ApiLocator.user().cancelAccount(new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                if (obj == null) return;
                if (obj.isSuccess()) {
                    openLogin();
                }
            }
        });
    }

    @Override
    public void openSeen() {
        // Sends a UserEvents notification, not a screen launch. openGuardian, openPerfect,
        // openFortuneLevel, openCharmLevel and openVideoHomePlay do the same with the stop,
        // resume, create, pause and close events.
        UserEvents.notifyStart(this);
    }

    @Override
    public void openGuardian() {
        UserEvents.notifyStop(this);
    }

    @Override
    public void openPerfect() {
        UserEvents.notifyResume(this);
    }

    @Override
    public void openUserDatabase(String userId) {
        MLog.i("trace", "BaseFunctionRouterImpl openDb 11111 context:" + getNavigator().getContext() + " userId:" + userId);
        // An empty user id opens no database. Otherwise the DAO manager opens one for that id on
        // the navigator's context.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        DaoManager.instance().open(getNavigator().getContext(), userId, null);
    }

    @Override
    public void openFortuneLevel() {
        UserEvents.notifyCreate(this);
    }

    @Override
    public void openUserPolicy(int id) {
        // The policy id is passed as the code of the UserEvents notification.
        UserEvents.notifyCode(this, id);
    }

    @Override
    public void openCharmLevel() {
        UserEvents.notifyPause(this);
    }

    @Override
    public void openVideoHomePlay() {
        UserEvents.notifyClose(this);
    }

    public void putDynamic(String roomId, Dynamic dynamic) {
    }

}
