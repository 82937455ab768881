/*
 * Base listener with empty confirm and cancel hooks that subclasses override as needed.
 */
package callback;

import android.app.Dialog;

public abstract class DialogCallback {

    public void confirm(Dialog dialog) {
    }

    public void cancel(Dialog dialog) {
    }
}
