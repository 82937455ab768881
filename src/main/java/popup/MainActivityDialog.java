/*
 * Presents an InterAction through BaseDialog without behavior of its own.
 */
package popup;

import android.content.Context;

import com.app.model.protocol.bean.InterAction;

public class MainActivityDialog extends BaseDialog {

    public MainActivityDialog(Context context, InterAction action) {
        super(context, action);
    }
}
