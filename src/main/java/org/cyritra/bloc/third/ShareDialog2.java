/*
 * Lets the user pick one share target from all available channels and hands the content to it. On
 * the first show, loadItems builds one service per channel through ThirdFactory, gathers their
 * targets and keeps those whose type is in allowedTypes. Picking a target, or having only one,
 * stores its service in currentService and sets its share type. It then either calls the
 * OnChannelSelectListener or shares the content passed to share(). The hosting activity must
 * forward new intents and activity results through handleIntent and handleActivityResult, which
 * pass each one to currentService once and then clear it, and must call releaseServices when done.
 */
package org.cyritra.bloc.third;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cyritra.bloc.R;
import org.cyritra.bloc.third.domain.ShareContent;
import org.cyritra.bloc.third.domain.ShareTarget;
import org.cyritra.bloc.third.interfaces.OnShareListener;
import org.cyritra.bloc.usercenter.common.CommonUtils;
import org.cyritra.bloc.utils.ResUtils;

public class ShareDialog2 extends Dialog {
    private Activity activity;
    private GridView gridView;
    private ImageView cancelButton;
    private BaseThird currentService;
    private Map<String, Object> config;
    /**
     * The constructor replaces this list with its argument, and loadItems calls contains on it, so
     * the list must be non-null by the first show.
     */
    private List<Integer> allowedTypes = new ArrayList<>();
    private ShareContent shareContent;
    private ShareAdapter adapter;
    /**
     * Every service built in loadItems, including those whose targets were all filtered out, so
     * that releaseServices reaches each one.
     */
    private ArrayList<ShareService> shareServices = new ArrayList<>();
    /**
     * Holds the unfiltered targets while loadItems gathers them, then the filtered list that the
     * adapter shows.
     */
    private ArrayList<ShareTarget> shareItems;
    private ShareDialog2.OnChannelSelectListener callback;
    private OnShareListener shareListener;

    public ShareDialog2(Activity context, final Map<String, Object> config, List<Integer> allowedTypes) {
        super(context);
        activity = context;
        this.config = config;
        this.allowedTypes = allowedTypes;
        initView();
    }

