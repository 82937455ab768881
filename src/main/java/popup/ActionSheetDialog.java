/*
 * A BaseDialog for an InterAction; title, content and buttons all come from it.
 */
package popup;

import android.content.Context;

import com.app.model.protocol.bean.InterAction;

public class ActionSheetDialog extends BaseDialog {

    public ActionSheetDialog(Context context, InterAction action) {
        super(context, action);
    }
}
