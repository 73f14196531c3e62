/*
 * Base RecyclerView adapter holding the context, item list, inflater and click listener that
 * FolderAdapter and GridAdapter use. It creates no rows itself: view holder creation returns null
 * and binding does nothing, so a subclass has to override both.
 */
package org.cyritra.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import org.cyritra.photo.listener.OnItemClickListener;
import android.support.v7.widget.RecyclerView;

public class PhotoBaseAdapter<T,VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context         context;
    protected List<T>         items;
    protected LayoutInflater  inflater;
    protected OnItemClickListener      listener;

    protected PhotoBaseAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // A null item list counts as empty.
        return items == null ? 0 : items.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
