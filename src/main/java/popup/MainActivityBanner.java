/*
 * A BaseDialog filled from an InterAction's title, content and buttons.
 */
package popup;

import android.content.Context;

import com.app.model.protocol.bean.InterAction;

public class MainActivityBanner extends BaseDialog {

    public MainActivityBanner(Context context, InterAction action) {
        super(context, action);
    }
}
