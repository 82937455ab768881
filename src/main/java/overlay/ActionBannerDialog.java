/*
 * A BaseDialog filled from an InterAction's title, content and tip popup buttons, with nothing of
 * its own added.
 */
package overlay;

import android.content.Context;

import com.app.model.protocol.bean.InterAction;

import popup.BaseDialog;

public class ActionBannerDialog extends BaseDialog {

    public ActionBannerDialog(Context context, InterAction action) {
        super(context, action);
    }
}
