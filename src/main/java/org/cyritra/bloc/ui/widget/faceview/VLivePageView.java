/*
 * A GridView page built from one channel. Its adapter draws each VLiveFaceInfo's code as a centred
 * TextView. A tap looks the face up by position in the same channel list and passes it to the
 * listener, so the list must not change while the page is shown.
 */
package org.cyritra.bloc.ui.widget.faceview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * One page of the emoji panel: its channel's faces in a grid of 5 columns; a tap hands the face to
 * the listener.
 */
public class VLivePageView extends GridView {

    public interface OnFaceItemListener {
        void onFaceItemClick(VLiveFaceInfo info);
    }

    public VLivePageView(Context context, final VLiveFaceChannel channel, final OnFaceItemListener listener) {
        super(context);
        setNumColumns(5);
        setGravity(Gravity.CENTER);
        // The resource id 0 is never used, because getView builds its own TextViews. The channel's
        // list is used directly, not copied.
        setAdapter(new ArrayAdapter<VLiveFaceInfo>(context, 0, channel.getFaceInfoList()) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // The grid hands back only views this method made, so a recycled view is always a
                // TextView and is reused.
                TextView text = view == null ? new TextView(getContext()) : (TextView) view;
                text.setGravity(Gravity.CENTER);
                // A plain setTextSize uses sp units, so faces scale with the user's font setting.
                text.setTextSize(24);
                text.setText(getItem(position).getCode());
                return text;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, so the face tapped is the
                // face drawn.
                listener.onFaceItemClick(channel.getFaceInfoList().get(position));
            }
        });
    }
}
