/*
 * Turns a share-channel choice into a share of one of the page's JSON items, chosen by that
 * channel's share type, and always runs the share on the main thread. A type 1 item supplies
 * title, link, description and image, a type 0 item supplies only an image, and any other type
 * shares nothing. With an image URL, the owner downloads the image first and the share runs from
 * the download callback; without one it runs at once.
 */
package org.cyritra.bloc.usercenter.general;

import android.os.Looper;
import android.util.Log;

import java.util.Map;

import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.third.BaseThird;
import org.cyritra.bloc.third.ShareDialog2;
import org.cyritra.bloc.third.domain.ShareContent;
import org.cyritra.bloc.utils.StringUtils;
import org.json.JSONObject;

class WebShareListener implements ShareDialog2.OnChannelSelectListener {
    /**
     * Provides the image download, the main-thread handler and the second argument given to share.
     */
    final WebController owner;
    /** The page's share items by share type */
    final Map<Integer, JSONObject> items;

    WebShareListener(WebController webcontroller, Map<Integer, JSONObject> items) {
        owner = webcontroller;
        this.items = items;
    }

    /**
     * The index passed in is ignored. The channel's share type picks the page's item, and a
     * missing item stops the share.
     */
    public void onChannelSelected(final BaseThird third, int i)
    {
        i = third.getShareType();
        final JSONObject json = items.get(i);
        if(json == null)
        {
            Log.d("WebController", "The params is NULL");
            return;
        }
        String desc;
        String link;
        String title;
        String imageUrl;
        // optString returns an empty string rather than null for a missing key, so type 1 fields
        // are never null.
        switch(json.optInt("type"))
        {
            case 1:
                title = json.optString("title");
                link = json.optString("link");
                desc = json.optString("desc");
                imageUrl = json.optString("image_url");
                break;

            case 0:
                // Image-only share: text, title and link stay null.
                desc = null;
                link = null;
                title = null;
                imageUrl = json.optString("image_url");
                break;

            default:
                return;
        }
        final ShareContent content = new ShareContent();
        content.setText(desc);
        content.setTitle(title);
        content.setUrl(link);
        // Built once so the download path and the direct path share the same content the same way.
        final Runnable task = new Runnable() {
            public void run()
            {
                third.share(content, owner);
            }
        };
        // 有图片时先下载图片，再在主线程分享
        if(!StringUtils.isEmpty(imageUrl))
        {
            try
            {
                owner.downloadImage(imageUrl, new CallBack() {

                    public void onCall(Object obj)
                    {
                        onDownloaded((String)obj);
                    }

                    public void onDownloaded(String path)
                    {
                        content.setImagePath(path);
                        // Whichever thread the download callback arrives on, the share ends up on
                        // the main thread: it runs inline there, otherwise it is posted.
                        if(Looper.getMainLooper() == Looper.myLooper())
                        {
                            task.run();
                            return;
                        } else
                        {
                            owner.mainHandler.post(task);
                            return;
                        }
                    }
                });
                return;
            }catch(Exception exception)
            {
                // If starting the download throws, the share is dropped; there is no retry without
                // the image.
                exception.printStackTrace();
            }
			return;
        }
		// Reached only when the image URL is empty, for example a type 0 item without image_url,
		// which then shares content with no text and no image.
		if(Looper.getMainLooper() == Looper.myLooper())
		{
			task.run();
			return;
		} else
		{
			owner.mainHandler.post(task);
			return;
		}
    }
}
