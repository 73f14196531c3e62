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

/**
 * Share target for TYPE_HERO. share does nothing here; the outcome arrives through
 * onActivityResult.
 */
public class ThirdHero extends BaseThird {
    private Map<String, Object> extras = new HashMap();
    private OnShareListener listener;

    public ThirdHero(Activity paramActivity) {
        super(paramActivity);
    }

    @Override
    void applyConfig(Map<String, Object> paramMap) {
    }

    @Override
    public ArrayList<ShareTarget> getShareItems(){
        ArrayList localArrayList = super.getShareItems();
        Resources localResources = activity.getResources();
        ShareTarget shareTarget = new ShareTarget(ShareType.TYPE_HERO, this);
        shareTarget.setIcon(localResources.getDrawable(ResUtils.id(activity, R.drawable.bloc_record_share_hero)));
        shareTarget.setLabel(localResources.getString(ResUtils.id(activity, R.string.bloc_record_share_hero_bbs)));
        localArrayList.add(shareTarget);
        return (localArrayList);
    }

    @Override
    public void share(final ShareContent sc, OnShareListener onShareListener) {
    }

    @Override
    public void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
    }

    @Override
    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
        int resultCode = ShareType.TYPE_HERO;

        // Only request code 20100 with RESULT_OK (-1) is handled. A missing "postStaus" extra
        // counts as false and is reported as failure. The listener receives TYPE_HERO as the type,
        // and nothing is sent while listener is null.
        if ((paramInt1 == 20100) && (paramInt2 == -1)) {
            boolean postStaus = paramIntent.getBooleanExtra("postStaus", false);
            if (this.listener != null)
                if (postStaus)
                    this.listener.onShareSucceed(resultCode);
                else
                    this.listener.onShareFailed(resultCode, null);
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
