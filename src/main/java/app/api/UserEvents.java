/*
 * Offers static notify methods for each lifecycle step, a request code and a user change. Every
 * body is empty, so a call has no effect and the listener and arguments are never used.
 */
package app.api;

import com.app.model.protocol.bean.User;

public final class UserEvents {

    public static void notifyCreate(UserActions listener) {
    }

    public static void notifyStart(UserActions listener) {
    }

    public static void notifyResume(UserActions listener) {
    }

    public static void notifyPause(UserActions listener) {
    }

    public static void notifyStop(UserActions listener) {
    }

    public static void notifyClose(UserActions listener) {
    }

    public static void notifyCode(UserActions listener, int requestCode) {
    }

    public static void notifyUserChanged(UserActions listener, User user) {
    }
}
