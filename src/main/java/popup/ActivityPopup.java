/*
 * A BaseDialog filled from an InterAction, with nothing added.
 */
package popup;

import android.content.Context;

import com.app.model.protocol.bean.InterAction;

public class ActivityPopup extends BaseDialog {

    public ActivityPopup(Context context, InterAction action) {
        super(context, action);
    }
}
