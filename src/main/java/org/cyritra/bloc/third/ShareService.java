/*
 * Contract for a share channel: list its targets, share content to the chosen one with a result
 * listener, and release its resources.
 */
package org.cyritra.bloc.third;

import java.util.List;

import org.cyritra.bloc.third.domain.ShareContent;
import org.cyritra.bloc.third.domain.ShareTarget;
import org.cyritra.bloc.third.interfaces.OnShareListener;

public interface ShareService {
    void share(ShareContent content, OnShareListener shareListener);

    void release();

    List<ShareTarget> getShareItems();
}
