/*
 * Keeps process-wide session state and a list of live activities, fed by the lifecycle callbacks
 * it implements. An activity is appended on create, moved to the end on resume and removed on
 * destroy, so the last element is the most recently resumed. startedCount rises on start and falls
 * on stop, and zero means no activity is visible.
 */
package com.app.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

import java.util.ArrayList;
import java.util.List;

public class BaseRuntimeData implements Application.ActivityLifecycleCallbacks {
    public Context context;
    public final List<Activity> activities = new ArrayList<>();
    public int startedCount;
    public User user = new User();
    public String sid;
    public String userId;
    public boolean loginStatus;

    public static BaseRuntimeData getInstance() {
        return RuntimeData.getInstance();
    }

    public boolean isBack() {
        // For example, after one activity starts and then stops, the count is back at 0 and this
        // returns true.
        return startedCount == 0;
    }

    public User getUser() {
        return user;
    }

    public void initUserInfo() {
        sid = SPManager.getInstance().getString("sid", null);
        userId = SPManager.getInstance().getString("user_id", null);
        loginStatus = SPManager.getInstance().getBoolean("login_status");
        // A missing or empty id leaves the user's id unchanged. A non-numeric stored id throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(userId)) {
            user.setId(Integer.parseInt(userId));
        }
    }

    public AppCompatActivity getCurrentActivity() {
        // Searches from the end, so the latest resumed AppCompatActivity wins and other activity
        // types are skipped.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i) instanceof AppCompatActivity) return (AppCompatActivity) activities.get(i);
        }
        return null;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
        SPManager.getInstance().putBoolean("login_status", loginStatus);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Remove followed by add moves the activity to the end, keeping the list in resume order.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
