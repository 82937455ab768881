package common;

import mvp.IView;

public interface VideoHomePlayView extends IView {
    /** action 0: the first page replaced the list; 1: a next page was added to it. */
    void onLoadDataFinished(int action);

    void requestDataFinish(boolean isLastPaged);

    void onClose();

    void requestCallPermission(String type, String action, int position);

    void onFollowResult(boolean isFollow, int position);
}
