/*
 * Shows an invite's title and body with cancel and accept buttons; accept opens the invite's
 * client url through the router when that url is not empty.
 */
package popup;

import android.content.Context;

import com.app.model.protocol.bean.AgoraDialog;
import com.bravatro.assemble.R;

public class AgoraInviteDialog extends BaseDialog {

    public AgoraInviteDialog(Context context, AgoraDialog invite) {
        super(context, invite.getTitle(), invite.getBody(), null);
        addButton(context.getString(R.string.dialog_cancel), v -> cancel());
        addButton(context.getString(R.string.dialog_accept), v -> openUrl(invite.getClient_url()));
    }
}
