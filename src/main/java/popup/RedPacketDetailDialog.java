/*
 * Shows one red packet's details: the dialog starts with no content, and the payment API's reply
 * for the given packet id goes to the callback from fill().
 */
package popup;

import android.content.Context;

import app.api.ApiLocator;

public class RedPacketDetailDialog extends BaseDialog {

    public RedPacketDetailDialog(Context context, String redPacketId) {
        super(context, null, null, null);
        ApiLocator.payment().fetchRedPacketDetail(redPacketId, fill());
    }
}
