/*
 * Shows the images of one folder in a five-column grid and lets the user tap photos into the
 * shared PhotoManager selection, up to maxCount, or pick one in single mode. The image list comes
 * back as a Handler message and is stored in PhotoManager, whose photo list the GridAdapter was
 * built on. The activity observes PhotoManager from onCreate to onDestroy, so the grid and the OK
 * counter redraw whenever the manager notifies. Its result tells FolderListActivity what to do:
 * RESULT_OK alone returns the selection, RESULT_OK with "code" 1 cancels, and anything else keeps
 * the folder list open.
 */
package org.cyritra.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import org.cyritra.bloc.R;
import org.cyritra.bloc.usercenter.common.CommonUtils;
import org.cyritra.bloc.utils.ResUtils;
import org.cyritra.photo.adapter.GridAdapter;
import org.cyritra.photo.bean.PhotoBean;
import org.cyritra.photo.manager.PhotoManager;
import org.cyritra.photo.listener.OnItemClickListener;
import org.cyritra.photo.utils.ImageLoader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class ImageSelectActivity extends Activity implements View.OnClickListener,Handler.Callback,Observer,OnItemClickListener{

    private String folderName;
    private int    maxCount;
    private final int REQUEST_PREVIEW = 10;
    private final int MSG_LOAD_IMAGES = 11;

    private Handler     handler;
    private GridAdapter adapter;
    private boolean     singleMode;
    private TextView    okButton;
    private TextView    cancelButton;

    /**
     * Launches this screen for a result; "data" carries the folder's directory path that
     * loadImages scans. Failures are caught and only printed.
     */
    public static void start(Activity activity, String folderName, String path, boolean single, int maxCount,int requestCode) {
        try {
            Intent intent = new Intent(activity, ImageSelectActivity.class);
            intent.putExtra("folder_name", folderName);
            intent.putExtra("data", path);
            intent.putExtra("single", single);
            intent.putExtra("maxCount", maxCount);
            activity.startActivityForResult(intent, requestCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.id(this, R.layout.bloc_photo_gridview_main));
        folderName = getIntent().getStringExtra("folder_name");
        maxCount = getIntent().getIntExtra("maxCount", 9);
        // Paired with deleteObserver in onDestroy, so update only runs while this screen exists.
        PhotoManager.getInstance().addObserver(this);
        handler = new Handler(this);
        singleMode = getIntent().getBooleanExtra("single", false);
        initViews();
        loadImages();
        // Single mode hides the operation area; the screen then ends from onItemClick instead of
        // the OK button.
        if (singleMode)
            findViewById(ResUtils.id(this, R.id.ll_photo_operation)).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        PhotoManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    private void loadImages() {
        // The scan result comes back to handleMessage under MSG_LOAD_IMAGES.
        ImageLoader.scanImages(this, getIntent().getStringExtra("data"), handler, MSG_LOAD_IMAGES);
    }

    /**
     * 初始化布局的控件
     */
    private void initViews() {
        RecyclerView imageList = findViewById(ResUtils.id(this, R.id.lv_photo_folder));
        imageList.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        imageList.setItemAnimator(new DefaultItemAnimator());
        imageList.setHasFixedSize(true);
        // The adapter reads the manager's photo list and selection list directly, so changes made
        // through PhotoManager show after a notify.
        adapter = new GridAdapter(this, PhotoManager.getInstance().getPhotos(), singleMode, maxCount);
        adapter.setListener(this);
        imageList.setAdapter(adapter);
        ImageView backButton = findViewById(ResUtils.id(this, R.id.tv_photo_back));
        backButton.setOnClickListener(this);
        CommonUtils.expandTouchArea(backButton,0,0,0,100);

        okButton = findViewById(ResUtils.id(this, R.id.tv_photo_ok));
        // The OK label is formatted with the selection size and maxCount; with a preset of 2
        // photos and a cap of 9 the arguments are 2 and 9.
        okButton.setText(String.format(getResources().getString(ResUtils.id(this, R.string.photo_ok)),adapter.getSelected().size(),maxCount));
        ((TextView) findViewById(ResUtils.id(this, R.id.tv_photo_scan))).setText(folderName);
        findViewById(ResUtils.id(this, R.id.tv_photo_scan)).setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton = findViewById(ResUtils.id(this, R.id.tv_photo_cancle));
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Title and back icon both go back, which sets no RESULT_OK, so FolderListActivity stays
        // open.
        if (view.getId() == ResUtils.id(this, R.id.tv_photo_scan)) {
            onBackPressed();
        } else if (view.getId() == ResUtils.id(this, R.id.tv_photo_ok)) {
            // RESULT_OK without data makes FolderListActivity return the selection and finish.
            setResult(RESULT_OK);
            finish();
        } else if (view.getId() == ResUtils.id(this, R.id.tv_photo_back)) {
            onBackPressed();
        }else if(view.getId() == ResUtils.id(this,R.id.tv_photo_cancle)){
            // code 1 tells FolderListActivity to finish without returning the selection.
            Intent intent = new Intent();
            intent.putExtra("code", 1);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from the preview is passed up like the OK button, so this screen and the
        // folder list both close and the selection is returned.
        if(resultCode == RESULT_OK && requestCode == REQUEST_PREVIEW){
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_IMAGES:
                // The adapter was created on the manager's photo list, so the result goes into the
                // manager before the grid is told to redraw.
                PhotoManager.getInstance().setPhotos((Collection<? extends PhotoBean>) msg.obj);
                adapter.notifyDataSetChanged();
                break;
        }
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        // In single mode every callback, including a -1 from the select area, ends the screen with
        // RESULT_OK.
        if (singleMode) {
            setResult(RESULT_OK);
            finish();
        } else {
            // position is -1 when GridAdapter reports a select toggle; only a real position opens
            // the preview.
            if (position >= 0) {
               PreviewImageActivity.launch(this, position, maxCount,REQUEST_PREVIEW);
            }
            // Refreshed on each callback so the count follows toggles; after selecting a third
            // photo with a cap of 9 the arguments are 3 and 9.
            okButton.setText(getResources().getString(ResUtils.id(this,R.string.photo_ok),adapter.getSelected().size(), maxCount));
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Called by PhotoManager as an Observable; redraws the whole grid because any photo's
        // state or number may have changed.
        adapter.notifyDataSetChanged();
        okButton.setText(getResources().getString(ResUtils.id(this,R.string.photo_ok),adapter.getSelected().size(), maxCount));
    }

}
