/*
 * Binds each folder entry to a row showing its name, its count and a cover thumbnail loaded from
 * the entry's path. Row clicks go to the listener from PhotoBaseAdapter, with the position read at
 * click time.
 */
package org.cyritra.photo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.cyritra.bloc.R;
import org.cyritra.bloc.utils.ResUtils;
import org.cyritra.photo.bean.PhotoBean;
import org.cyritra.photo.utils.ImageLoader;
import android.support.v7.widget.RecyclerView;

public class FolderAdapter extends PhotoBaseAdapter<PhotoBean,RecyclerView.ViewHolder>{

    public FolderAdapter(Context context, List<PhotoBean> items){
        super(context,items);
    }

    /**
     * Inflates the folder row layout; onCreateViewHolder delegates here for every view type.
     */
    public FolderViewHolder createFolderViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(ResUtils.id(context, R.layout.bloc_photo_folder_item), parent, false);
        return new FolderViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FolderViewHolder viewHolder = (FolderViewHolder) holder;
        PhotoBean photo = items.get(position);
        viewHolder.name.setText(photo.name);
        // The photo_num string is formatted with the entry's count as its only argument.
        viewHolder.count.setText(String.format(context.getResources().getString(ResUtils.id(context, R.string.photo_num)),photo.count));
        ImageLoader.displayImage(context, 256, context.getResources().getDrawable(ResUtils.id(context, R.drawable.bloc_photo_defaultpic)), viewHolder.cover, Uri.fromFile(new File(photo.path)));
        // The click handler is attached only if a listener was set before this row was bound.
        if (listener != null)
            viewHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time, so the position reflects data
                    // changes made since binding.
                    listener.onItemClick(view, viewHolder.getAdapterPosition());
                }
            });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderViewHolder(parent, viewType);
    }

    /**
     * Inner class so it can use the adapter's context to resolve view ids through ResUtils.
     */
    protected class FolderViewHolder extends RecyclerView.ViewHolder {
        public TextView  name;
        public ImageView cover;
        public FrameLayout card;
        public TextView  count;

        public FolderViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(ResUtils.id(context, R.id.tv_file_name));
            count = itemView.findViewById(ResUtils.id(context, R.id.tv_pic_nums));
            cover = itemView.findViewById(ResUtils.id(context, R.id.iv_icon));
            card = itemView.findViewById(ResUtils.id(context, R.id.card_view));
        }
    }
}
