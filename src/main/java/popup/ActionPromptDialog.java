/*
 * Presents an InterAction through BaseDialog with no behavior of its own.
 */
package popup;

import android.content.Context;

import com.app.model.protocol.bean.InterAction;

public class ActionPromptDialog extends BaseDialog {

    public ActionPromptDialog(Context context, InterAction action) {
        super(context, action);
    }
}
