/*
 * Shows a guard info's title and content with close and confirm buttons that forward to an
 * optional listener.
 */
package overlay;

import android.content.Context;

import com.app.model.protocol.bean.GuardInfo;
import com.bravatro.assemble.R;

import popup.BaseDialog;

public class GuardPopupDialog extends BaseDialog {
    private GuardPopupListener guardListener;

    public interface GuardPopupListener {
        void close();

        void onConfirm();
    }

    public GuardPopupDialog(Context context, GuardInfo guardInfo) {
        super(context, guardInfo.title, guardInfo.content, null);
        // addButton dismisses the dialog before running these actions, so both buttons close it
        // even without a listener; the listener is read at click time, so setListener may come
        // after construction.
        addButton(context.getString(R.string.dialog_close), v -> {
            if (guardListener != null) {
                guardListener.close();
            }
        });
        addButton(context.getString(R.string.dialog_confirm), v -> {
            if (guardListener != null) {
                guardListener.onConfirm();
            }
        });
    }

    public void setListener(GuardPopupListener guardListener) {
        this.guardListener = guardListener;
    }
}
