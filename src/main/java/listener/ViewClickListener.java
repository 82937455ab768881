/*
 * An OnClickListener base that passes every click straight to the onViewClick method its
 * subclasses implement.
 */
package listener;

import android.view.View;

public abstract class ViewClickListener implements View.OnClickListener {

    public abstract void onViewClick(View view);

    @Override
    public void onClick(View view) {
        onViewClick(view);
    }
}
