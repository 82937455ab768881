/*
 * Base for presenters; checkCallbackData treats any non-null reply as usable and, when asked,
 * toasts a network failure message for a null one.
 */
package mvp;

import com.app.model.protocol.BaseProtocol;

public abstract class Presenter {

    public abstract IView getView();

    public boolean checkCallbackData(BaseProtocol protocol, boolean showToast) {
        if (protocol != null) {
            return true;
        }
        if (showToast) {
            getView().showToast("网络连接失败");
        }
        return false;
    }
}
