/*
 * Tracks one call at a time as a stored dialog bean and shows a matching in-app dialog with accept
 * and hang-up buttons. startCall asks the server for call data and, on success, installs it
 * through setAgoraDialog. Other callers can pass withPreCheck true to refuse while busy. A stored
 * bean that is calling or accepted counts as busy, and reset clears the bean and closes the
 * dialog, which ends that state.
 */
package call;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.Util;
import com.bravatro.assemble.R;

import app.api.ApiLocator;
import popup.BaseDialog;

public class CallManager {
    private static CallManager instance;
    public AgoraDialog agoraDialog;
    public BaseDialog dialog;
    public ViewGroup giftContainer;

    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    public void startCall(User user, String type, String confirm) {
        // Refuses with a toast while a call is in progress, before any request is sent.
        if (checkBusy()) {
            return;
        }
        ApiLocator.call().requestAgoraDialog(String.valueOf(user.getId()), RuntimeData.getInstance().getUserId(), new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog reply) {
                if (reply != null && reply.isErrorNone()) {
                    // The busy check already passed before the request, so it is skipped here.
                    setAgoraDialog(reply, false);
                } else {
                    // Null or failed replies go to the app service's shared protocolCallback.
                    ApiLocator.appService().protocolCallback.dataCallback(reply);
                }
            }
        });
    }

    public void setAgoraDialog(AgoraDialog agoraDialog, boolean withPreCheck) {
        if (withPreCheck && checkBusy()) {
            return;
        }
        this.agoraDialog = agoraDialog;
        // A bean that is neither calling nor accepted still replaces the stored one, but it only
        // closes any open dialog.
        if (agoraDialog.isCall() || agoraDialog.isAccept()) {
            showAgoraDialog(agoraDialog);
        } else if (isDialogShowing()) {
            dialog.dismiss();
        }
    }

    public AgoraDialog getAgoraDialog() {
        return agoraDialog;
    }

    public boolean checkBusy() {
        // For example, a stored bean with isCall true gives busy true plus a toast, while a null
        // bean gives false silently.
        boolean busy = agoraDialog != null && (agoraDialog.isCall() || agoraDialog.isAccept());
        if (busy) {
            Toast.makeText(RuntimeData.getInstance().getContext(), R.string.call_busy, Toast.LENGTH_SHORT).show();
        }
        return busy;
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void showAgoraDialog(AgoraDialog agoraDialog) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        // Each call builds a new dialog and overwrites the field, so only the latest dialog can
        // later be dismissed.
        dialog = new BaseDialog(activity, agoraDialog.getTitle(), agoraDialog.getBody(), null);
        // The accept button appears only when the bean carries a client URL, and it opens that
        // URL.
        if (!TextUtils.isEmpty(agoraDialog.getClient_url())) {
            dialog.addButton(activity.getString(R.string.call_accept), v -> BaseDialog.openUrl(agoraDialog.getClient_url()));
        }
        dialog.addButton(activity.getString(R.string.call_hang_up), v -> {
            // Hang-up tells the server with a null callback, then resets locally without waiting
            // for a reply.
            ApiLocator.call().closeCall(agoraDialog.user_id, agoraDialog.channel_name, null);
            reset();
        });
        dialog.show();
    }

    public boolean isForeground() {
        return BaseUtil.isRunningForeground(RuntimeData.getInstance().getContext());
    }

    public ViewGroup getGiftContainer() {
        return giftContainer;
    }

    /**
     * Resets exactly as hang-up does.
     */
    public void onRechargeDismissed() {
        reset();
    }

    public void reset() {
        agoraDialog = null;
        if (isDialogShowing()) {
            dialog.dismiss();
        }
    }
}
