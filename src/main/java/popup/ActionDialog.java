/*
 * A BaseDialog shown straight from an InterAction, adding nothing.
 */
package popup;

import android.content.Context;

import com.app.model.protocol.bean.InterAction;

public class ActionDialog extends BaseDialog {

    public ActionDialog(Context context, InterAction action) {
        super(context, action);
    }
}
