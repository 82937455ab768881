/*
 * Builds the AppConfig at process start from string resources and package info, and passes it with
 * a new RuntimeData to the navigator. It then starts the SDK bootstrap and push registration.
 */
package com.bravatro.assemble;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.bravatro.assemble.activity.MainActivity;
import com.g.gysdk.GYEventHandler;
import com.g.gysdk.startup.GYBootstrap;

import app.link.AppNavigator;
import app.push.OppoPushProvider;
import service.ApiService;

public class AssembleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig config = new AppConfig();
        config.startActivity = MainActivity.class;
        config.mainActivity = MainActivity.class;
        config.service = ApiService.class;
        config.sdks = getString(R.string.app_sdks);
        config.xCode = getString(R.string.app_code);
        config.channel = getString(R.string.app_channel);
        config.buglyId = getString(R.string.bugly_id);
        config.useZip = true;
        // If the package lookup fails, the version fields keep their defaults.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            config.version_code = info.versionCode;
            config.version_name = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        AppNavigator.getInstance().initialize(this, config, new RuntimeData());
        // The router is created before push registration, because the token callback below calls
        // refreshToken on it.
        config.appFunctionRouter = new app.navigation.AppNavigator();
        config.appFunctionRouter.clearCache();
        config.appFunctionRouter.resetState();

        GYBootstrap.start(this, new GYEventHandler() {
        });

        OppoPushProvider push = new OppoPushProvider();
        // Each new token is stored as RuntimeData's cid, and then the router refreshes its token.
        push.tokenCallback = token -> {
            RuntimeData.getInstance().cid = token;
            config.appFunctionRouter.refreshToken();
        };
        // Configuration is loaded before register, and the same callback is passed again to
        // register.
        push.loadConfig(this, null);
        push.register(this, push.tokenCallback);
    }
}
