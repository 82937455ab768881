/*
 * Fills a title, a content text and a bar of buttons from the dialog_base layout, taking them as
 * strings, from a TipPopup or from an InterAction. setPayload replaces content and buttons on
 * every call. fill returns a request callback that calls setPayload with a server reply, so a
 * dialog can be shown first and filled when the reply arrives. Buttons from addButton share the
 * bar equally and dismiss the dialog before their action runs.
 */
package popup;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.TipPopup;
import com.bravatro.assemble.R;

import java.util.List;

import app.api.ApiLocator;
import callback.DialogCallback;

/**
 * Shows a payload's title, content and buttons. A payload button opens its client_url through the
 * router and then tells the listener confirm; cancelling the dialog tells it cancel.
 */
public class BaseDialog extends Dialog {
    private final TextView titleView;
    private final TextView contentView;
    private final LinearLayout buttonBar;
    private DialogCallback listener;

    public BaseDialog(Context context, String title, String content, List<Button> buttons) {
        super(context);
        // Must come before setContentView, because asking for a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base);
        titleView = findViewById(R.id.dialog_title);
        contentView = findViewById(R.id.dialog_content);
        buttonBar = findViewById(R.id.dialog_buttons);
        // The listener is read when a cancel happens, so setListener may be called after
        // construction; with no listener set, cancels report nothing.
        setOnCancelListener(dialog -> {
            if (listener != null) {
                listener.cancel(this);
            }
        });
        setPayload(title, content, buttons);
    }

    public BaseDialog(Context context, TipPopup popup) {
        // A null popup gives hidden title and content and no buttons.
        this(context, popup == null ? null : popup.title, popup == null ? null : popup.content, popup == null ? null : popup.buttons);
    }

    public BaseDialog(Context context, InterAction action) {
        // Unlike the TipPopup form, action must not be null; only its tip popup may be.
        this(context, action.getTitle(), action.getContent(), action.getTip_popup() == null ? null : action.getTip_popup().buttons);
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    public final void setPayload(String title, String content, List<Button> buttons) {
        setTitle(title);
        // Newlines become <br /> before HTML parsing, which would otherwise collapse them, so
        // content with one newline shows on two lines.
        contentView.setText(content == null ? null : Html.fromHtml(content.replace("\n", "<br />")));
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        // Clearing first makes payload buttons replace earlier ones, including those a subclass
        // added.
        buttonBar.removeAllViews();
        if (buttons != null) {
            for (Button button : buttons) {
                addButton(button.content, v -> {
                    // Runs after addButton has dismissed the dialog; an empty client_url skips the
                    // router but still reports confirm.
                    openUrl(button.client_url);
                    confirmed();
                });
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /** Adds a button that dismisses the dialog and then runs action (if any). */
    public final void addButton(CharSequence text, View.OnClickListener action) {
        android.widget.Button view = new android.widget.Button(getContext());
        view.setText(text);
        view.setOnClickListener(v -> {
            dismiss();
            if (action != null) {
                action.onClick(v);
            }
        });
        // Width 0 with weight 1 gives each button an equal share of the bar.
        buttonBar.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public final void confirmed() {
        if (listener != null) {
            listener.confirm(this);
        }
    }

    public static void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            ApiLocator.appService().openUrl(url);
        }
    }

    /** A callback that fills the dialog from a server reply: its tip_popup, or the error reason. */
    public final <T extends BaseProtocol> RequestDataCallback<T> fill() {
        return new RequestDataCallback<T>() {
            @Override
            public void dataCallback(T reply) {
                // A null reply shows the network error string and an error reply shows its reason,
                // both clearing title and buttons; a successful reply without tip_popup leaves the
                // dialog unchanged.
                if (reply == null) {
                    setPayload(null, getContext().getString(R.string.dialog_network_error), null);
                } else if (!reply.isErrorNone()) {
                    setPayload(null, reply.getError_reason(), null);
                } else if (reply.getTip_popup() != null) {
                    TipPopup popup = reply.getTip_popup();
                    setPayload(popup.title, popup.content, popup.buttons);
                }
            }
        };
    }
}
