/*
 * Holds the quick-reply list that RespondChatAdapter reads by position, and fills it from the user
 * API's fast-word request. An error-free reply replaces the whole list, and the view is then asked
 * to refresh. An error reply shows its reason and leaves the list unchanged.
 */
package respondchat;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.bean.Respond;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiLocator;
import mvp.Presenter;

public class RespondChatPresenter extends Presenter {
    private final RespondChatView view;
    /**
     * The same list object lives for the presenter's lifetime, so the adapter's reads always see
     * the latest load.
     */
    private final List<Respond> respondList = new ArrayList<>();

    public RespondChatPresenter(RespondChatView view) {
        this.view = view;
    }

    @Override
    public RespondChatView getView() {
        return view;
    }

    public List<Respond> getRespondList() {
        return respondList;
    }

    public Respond getRespond(int position) {
        return respondList.get(position);
    }

    public void loadData() {
        ApiLocator.user().fetchFastWords(new RequestDataCallback<FastWordListP>() {
            @Override
            public void dataCallback(FastWordListP reply) {
                // A reply rejected by checkCallbackData changes nothing and shows no error toast
                // here.
                if (checkCallbackData(reply, true)) {
                    if (!reply.isErrorNone()) {
                        view.showToast(reply.getError_reason());
                        return;
                    }
                    // Clear then add, so repeated loads never duplicate entries.
                    respondList.clear();
                    respondList.addAll(reply.responds);
                    view.refreshList();
                }
            }
        });
    }
}
