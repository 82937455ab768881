/*
 * A BaseDialog shown straight from a TipPopup, null allowed.
 */
package popup;

import android.content.Context;

import com.app.model.protocol.bean.TipPopup;

public class CorePopupDialog extends BaseDialog {

    public CorePopupDialog(Context context, TipPopup popup) {
        super(context, popup);
    }
}
