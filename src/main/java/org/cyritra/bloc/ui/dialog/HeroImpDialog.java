/*
 * Dialog that lists monitored API calls from RequestMonitor, each with its name and a colored
 * status, and shows a tapped call's logged URLs in a text view. The constructor builds the window
 * and content at once, so the list holds the statuses read at construction; show then sizes the
 * window to 70% of the screen each way. Every row writes into the dialog's single infoText, so a
 * tap replaces what an earlier tap showed.
 */
package org.cyritra.bloc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.R;
import org.cyritra.bloc.model.ApiStat;
import org.cyritra.bloc.utils.ResUtils;
import org.cyritra.bloc.utils.RequestMonitor;
import org.cyritra.bloc.widget.baserecyclerviewadapterhelper.BaseQuickAdapter;
import org.cyritra.bloc.widget.baserecyclerviewadapterhelper.BaseViewHolder;
import org.cyritra.bloc.widget.decorator.RecycleViewDivider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class HeroImpDialog extends Dialog {

    private final DisplayMetrics metrics;

    private RecyclerView recyclerView;
    private TextView infoText;
    private Activity activity;

    /**
     * initWindow runs from this constructor and calls the overridable getGravity and
     * isCanceledOnTouchOutside, so subclass overrides run before subclass fields are initialized
     * and must not depend on them.
     */
    public HeroImpDialog(Activity activity) {
        super(activity);
        this.metrics = activity.getResources().getDisplayMetrics();
        this.activity = activity;
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();
        window.setGravity(this.getGravity());
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // 注意关闭头部滑块。
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // 背景透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setCancelable(true);
        // Uses the overridable value (true here), so a subclass can stop outside touches from
        // dismissing; setCancelable above still lets the back key cancel.
        setCanceledOnTouchOutside(this.isCanceledOnTouchOutside());

        // Content is set last because requestFeature above must come before setContentView, which
        // initContent calls; the reverse order makes requestFeature throw.
        this.initContent();
    }

    private void initContent() {
            View anchor = LayoutInflater.from(activity).inflate(ResUtils.id(activity, R.layout.bloc_hero_imp_info_dialog), null);
            setContentView(anchor);
            recyclerView = anchor.findViewById(ResUtils.id(activity, R.id.hero_imp_info_recyclerview));
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.addItemDecoration(new RecycleViewDivider(activity, LinearLayoutManager.HORIZONTAL, 1, Color.GRAY));

            infoText = anchor.findViewById(ResUtils.id(activity, R.id.hero_imp_info_tex));

            ArrayList<ApiStat> list = RequestMonitor.getInstance(activity).getStatuses();

            HeroInfoAdapter adapter = new HeroInfoAdapter(ResUtils.id(activity, R.layout.bloc_hero_info_list_item), list);
            recyclerView.setAdapter(adapter);
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    /**
     * Example: a 1080 x 1920 screen gives 756 x 1344 with getDialogHeight; the int cast drops any
     * fraction.
     */
    public int getDialogWidth() {
        return (int) (metrics.widthPixels * 0.7);
    }

    public int getDialogHeight() {
        return (int) (metrics.heightPixels * 0.7);
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show() so the size takes effect on the shown window; this soft input
        // mode replaces the hidden-keyboard mode set in initWindow.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setLayout(getDialogWidth(), getDialogHeight());
    }

    /**
     * Binds each ApiStat to a row: the title from name, a click handler that loads that call's
     * logs, and a status line in HTML.
     */
    private class HeroInfoAdapter extends BaseQuickAdapter<ApiStat, BaseViewHolder> {

        public HeroInfoAdapter(int layoutResId,
                               List<ApiStat> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ApiStat item) {
            TextView title = helper.getView(R.id.title);
            title.setText(item.name);

            helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs are fetched at click time rather than bind time, so the text reflects
                    // calls recorded after the list was built; a null result clears the text.
                    ArrayList<String> list = RequestMonitor.getInstance(mContext).getLogs(item.key);
                    if (list == null){
                        infoText.setText("");
                        return;
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("<b>接口名称："+item.name+"</b><br>");
                    // Example: two logged URLs give a count line of 2, followed by both URLs, each
                    // followed by two line breaks.
                    sb.append("<b>调用次数："+list.size()+"</b><br><br>");
                    if (list != null) {
                        for (String url : list) {
                            sb.append(url + "<br><br>");
                        }
                    }
                    infoText.setText(Html.fromHtml(sb.toString()));
                }
            });

            String text = "状态：";
            // Status 1 shows a green label, 2 a red label, and any other value the plain unknown
            // text, each parsed as HTML.
            if (item.status == 1) {
                text += "<font color='#66CD00'>正常</font>";
                TextView stateText = helper.getView(R.id.state);
                stateText.setText(Html.fromHtml(text));
            } else if(item.status == 2) {
                text += "<font color='#EE0000'>异常</font>";
                TextView stateText = helper.getView(R.id.state);
                stateText.setText(Html.fromHtml(text));
            } else {
                text += "未知";
                TextView stateText = helper.getView(R.id.state);
                stateText.setText(Html.fromHtml(text));
            }
        }
    }
}
