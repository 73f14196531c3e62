/*
 * A PagerAdapter with one page per channel. Each page is a new VLivePageView made when the pager
 * asks for it, added to the container and later removed from it. All pages share one listener.
 */
package org.cyritra.bloc.ui.widget.faceview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import android.support.v4.view.PagerAdapter;

/**
 * One VLivePageView per channel; each page hands a tapped face to the same listener.
 */
public class VLivePageViewAdapter extends PagerAdapter {
    private Context context;
    private List<VLiveFaceChannel> channels;
    private VLivePageView.OnFaceItemListener listener;

    public VLivePageViewAdapter(Context context, List<VLiveFaceChannel> channels, VLivePageView.OnFaceItemListener listener) {
        this.context = context;
        this.channels = channels;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // One page per channel; a null list here would throw.
        return channels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key instantiateItem returns, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are not cached, so a page that comes back into range is rebuilt from its channel.
        VLivePageView page = new VLivePageView(context, channels.get(position), listener);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView in instantiateItem.
        container.removeView((View) object);
    }
}
