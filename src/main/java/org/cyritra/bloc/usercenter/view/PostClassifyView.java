/*
 * Shows a three-column grid of discussion talks over the post editor and reports the user's pick
 * or a dismissal through OnClassifyListener. The grid starts with one built-in default talk, so it
 * is not empty while loading. initViews then starts an asynchronous load: a role token is fetched
 * with TalkLoadCallback, which reads context, refills talks, refreshes adapter and calls
 * hideProgress. Those fields and hideProgress are package-private so that callback can reach them.
 * The callback closes the progress dialog shown before the fetch whether the talks load, the
 * request fails or no token comes back.
 */
package org.cyritra.bloc.usercenter.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.R;
import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.ui.widget.DividerDecoration;
import org.cyritra.bloc.usercenter.entry.BbsTalkResult;
import org.cyritra.bloc.utils.CommonUtils;
import org.cyritra.bloc.utils.ResUtils;
import org.cyritra.bloc.widget.baserecyclerviewadapterhelper.BaseQuickAdapter;
import org.cyritra.bloc.widget.baserecyclerviewadapterhelper.BaseViewHolder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class PostClassifyView extends FrameLayout {
    private OnClassifyListener listener;
    private RecyclerView recyclerView;

    public interface OnClassifyListener {
        void onClassifySelected(BbsTalkResult.Talk talk);
        void onDismiss();
    }

    Context context;
    ArrayList<BbsTalkResult.Talk> talks = new ArrayList<>();
    TalkAdapter adapter;

    public PostClassifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets context and builds the content, and context must be set first
     * because initViews and the token fetch both read it.
     */
    public PostClassifyView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(ResUtils.id(context, R.layout.bloc_post_classify), this, false);
        addView(view);
        // A click on the root view reports a dismissal; removing this view is left to the
        // listener.
        findViewById(ResUtils.id(context, R.id.root)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        recyclerView = findViewById(ResUtils.id(context, R.id.recyclerview));
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        int dividerColor = Color.parseColor("#05000000");
        recyclerView.addItemDecoration(new DividerDecoration(2, dividerColor));

        // Placeholder default entry with id "1". TalkLoadCallback rebuilds the list with the same
        // entry first, and PostLandView matches this name to clear the chosen talk.
        BbsTalkResult.Talk talk = new BbsTalkResult.Talk();
        talk.talk_id = String.valueOf(1);
        talk.name = "综合交流";
        talks.add(talk);
        adapter = new TalkAdapter(ResUtils.id(context, R.layout.bloc_post_classify_item), talks);
        recyclerView.setAdapter(adapter);

        loadTalks();
    }

    private void loadTalks() {
        showProgress();

        CallBack tokenCallback = new TalkLoadCallback(this);
        CommonUtils.fetchRoleToken(context, tokenCallback);
    }

    public void setOnClassifyListener(OnClassifyListener listener) {
        this.listener = listener;
    }

    class TalkAdapter extends BaseQuickAdapter<BbsTalkResult.Talk, BaseViewHolder> {

        public TalkAdapter(int layoutResId, List<BbsTalkResult.Talk> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, final BbsTalkResult.Talk talk) {
            TextView nameTextView = holder.getView(R.id.textview);
            nameTextView.setText(talk.name);

            // The listener is read at click time, so it may be set after the adapter binds rows.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClassifySelected(talk);
                    }
                }
            });
        }
    }

    private ProgressDialog progressDialog;
    private void showProgress() {
        // Avoids stacking a second dialog over one that is still showing.
        if (progressDialog != null && progressDialog.isShowing()) return;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中");
        progressDialog.show();
    }

    /**
     * Clearing the field makes a repeated call a no-op and lets showProgress create a fresh dialog
     * next time.
     */
    final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
