/*
 * Shows a short toast with a custom layout. The caller passes the layout and the id of the text
 * view inside it that receives the message. A null activity is ignored.
 */
package toast;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    private static final ToastUtil instance = new ToastUtil();

    public static ToastUtil getInstance() {
        return instance;
    }

    public void show(Activity activity, String text, int layoutId, int textId) {
        if (activity == null) {
            return;
        }
        // Inflated with no parent, since the toast itself holds the view.
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        ((TextView) view.findViewById(textId)).setText(text);
        Toast toast = new Toast(activity);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
