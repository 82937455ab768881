/*
 * Shows an InterAction through BaseDialog, using its title, content and tip popup buttons
 * unchanged.
 */
package overlay;

import android.content.Context;

import com.app.model.protocol.bean.InterAction;

import popup.BaseDialog;

public class ActionOverlayDialog extends BaseDialog {

    public ActionOverlayDialog(Context context, InterAction action) {
        super(context, action);
    }
}
