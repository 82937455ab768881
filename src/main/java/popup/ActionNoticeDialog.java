/*
 * Shows an InterAction's title, content and tip popup buttons through BaseDialog, unchanged.
 */
package popup;

import android.content.Context;

import com.app.model.protocol.bean.InterAction;

public class ActionNoticeDialog extends BaseDialog {

    public ActionNoticeDialog(Context context, InterAction action) {
        super(context, action);
    }
}