    private void initView() {
        Window window = getWindow();
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestFeature has to come before the setContentView call at the end of this method, or
        // the platform throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCancelable(true);
        View dialogView = LayoutInflater.from(activity).
                inflate(ResUtils.id(activity, R.layout.usercenter_sdk_share_dialog_view), null);
        gridView = dialogView.findViewById(ResUtils.id(activity, R.id.gridView));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the chosen service starts, so it is gone whether
                // the callback or the share runs next.
                ShareDialog2.this.dismiss();
                ShareTarget item = adapter.getItemAt(position);
                // The cast relies on the target's platform being a BaseThird; the services here
                // pass themselves when they build their targets.
                currentService = (BaseThird) item.getPlatform();
                // One service can offer two targets, for example TYPE_QQ and TYPE_QQ_ZONE, so the
                // chosen target's type tells the service where to share.
                currentService.setShareType(item.getType());
                // A callback, when set, takes over: nothing is shared here, and only the service
                // and the target's position in the filtered list are passed on.
                if (callback != null) {
                    callback.onChannelSelected(currentService, position);
                } else {
                    if (shareContent != null) {
                        currentService.share(shareContent, shareListener);
                    }
                }
            }
        });
        cancelButton = dialogView.findViewById(ResUtils.id(activity, R.id.txt_cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog2.this.cancel();
            }
        });
        setContentView(dialogView);
    }

    /**
     * Example: with WE_CHAT and TENCENT available, four targets are gathered; if allowedTypes
     * holds only TYPE_QQ, one target remains and show shares to it without showing the grid.
     */
    private void loadItems() {
        shareItems = new ArrayList<>();
        for (ShareChannel channel : ShareChannel.values()) {
            if (channel.getServiceClass() != null) {
                // createThird reads only the activity, channel and config, so the remaining
                // arguments are passed as null.
                ShareService share = ThirdFactory.createThird(activity, channel, config, null,
                        null, null, null, null, null);
                // A channel whose service cannot be built is left out, and no target of it
                // appears.
                if (share == null) {
                    continue;
                }
                shareItems.addAll(share.getShareItems());
                shareServices.add(share);
            }
        }
        ArrayList<ShareTarget> allowedItems = new ArrayList<>();
        for (int i = 0; i < shareItems.size(); i++) {
            ShareTarget item = shareItems.get(i);
            if(allowedTypes.contains(item.getType())) {
                allowedItems.add(item);
            }
        }
        shareItems = allowedItems;
        adapter = new ShareAdapter(shareItems);
        // One column per target puts all targets in a single row.
        gridView.setNumColumns(shareItems.size());
        gridView.setAdapter(adapter);
    }

    /**
     * Only the service chosen most recently gets the intent, and clearing it afterwards means each
     * selection receives at most one intent or result.
     */
    public void handleIntent(Intent intent) {
        if (currentService != null) {
            currentService.onNewIntent(intent);
            currentService = null;
        }
    }

    /**
     * True means a pending service took the result; false tells the caller that no share was
     * waiting for it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentService != null) {
            currentService.onActivityResult(requestCode, resultCode, data);
            currentService = null;
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        // loadItems needs the grid built in initView, and it runs only once because shareItems
        // stays non-null afterwards.
        if (shareItems == null) {
            loadItems();
        }

        // With no targets the content goes to the system share, with its image when it has one.
        // A single target is chosen directly with index 0 and the dialog never shows.
        // Only with several targets is the dialog shown.
        if (shareItems.isEmpty()) {
            if (shareContent != null) {
                String imagePath = shareContent.getImagePath();
                CommonUtils.shareContent(activity, "", shareContent.getTitle(), shareContent.getText(), imagePath == null ? null : new File(imagePath));
            } else {
                cancel();
                Log.d("ShareDialog", "shareExps isEmpty and ShareContent is NULL!");
            }
        } else if (shareItems.size() == 1) {
            ShareTarget item = shareItems.get(0);
            currentService = (BaseThird) item.getPlatform();
            currentService.setShareType(item.getType());
            if (callback != null) {
                callback.onChannelSelected(currentService, 0);
            } else {
                if (shareContent != null) {
                    currentService.share(shareContent, shareListener);
                }
            }
            // Returns before the layout call below, because in this case the dialog was never
            // shown.
            return;
        } else {
            super.show();
        }

        // Stretches the dialog window to the full width and height of its parent.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Before the first show the list is empty and nothing is released.
     */
    public void releaseServices() {
        for (ShareService share : shareServices) {
            share.release();
        }
    }

    /**
     * The content and listener are stored before show, because show may share at once when there
     * is only one target. Calling show directly leaves shareContent null, so without a callback a
     * selection shares nothing.
     */
    public void share(ShareContent shareContent, final OnShareListener listener) {
        this.shareContent = shareContent;
        this.shareListener = listener;
        this.show();
    }

    /**
     * Returns this for chaining; it must be set before show, because the single-target path reads
     * it there.
     */
    public ShareDialog2 setCallback(OnChannelSelectListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Feeds the filtered target list to the grid; each item's id is its position.
     */
    class ShareAdapter extends BaseAdapter {
        ArrayList<ShareTarget> items;

        public ShareAdapter(ArrayList<ShareTarget> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public ShareTarget getItemAt(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled views carry their holder in the tag, so the view lookups run only when a
            // row is first inflated.
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(activity).
                        inflate(ResUtils.id(activity, R.layout.usercenter_sdk_share_dialog_grid_item), null);
                holder = new ViewHolder();
                view.setTag(holder);
                holder.icon = view.findViewById(ResUtils.id(activity, R.id.img_icon));
                holder.label = view.findViewById(ResUtils.id(activity, R.id.txt_name));
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ShareTarget item = getItemAt(position);
            holder.icon.setImageDrawable(item.getIcon());
            holder.label.setText(item.getLabel());
            return view;
        }

        class ViewHolder {
            ImageView icon;
            TextView label;
        }
    }

    /**
     * Receives the chosen service with its share type already set, and the target's index in the
     * filtered list, which is 0 for a lone target.
     */
    public interface OnChannelSelectListener {
        void onChannelSelected(BaseThird third, int index);
    }
}
