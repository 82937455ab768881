/*
 * Base presenter that reads the logged-in user from RuntimeData and casts the attached view to
 * IChatView. A view of any other type fails that cast.
 */
package base;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;

import chat.IChatView;
import mvp.Presenter;

public abstract class BasePresenter extends Presenter {

    public User getLoginUser() {
        return RuntimeData.getInstance().getUser();
    }

    public IChatView getIView() {
        return (IChatView) getView();
    }

    public void onStart() {
    }

    public void onDestroy() {
    }
}
