/*
 * Stand-in for BaseViewHolder of BaseRecyclerViewAdapterHelper, the outside adapter library the SDK
 * bundled under this package. Its source can't be had; this holds only what the SDK calls.
 */
package org.cyritra.bloc.widget.baserecyclerviewadapterhelper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Looks the view up on every call, where the library keeps views it has found in a cache.
        return (T) itemView.findViewById(viewId);
    }

    public View getConvertView() {
        return itemView;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ((ImageView) getView(viewId)).setImageResource(imageResId);
        return this;
    }
}
