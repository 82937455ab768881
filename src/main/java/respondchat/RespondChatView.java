/*
 * View contract for the quick-reply screen: a tip for rows that can't be opened, and a list
 * refresh after loading.
 */
package respondchat;

import mvp.IView;

public interface RespondChatView extends IView {
    void showUploadTip();

    void refreshList();
}
