/*
 * Shows a red packet's tip popup through BaseDialog; a null red packet or popup gives an empty
 * dialog with no buttons.
 */
package overlay;

import android.content.Context;

import com.app.model.protocol.bean.RedPacket;

import popup.BaseDialog;

public class RedPacketPopup extends BaseDialog {

    public RedPacketPopup(Context context, RedPacket redPacket) {
        super(context, redPacket == null ? null : redPacket.getTip_popup());
    }
}
