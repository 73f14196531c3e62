/*
 * Shows the device's photo folders, hands the tapped one to ImageSelectActivity, and returns the
 * shared selection to its caller. Folder data comes back as a Handler message and fills the list
 * the adapter was built on. The selection lives in the PhotoManager singleton: onCreate seeds it
 * from the "list" extra, the grid screen edits it, onActivityResult copies it into the result, and
 * onDestroy clears it.
 */
package org.cyritra.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.cyritra.bloc.R;
import org.cyritra.bloc.usercenter.common.CommonUtils;
import org.cyritra.bloc.utils.ResUtils;
import org.cyritra.bloc.widget.decorator.RecycleViewDivider;
import org.cyritra.photo.adapter.FolderAdapter;
import org.cyritra.photo.manager.PhotoManager;
import org.cyritra.photo.bean.PhotoBean;
import org.cyritra.photo.listener.OnItemClickListener;
import org.cyritra.photo.utils.ImageLoader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class FolderListActivity extends Activity implements Handler.Callback,View.OnClickListener,OnItemClickListener{
    private final int MSG_FOLDERS_LOADED = 10;
    /**
     * Static, so every instance shares it; each onCreate overwrites it with the "max_num" extra,
     * default 9.
     */
    public static int   maxNum      = 9;
    private final int REQUEST_SELECT = 22;

    /**
     * Backing list of the folder adapter; it is cleared and refilled in place so the adapter keeps
     * the same list object.
     */
    ArrayList<PhotoBean> folders;

    private Handler         handler;
    private RecyclerView    folderList;
    private FolderAdapter   adapter;
    private boolean         singleMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(this);
        folders = new ArrayList<>();
        maxNum = getIntent().getIntExtra("max_num",9);
        singleMode = getIntent().getBooleanExtra("single",false);
        setContentView(ResUtils.id(this, R.layout.bloc_photo_folder_main));
        initViews();
        // The scan result comes back to handleMessage under MSG_FOLDERS_LOADED.
        ImageLoader.scanFolders(this, handler, MSG_FOLDERS_LOADED);
        ArrayList<PhotoBean> selectedList = (ArrayList<PhotoBean>) getIntent().getSerializableExtra("list");
        PhotoManager.getInstance().setSelectedList(selectedList);
        adapter = new FolderAdapter(this, folders);
        folderList.setAdapter(adapter);
        adapter.setListener(this);
    }

    /**
     * 初始化当前View的控件
     */
    private void initViews() {
        ImageView backButton = findViewById(ResUtils.id(this, R.id.tv_photo_back));
        backButton.setOnClickListener(this);
        CommonUtils.expandTouchArea(backButton,0,0,0,100);
        findViewById(ResUtils.id(this, R.id.tv_photo_scan)).setOnClickListener(this);
        folderList = findViewById(ResUtils.id(this, R.id.lv_photo_folder));
        folderList.setItemAnimator(new DefaultItemAnimator());
        folderList.addItemDecoration(new RecycleViewDivider(this,LinearLayoutManager.HORIZONTAL,2, Color.parseColor("#eeeeee")));
        folderList.setHasFixedSize(true);
        folderList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the grid screen ends this screen; going back from the grid gives
        // another result code and leaves the folder list open.
        if(resultCode == RESULT_OK && requestCode == REQUEST_SELECT){
            // code 1 is what the grid's cancel button sends: finish without setting a result here,
            // so the selection is not returned.
            if(data != null && data.getIntExtra("code",0) == 1){
                finish();
                return;
            }

            Intent intent = this.getIntent();
            // The manager's selection is copied into a new ArrayList, the Serializable type
            // putExtra takes, and returned as "list" on this screen's own launch intent.
            ArrayList<PhotoBean> selectedList = new ArrayList<>();
            selectedList.addAll(PhotoManager.getInstance().getSelectedList());
            intent.putExtra("list", selectedList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FOLDERS_LOADED:
                folders.clear();
                folders.addAll((Collection<? extends PhotoBean>) msg.obj);
                adapter.notifyDataSetChanged();
                break;
        }
        // Returning false lets the Handler go on to its own handleMessage as well.
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The entry's path points at a file; its parent directory is what the grid screen scans.
        File file = new File(folders.get(position).path);
        ImageSelectActivity.start(this, folders.get(position).name, file.getParentFile().getAbsolutePath(), singleMode, maxNum,REQUEST_SELECT);
    }

    @Override
    public void onClick(View view) {
        // The back icon and the title both act as back.
        if (view.getId() == ResUtils.id(this, R.id.tv_photo_back) || view.getId() == ResUtils.id(this, R.id.tv_photo_scan)) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared selection is cleared when this screen goes away, after onActivityResult has
        // already copied it into the result.
        PhotoManager.getInstance().clearSelectedList();
        PhotoManager.getInstance().release();
    }
}
