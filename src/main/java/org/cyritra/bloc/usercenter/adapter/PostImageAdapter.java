/*
 * Shows a grid of picked photos for a post, plus an "add picture" slot. setImages keeps the
 * caller's list as the source list and copies it into a display list, which may get an empty
 * PhotoBean appended as the add slot. It then hands the display list to the base adapter, and
 * convert binds each row. A photo row hands the source list to PhotoManager and opens screen 9
 * with that photo's index. The add slot opens screen 7 with the whole list. The delete button
 * removes the photo from the source list and rebuilds through setImages.
 */
package org.cyritra.bloc.usercenter.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.BlocActivity;
import org.cyritra.bloc.R;
import org.cyritra.bloc.utils.ImageLoader;
import org.cyritra.bloc.utils.ResUtils;
import org.cyritra.bloc.utils.StringUtils;
import org.cyritra.bloc.widget.baserecyclerviewadapterhelper.BaseQuickAdapter;
import org.cyritra.bloc.widget.baserecyclerviewadapterhelper.BaseViewHolder;
import org.cyritra.photo.manager.PhotoManager;
import org.cyritra.photo.bean.PhotoBean;

public class PostImageAdapter extends BaseQuickAdapter<PhotoBean, BaseViewHolder> {

    /**
     * This is the caller's own list, not a copy. The delete handler removes from it, so the caller
     * sees removals too.
     */
    private List<PhotoBean> photos;
    /**
     * Holds what the adapter displays: the photos plus at most one trailing add slot. The same
     * list is cleared and refilled on every setImages call.
     */
    private List<PhotoBean> displayList = new ArrayList<>();

    public PostImageAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PhotoBean photo) {
        // An entry whose path StringUtils.isEmpty reports as empty is the add slot created in
        // setImages. Any other entry is a real photo.
        if (!StringUtils.isEmpty(photo.path)) {

            helper.getView(R.id.post_image_item_del).setVisibility(View.VISIBLE);
            ImageLoader.loadFile(photo.path, helper.getView(R.id.post_image_item_img));
            helper.getView(R.id.post_image_item_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position sent below indexes this same source list. It matches the row
                    // because the add slot is always last.
                    PhotoManager.getInstance().setPhotos(photos);

                    Bundle bundle = new Bundle();
                    bundle.putInt("position", photos.indexOf(photo));
                    BlocActivity.startWithExtras(mContext, 9, bundle);
                }
            });
        } else {
            // The add slot hides its delete button, so only real photos can be removed.
            helper.getView(R.id.post_image_item_del).setVisibility(View.GONE);
            ImageLoader.loadResource(ResUtils.id(mContext, R.drawable.post_add_pic), helper.getView(R.id.post_image_item_img));
            helper.getView(R.id.post_image_item_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Caps the selection at six photos: it shows a short toast and opens nothing.
                    if (photos.size() >= 6) {
                        Toast.makeText(mContext, "最多选取6张图片", Toast.LENGTH_SHORT).show();
                        return;

                    }
                    Bundle bundle = new Bundle();
                    // This cast needs the list given to setImages to be an ArrayList. Any other
                    // List type throws ClassCastException here.
                    bundle.putSerializable("images", (ArrayList<PhotoBean>) photos);
                    BlocActivity.startWithExtras(mContext, 7, bundle);
                }
            });
        }

        helper.getView(R.id.post_image_item_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the photo from the shared source list, then rebuilds the display list so
                // the add slot returns once fewer than six remain.
                photos.remove(photo);
                setImages(photos);
            }
        });

    }

    public void setImages(List<PhotoBean> images) {
        // A null list is ignored and the current rows stay as they are.
        if (images != null) {
            this.photos = images;
            displayList.clear();
            displayList.addAll(images);
            // an empty entry is shown as the "add picture" slot
            if (displayList.size() < 6&&displayList.size()>0) {
                displayList.add(new PhotoBean());
            }
            this.setNewData(displayList);
        }
    }
}
