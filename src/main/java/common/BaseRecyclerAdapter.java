package common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** Binds a list of beans: subclasses create a holder from inflate(layout) and bind one bean at a time. */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> list;
    private ViewGroup parent;

    public BaseRecyclerAdapter(List<T> list) {
        this.list = list;
    }

    public abstract VH onCreateViewHolder();

    public abstract void onBindData(VH holder, T bean, int position);

    /** Inflates an item layout for the list being filled. */
    public View inflate(int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public void setData(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        return onCreateViewHolder();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindData(holder, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
