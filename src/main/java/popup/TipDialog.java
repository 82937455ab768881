/*
 * Passes the given tip popup straight to BaseDialog and adds nothing of its own.
 */
package popup;

import android.content.Context;

import com.app.model.protocol.bean.TipPopup;

public class TipDialog extends BaseDialog {

    public TipDialog(Context context, TipPopup popup) {
        super(context, popup);
    }
}
