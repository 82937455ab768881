/*
 * Presenter for the privacy switches. It holds the current user taken from the user API, reloads
 * it from the server, and saves each switch as a one-key profile update. Every reply passes
 * through take, which copies the five switch flags into the held user. The view then shows the new
 * state: onAfterCreate runs again after a load, or the matching setter runs after a save.
 */
package privacy;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiLocator;
import app.api.NavigationHost;
import mvp.IView;
import mvp.Presenter;

public class PrivacySettingPresenter extends Presenter {
    private final PrivacySettingView view;
    /**
     * Captured once when the presenter is built. Loads and saves change this object in place, so
     * getUserInfo keeps returning the same object.
     */
    private final User user = ApiLocator.user().currentUser();

    public PrivacySettingPresenter(PrivacySettingView view) {
        this.view = view;
    }

    @Override
    public IView getView() {
        return view;
    }

    public User getUserInfo() {
        return user;
    }

    public NavigationHost getNavigator() {
        return ApiLocator.defaultApi();
    }

    /** Reads the logged-in user's stored settings and sex from the server, then the view shows them again. */
    public void loadUserInfo() {
        // Asks for the user under its own id with the key "privacy". On success sex is copied as
        // well as the switches, which take alone does not copy.
        ApiLocator.user().fetchUserByKeys(String.valueOf(user.getId()), "privacy", new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User reply) {
                if (take(reply)) {
                    user.sex = reply.sex;
                    view.onAfterCreate();
                }
            }
        });
    }

    public void setHideCharm(boolean hide) {
        // The server key differs from the method name. The callback reads the flag back from user
        // after take, so the switch shows what the server stored.
        save("hidden_fraction", hide, () -> view.setHideCharmChecked(user.hidden_fraction));
    }

    public void setHideGift(boolean hide) {
        save("hidden_gift", hide, () -> view.setHideGiftChecked(user.hidden_gift));
    }

    public void setHideMyGuard(boolean hide) {
        save("hidden_my_guard", hide, () -> view.setHideMyGuardChecked(user.hidden_my_guard));
    }

    public void setShowCupid(boolean show) {
        save("show_cupid_eve", show, () -> view.setCupidChecked(user.show_cupid_eve));
    }

    public void setShowCupidPull(boolean show) {
        save("show_cupid_pull", show, () -> view.setCupidPullChecked(user.show_cupid_pull));
    }

    /**
     * Sends one key per request, so each switch saves on its own.
     */
    private void save(String key, boolean value, final Runnable showSaved) {
        Map<String, String> map = new HashMap<>();
        // Booleans go to the server as "1" or "0".
        map.put(key, value ? "1" : "0");
        ApiLocator.user().updateProfile(map, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User reply) {
                take(reply);
                // Runs whether or not take accepted the reply. After a failed save, user keeps its
                // old value, so the switch is set back to it.
                showSaved.run();
            }
        });
    }

    /** Copies the switches of an error-free reply into the user; an error reply shows its reason. */
    private boolean take(User reply) {
        // A reply rejected by checkCallbackData leaves user untouched and skips the error toast.
        if (!checkCallbackData(reply, true)) {
            return false;
        }
        if (!reply.isErrorNone()) {
            view.showToast(reply.getError_reason());
            return false;
        }
        // Only these five flags are taken from the reply here.
        user.hidden_fraction = reply.hidden_fraction;
        user.hidden_gift = reply.hidden_gift;
        user.hidden_my_guard = reply.hidden_my_guard;
        user.show_cupid_eve = reply.show_cupid_eve;
        user.show_cupid_pull = reply.show_cupid_pull;
        return true;
    }
}
