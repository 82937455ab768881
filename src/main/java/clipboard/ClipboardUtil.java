/*
 * Puts text on the system clipboard as a plain-text primary clip labelled text, using the context
 * held by RuntimeData.
 */
package clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.app.model.RuntimeData;

public class ClipboardUtil {

    public static void copy(String text) {
        ClipboardManager manager = (ClipboardManager) RuntimeData.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
