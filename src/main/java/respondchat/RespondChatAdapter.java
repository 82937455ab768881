/*
 * Lists the presenter's quick replies as numbered plain-text rows built in code, with no layout
 * file. Tapping a row opens the reply's URL through the app service when the reply is marked
 * clickable. Otherwise the view is asked to show its upload tip.
 */
package respondchat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Respond;

import app.api.ApiLocator;

public class RespondChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RespondChatPresenter presenter;

    public RespondChatAdapter(RespondChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return presenter.getRespondList().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // Padding is in pixels, so its visual size depends on screen density.
        text.setPadding(40, 40, 40, 40);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Respond respond = presenter.getRespond(position);
        ((TextView) holder.itemView).setText((position + 1) + ". " + respond.getContent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a can_click value of exactly 1 opens the URL; any other value shows the
                // tip.
                if (respond.getCan_click() == 1) {
                    ApiLocator.appService().openUrl(respond.getUrl());
                } else {
                    presenter.getView().showUploadTip();
                }
            }
        });
    }
}
