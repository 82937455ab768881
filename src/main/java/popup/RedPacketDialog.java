/*
 * Shows a red packet's tip popup with one button, chosen by mode. Mode 0 opens the packet through
 * the group chat API. When that request replies, an optional listener receives the reply's status,
 * and the detail dialog opens whatever the outcome. Any other mode opens the detail dialog
 * straight away.
 */
package popup;

import android.content.Context;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedBaoInfo;
import com.bravatro.assemble.R;

import app.api.ApiLocator;

/** Mode 0 offers to open the packet; mode 1 offers its details. */
public class RedPacketDialog extends BaseDialog {
    /**
     * Optional and set after construction. It is read only when the open reply arrives, so it may
     * still be null then.
     */
    private RedPacketResultListener resultListener;

    public interface RedPacketResultListener {
        void onResult(int status);
    }

    public RedPacketDialog(Context context, RedBaoInfo info, int mode, String from) {
        super(context, info.getTip_popup());
        // Only 0 gives the open button; every other value, such as 1, gives the details button.
        if (mode == 0) {
            addButton(context.getString(R.string.dialog_red_packet_open), v -> ApiLocator.groupChat().openRedPacket(info.getRed_packet_id(), new RequestDataCallback<RedBaoInfo>() {
                @Override
                public void dataCallback(RedBaoInfo reply) {
                    // A status is reported only for a non-null, error-free reply and only when a
                    // listener is set.
                    if (reply != null && reply.isErrorNone() && resultListener != null) {
                        resultListener.onResult(reply.getStatus());
                    }
                    // Runs even after a null or error reply, so the user always reaches the
                    // details.
                    new RedPacketDetailDialog(context, info.getRed_packet_id()).show();
                }
            }));
        } else {
            addButton(context.getString(R.string.dialog_red_packet_detail), v -> new RedPacketDetailDialog(context, info.getRed_packet_id()).show());
        }
    }

    public void setResultListener(RedPacketResultListener resultListener) {
        this.resultListener = resultListener;
    }
}
