/*
 * Lets the user pick one video from the device in a five-column grid of thumbnails and returns it
 * to the caller. VideoLoader reads the video list on a background thread and posts it into the
 * list the adapter already holds. Tapping a cell's select icon sets selectedVideo and rebinds the
 * rows so only that item shows as picked. Tapping the cell itself opens VideoPlayActivity with
 * request code 1005, and a video sent back from there is returned at once. Confirm checks file
 * size and duration off the main thread and, when both are within limits, finishes with the video
 * under "entity_video".
 */
package org.cyritra.photo.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.R;
import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.url.AppConfig;
import org.cyritra.bloc.utils.CommonUtils;
import org.cyritra.bloc.utils.FileUtils;
import org.cyritra.bloc.utils.ImageLoader;
import org.cyritra.bloc.utils.ResUtils;
import org.cyritra.bloc.utils.StringUtils;
import org.cyritra.bloc.widget.baserecyclerviewadapterhelper.BaseQuickAdapter;
import org.cyritra.bloc.widget.baserecyclerviewadapterhelper.BaseViewHolder;
import org.cyritra.photo.bean.EntityVideo;
import org.cyritra.photo.utils.VideoUtils;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class ThumbSelectActivity extends Activity implements View.OnClickListener {


    private RecyclerView recyclerView;
    private ThumbAdapter adapter;
    /**
     * Shared with the adapter as its data, and only appended to on the main thread by VideoLoader.
     */
    private List<EntityVideo> videos = new ArrayList<>();
    private VideoLoader loader;
    private LinearLayout processLayout;
    private TextView backText;
    private TextView confirmText;
    private TextView tipText;

    /**
     * Created along with the activity on the main thread, so the runnables it posts run there;
     * worker threads use it to reach views and the adapter.
     */
    Handler handler = new Handler();

    /**
     * The single current pick, null until a select icon is tapped or the player returns a video;
     * convert reads it to choose each row's icon.
     */
    EntityVideo selectedVideo;
    /**
     * Path of the last tapped cell, checked before the player opens.
     */
    private String selectedPath;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.id(this, R.layout.bloc_thumb_select_layout));

        recyclerView = findViewById(ResUtils.id(this, R.id.gridView_thumb));
        // Five columns; convert sizes each cell to a fifth of the screen width to match.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.setItemAnimator(null);
        backText = findViewById(ResUtils.id(this, R.id.txt_back));
        confirmText = findViewById(ResUtils.id(this, R.id.txt_confirm));
        processLayout = findViewById(ResUtils.id(this, R.id.layout_proccess));
        // Sets the background alpha to 80 out of 255.
        processLayout.getBackground().setAlpha(80);
        tipText = findViewById(ResUtils.id(this, R.id.txt_tip));

        backText.setOnClickListener(this);
        confirmText.setOnClickListener(this);

        adapter = new ThumbAdapter(ResUtils.id(this, R.layout.bloc_thumb_item_layout), videos);
        recyclerView.setAdapter(adapter);

        loader = new VideoLoader(this);
        // The grid stays empty until the loader's posted update arrives.
        new Thread(loader).start();
    }

    /**
     * Width in pixels of the default display, used to size each grid cell.
     */
    public int getScreenWidth() {
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void onClick(View v) {
        if (v == backText) {
            finish();
        } else if (v == confirmText) {
            // Confirming with nothing picked only shows a toast.
            if (selectedVideo == null) {
                Toast.makeText(ThumbSelectActivity.this,
                        getResources().getString(ResUtils.id(ThumbSelectActivity.this,
                                R.string.bloc_upload_file_is_not_null)), Toast.LENGTH_SHORT).show();
                return;
            }

            /** 文件大小&时长限制 */
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The video is rejected if getFileSizeMb reports more than 100 or the duration
                    // exceeds 1000 * 60 * 10 = 600,000. Either case shows bloc_file_limit and
                    // keeps the screen open.
                    if (org.cyritra.bloc.usercenter.common.CommonUtils.getFileSizeMb(new File(selectedVideo.getPath())) > 100.0
                            || selectedVideo.getDuration() > 1000 * 60 * 10) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ThumbSelectActivity.this, getResources().getString(ResUtils.id(ThumbSelectActivity.this, R.string.bloc_file_limit)), Toast.LENGTH_SHORT).show();

                            }
                        });
                        return;
                    }

                    // Setting the result and finishing are posted to the main thread instead of
                    // being run on the worker.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            returnSelectedVideo();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Puts selectedVideo under "entity_video", sets RESULT_OK and closes; both confirm and the
     * player's result use it.
     */
    final void returnSelectedVideo() {
        Intent intent = new Intent();
        intent.putExtra("entity_video", selectedVideo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1005 is the code used when a cell opens the player; with null result data this screen
        // stays open.
        if (requestCode == 1005) {
            if (data == null) {
                return;
            }
            // The player's video replaces any earlier pick and is returned straight away.
            selectedVideo = data.getParcelableExtra("entity_video");
            returnSelectedVideo();

        }
    }

    /**
     * Appends to the same list the adapter holds, on the main thread with notifyDataSetChanged. A
     * null or empty result leaves the grid empty.
     */
    class VideoLoader implements Runnable {

        private Context context;

        public VideoLoader(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            List<EntityVideo> videoList = VideoUtils.getVideos(context);
            if (videoList == null) {
                return;
            }
            if (!videoList.isEmpty()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        videos.addAll(videoList);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    public class ThumbAdapter extends BaseQuickAdapter<EntityVideo, BaseViewHolder> {

        public ThumbAdapter(int layoutResId, List<EntityVideo> data) {
            super(layoutResId, data);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just the positions.
            return position;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        @Override
        protected void convert(final BaseViewHolder holder, final EntityVideo video) {

            String formatTime = VideoUtils.formatDuration(video.getDuration());
            holder.setText(R.id.txt_time, formatTime);

            // Only the row whose id matches selectedVideo gets the selected icon; every row shows
            // the default icon while nothing is picked.
            if (selectedVideo == null) {
                holder.setImageResource(R.id.img_select, ResUtils.id(mContext, R.drawable.bloc_photo_selected_default));
            } else if (video.getId() == selectedVideo.getId()) {
                holder.setImageResource(R.id.img_select, ResUtils.id(ThumbSelectActivity.this, R.drawable.bloc_photo_selected));
            } else {
                holder.setImageResource(R.id.img_select, ResUtils.id(mContext, R.drawable.bloc_photo_selected_default));
            }

            // Thumbnails are cached under thumbDir, named by the encoded video path plus ".jpg". A
            // cached file is loaded directly and recorded on the video.
            String path = AppConfig.PathConfig.thumbDir + FileUtils.encodeText(video.getPath()) + ".jpg";
            File file = new File(path);
            if (file.exists()) {
                video.setThumbPath(path);
                ImageLoader.loadFile(path, holder.getView(R.id.img_fm));
            } else {
                // Without a cached file a screenshot is requested. The callback loads it and
                // records its path, or shows the default video image when the path is null.
                CommonUtils.cacheScreenshot(video.getPath(), new CallBack() {
                    public void onResult(String thumbPath) {
                        if (thumbPath != null) {
                            ImageLoader.loadFile(thumbPath, holder.getView(R.id.img_fm));
                            video.setThumbPath(thumbPath);
                        } else {
                            holder.setImageResource(R.id.img_fm, ResUtils.id(mContext, R.drawable.bloc_video_default_img));
                        }
                    }

                    @Override
                    public void onCall(Object resp) {
                        // Forwards to onResult, casting the response to String.
                        onResult((String) resp);
                    }
                });
            }

            holder.getView(R.id.img_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Handing the same list back through setNewData rebinds every row, which moves
                    // the picked icon to this one.
                    selectedVideo = video;
                    setNewData(videos);
                }
            });

            // 打开视频
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPath = video.getPath();
                    // Empty or invalid paths are ignored silently, and a path that is not an
                    // existing file shows bloc_record_file_no_exist.
                    if (!StringUtils.isValidText(selectedPath)) {
                        return;
                    }
                    if (!FileUtils.isFile(selectedPath)) {
                        Toast.makeText(ThumbSelectActivity.this,
                                ResUtils.id(ThumbSelectActivity.this,
                                        R.string.bloc_record_file_no_exist), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(ThumbSelectActivity.this, VideoPlayActivity.class);
                    intent.putExtra("videoResult", video);
                    startActivityForResult(intent, 1005);
                }
            });

            // item height
            int itemSize = getScreenWidth() / 5;
            holder.getConvertView().setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    protected void onDestroy() {
        // After the activity's own teardown, calls VideoUtils.release and then requests a garbage
        // collection.
        super.onDestroy();
        VideoUtils.release();
        System.gc();
    }
}
