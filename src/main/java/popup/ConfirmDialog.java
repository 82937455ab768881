/*
 * A cancel and confirm pair: cancel fires the cancel listener and confirm reports confirm, and
 * both dismiss the dialog first.
 */
package popup;

import android.content.Context;

import com.bravatro.assemble.R;

public class ConfirmDialog extends BaseDialog {

    public ConfirmDialog(Context context, String title, String content) {
        super(context, title, content, null);
        addButton(context.getString(R.string.dialog_cancel), v -> cancel());
        addButton(context.getString(R.string.dialog_confirm), v -> confirmed());
    }
}
