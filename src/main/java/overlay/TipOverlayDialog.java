/*
 * A BaseDialog built from a tip popup's title, content and buttons, which can also hold a page
 * callback set after construction.
 */
package overlay;

import android.content.Context;

import com.app.model.protocol.bean.TipPopup;

import page.PageCallback;
import popup.BaseDialog;

public class TipOverlayDialog extends BaseDialog {
    private PageCallback callback;

    public TipOverlayDialog(Context context, TipPopup popup) {
        super(context, popup);
    }

    public void setCallback(PageCallback callback) {
        this.callback = callback;
    }
}
