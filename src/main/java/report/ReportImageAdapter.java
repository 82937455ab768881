/*
 * Grid of the report's chosen images, backed directly by the presenter's selected media list, with
 * a trailing add slot while fewer than the maximum are chosen. Taps on an image, or on the add
 * slot, go to the view with the adapter position. The remove button deletes from the shared list,
 * refreshes the whole grid, then tells the view which index was removed.
 */
package report;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretor.report.R;

import java.io.IOException;
import java.io.InputStream;

public class ReportImageAdapter extends RecyclerView.Adapter<ReportImageAdapter.Holder> {
    private final Context context;
    private final ReportPresenter presenter;

    public ReportImageAdapter(Context context, ReportPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        int size = presenter.getSelectedMedia().size();
        // With a maximum of 4, two chosen images give 3 items, the last being the add slot. Four
        // chosen give 4 items and no add slot.
        return size < presenter.getMaxImageCount() ? size + 1 : size;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.widget_report_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // The add slot sits at the position equal to the list size, which exists only when
        // getItemCount added one.
        boolean pickerSlot = position == presenter.getSelectedMedia().size();
        if (pickerSlot) {
            holder.image.setImageResource(android.R.drawable.ic_input_add);
        } else {
            // The stored path is parsed as a URI and read through the content resolver. The stream
            // closes after decoding.
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(presenter.getSelectedMedia().get(position).getPath()))) {
                holder.image.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                // An unreadable item is left blank, so a recycled holder does not keep showing an
                // earlier image.
                holder.image.setImageDrawable(null);
            }
        }
        // The add slot has nothing to remove, so its remove button is hidden.
        holder.remove.setVisibility(pickerSlot ? View.GONE : View.VISIBLE);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays correct after removals shift
                // items. The add slot reports its position, which equals the list size.
                presenter.getView().onImageClick(holder.getAdapterPosition());
            }
        });
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                // Removes from the presenter's own list, so ReportPresenter's next submit sees the
                // change.
                presenter.getSelectedMedia().remove(index);
                // A full refresh, because the add slot may reappear once the list drops below the
                // maximum.
                notifyDataSetChanged();
                presenter.getView().onImageRemoved(index);
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View remove;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            remove = itemView.findViewById(R.id.iv_remove);
        }
    }
}
