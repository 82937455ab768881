/*
 * Receives connection status codes and tag-sorted message batches from the socket layer.
 */
package app.session;

import java.util.List;

public interface MessageCallback {
    void onMessageStatus(int state);
    void onMessages(String tag, List data);
}
