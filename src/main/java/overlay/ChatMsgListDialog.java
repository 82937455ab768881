/*
 * Shows chat messages in one dialog, each message's text on its own line under a fixed title, with
 * no buttons.
 */
package overlay;

import android.content.Context;

import com.app.model.dao.bean.ChatMsgDM;
import com.bravatro.assemble.R;

import java.util.List;

import popup.BaseDialog;

public class ChatMsgListDialog extends BaseDialog {

    public ChatMsgListDialog(Context context, List<ChatMsgDM> messages) {
        super(context, null, null, null);
        StringBuilder text = new StringBuilder();
        for (ChatMsgDM message : messages) {
            text.append(message.getTextContent()).append('\n');
        }
        // trim drops the newline after the last message; an empty list gives empty content, which
        // BaseDialog hides.
        setPayload(context.getString(R.string.dialog_chat_messages), text.toString().trim(), null);
    }
}
