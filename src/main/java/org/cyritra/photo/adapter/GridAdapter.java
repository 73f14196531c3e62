/*
 * Binds a folder's photos into grid cells and edits the selection list held by PhotoManager, which
 * this adapter shares with both activities. Each cell has two tap targets: the select area toggles
 * the photo in or out of the selection and reports position -1, and the card reports its real
 * position for preview or, in single mode, a pick. Selected photos carry a 1-based selectedIndex
 * giving their order, renumbered on removal, and each photo records the position it was last bound
 * at so renumbering can refresh the right cells.
 */
package org.cyritra.photo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import org.cyritra.bloc.R;
import org.cyritra.bloc.utils.ResUtils;
import org.cyritra.photo.manager.PhotoManager;
import org.cyritra.photo.bean.PhotoBean;
import org.cyritra.photo.utils.ImageLoader;
import android.support.v7.widget.RecyclerView;

public class GridAdapter extends PhotoBaseAdapter<PhotoBean,RecyclerView.ViewHolder>{

    private boolean singleMode;
    private int     maxCount;
    /**
     * The manager's own list, not a copy; every add and remove here is seen by ImageSelectActivity
     * and returned by FolderListActivity.
     */
    private List<PhotoBean> selected;

    /**
     * singleMode is ImageSelectActivity's single-mode flag. maxCount caps the size of
     * the selection.
     */
    public GridAdapter(Context context, List<PhotoBean> items,boolean singleMode,int maxCount){
        super(context,items);
        this.singleMode = singleMode;
        this.maxCount = maxCount;
        selected = PhotoManager.getInstance().getSelectedList();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(ResUtils.id(context,R.layout.bloc_photo_grid_item),parent,false);
        return  new GridViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GridViewHolder viewHolder = (GridViewHolder) holder;
        PhotoBean photo = items.get(position);
        // Recorded so refreshSelectedIndexes can notify this cell when only the photo is at hand.
        photo.adapterPosition = position;
        loadImage(viewHolder.image, photo);
        updateState(viewHolder, photo);
        bindSelectClick(viewHolder.selectArea, photo,position);
        bindPreviewClick(viewHolder.card,position);
    }

    private void loadImage(ImageView imageView, PhotoBean photo) {
        ImageLoader.displayImage(context, 256, context.getResources().getDrawable(ResUtils.id(context,R.drawable.bloc_photo_defaultpic)), imageView, Uri.fromFile(new File(photo.path)));
    }

    private void updateState(GridViewHolder holder, PhotoBean photo) {
        // In single mode the selection number is hidden. Otherwise selected photos show
        // their order and the foreground overlay.
        if (singleMode)
            holder.selectText.setVisibility(View.INVISIBLE);
        else {
            if (selected.contains(photo)) {
                holder.selectText.setEnabled(true);
                holder.selectText.setText(String.valueOf(photo.selectedIndex));
                holder.foreground.setVisibility(View.VISIBLE);
            } else {
                holder.selectText.setEnabled(false);
                holder.selectText.setText("");
                holder.foreground.setVisibility(View.GONE);
            }
        }
    }

    private void bindSelectClick(View view,final PhotoBean photo,final int absPos) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unselecting resets the photo to 0 and renumbers the rest; removing B from A=1,
                // B=2, C=3 leaves A=1, C=2.
                if (selected.contains(photo)) {
                    photo.selectedIndex = 0;
                    selected.remove(photo);
                    refreshSelectedIndexes();
                } else {
                    // At the cap the tap only shows a toast naming maxCount; no cell is refreshed
                    // and the listener is not called.
                    if (selected.size() >= maxCount) {
                        Toast.makeText(context, context.getResources().getString(ResUtils.id(context,R.string.publish_select_photo_max),maxCount), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        selected.add(photo);
                        // Appended last, so its number is the new size: with 2 already chosen it
                        // becomes 3.
                        photo.selectedIndex = selected.size();
                    }
                }
                notifyItemChanged(absPos);
                // The listener gets -1 so the activity updates its counter without opening a
                // preview.
                if (listener != null)
                    listener.onItemClick(v, -1);
            }
        });
    }

    /**
     * In single mode, the tapped photo, unless already there, is added to the selection
     * before the listener runs. ImageSelectActivity then finishes in single mode, and
     * FolderListActivity returns that selection. Without a listener the tap does nothing.
     */
    private void bindPreviewClick(View view,final int absPos) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (singleMode && !selected.contains(items.get(absPos))) {
                        selected.add(items.get(absPos));
                        items.get(absPos).selectedIndex = selected.size();
                    }
                    listener.onItemClick(v, absPos);
                }
            }
        });
    }

    /**
     * Gives each selected photo its list order plus one and refreshes the cell at its last bound
     * position.
     */
    private void refreshSelectedIndexes() {
        int size = selected.size();
        for (int i = 0; i < size; i++) {
            PhotoBean photo = selected.get(i);
            photo.selectedIndex = i + 1;
            notifyItemChanged(photo.adapterPosition);
        }
    }

    /**
     * Returns the live shared list, so its size matches the current selection.
     */
    public List<PhotoBean> getSelected() {
        return selected;
    }

    /**
     * selectArea takes the toggle tap and card the preview tap; foreground and selectText show the
     * selected state.
     */
    private class GridViewHolder extends RecyclerView.ViewHolder {
        public ImageView    image;
        public FrameLayout  card;
        public ImageView    foreground;
        public TextView     selectText;
        public TextView     selectArea;
        public View         mainFrame;

        public GridViewHolder(View itemView) {
            super(itemView);
            mainFrame = itemView.findViewById(ResUtils.id(context, R.id.main_frame_layout));
            image = itemView.findViewById(ResUtils.id(context, R.id.iv_pic));
            selectText = itemView.findViewById(ResUtils.id(context, R.id.tv_select));
            foreground = itemView.findViewById(ResUtils.id(context, R.id.iv_forgound));
            card = itemView.findViewById(ResUtils.id(context, R.id.card_view));
            selectArea = itemView.findViewById(ResUtils.id(context, R.id.tv_select_v));
        }
    }
}
