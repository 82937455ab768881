/*
 * Shows an InterAction through BaseDialog's standard title, content and buttons.
 */
package popup;

import android.content.Context;

import com.app.model.protocol.bean.InterAction;

public class ActionToastDialog extends BaseDialog {

    public ActionToastDialog(Context context, InterAction action) {
        super(context, action);
    }
}
