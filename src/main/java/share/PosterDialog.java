/*
 * Starts as an empty dialog; the payment API's invite share reply for the given type, asked for
 * "android", fills it through fill().
 */
package share;

import android.content.Context;

import app.api.ApiLocator;
import popup.BaseDialog;

public class PosterDialog extends BaseDialog {

    public PosterDialog(Context context, String type) {
        super(context, null, null, null);
        ApiLocator.payment().fetchInviteShare(type, "android", fill());
    }
}
