/*
 * A share target that adds one hero forum entry to the share items. share itself does nothing. The
 * outcome is read in onActivityResult from the result of request code 20100, using the boolean
 * extra "postStaus".
 */
package org.cyritra.bloc.third;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cyritra.bloc.R;
import org.cyritra.bloc.third.domain.ShareContent;
import org.cyritra.bloc.third.domain.ShareTarget;
import org.cyritra.bloc.third.interfaces.OnShareListener;
import org.cyritra.bloc.utils.ResUtils;

public class ThirdHero extends BaseThird {
    private Map<String, Object> extras = new HashMap();
    private OnShareListener listener;

    public ThirdHero(Activity activity) {
        super(activity);
    }

    @Override
    void applyConfig(Map<String, Object> config) {
    }

    @Override
    public ArrayList<ShareTarget> getShareItems(){
        ArrayList<ShareTarget> items = super.getShareItems();
        Resources resources = activity.getResources();
        ShareTarget shareTarget = new ShareTarget(ShareType.TYPE_HERO, this);
        shareTarget.setIcon(resources.getDrawable(ResUtils.id(activity, R.drawable.bloc_record_share_hero)));
        shareTarget.setLabel(resources.getString(ResUtils.id(activity, R.string.bloc_record_share_hero_bbs)));
        items.add(shareTarget);
        return items;
    }

    @Override
    public void share(final ShareContent sc, OnShareListener onShareListener) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and non-OK results are ignored. With RESULT_OK, a true extra reports
        // success, while false or a missing extra reports failure.
        if ((requestCode == 20100) && (resultCode == Activity.RESULT_OK)) {
            // The extra key is read exactly as spelled here.
            boolean posted = data.getBooleanExtra("postStaus", false);
            if (this.listener != null)
                if (posted)
                    this.listener.onShareSucceed(ShareType.TYPE_HERO);
                else
                    this.listener.onShareFailed(ShareType.TYPE_HERO, null);
        }
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }
}
