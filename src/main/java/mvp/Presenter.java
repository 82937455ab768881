package mvp;

import com.app.model.protocol.BaseProtocol;

public abstract class Presenter {

    public abstract IView getView();

    public boolean checkCallbackData(BaseProtocol protocol, boolean showToast) {
        if (protocol != null && protocol.isErrorNone()) {
            return true;
        }
        if (showToast) {
            getView().showToast(protocol == null ? "网络连接失败" : protocol.getError_reason());
        }
        return false;
    }
}
