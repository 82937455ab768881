/*
 * Shows an InterAction through BaseDialog with nothing added.
 */
package popup;

import android.content.Context;

import com.app.model.protocol.bean.InterAction;

public class InteractDialog extends BaseDialog {

    public InteractDialog(Context context, InterAction action) {
        super(context, action);
    }
}
