package org.cyritra.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.cyritra.bloc.R;
import org.cyritra.bloc.utils.ResUtils;
import org.cyritra.photo.bean.EntityVideo;

/**
 * Plays the video given as "videoResult". Confirm hands it back as "entity_video" with RESULT_OK;
 * back closes with no data.
 */
public class VideoPlayActivity extends Activity implements View.OnClickListener {

    private EntityVideo video;
    private VideoView videoView;
    private TextView backText;
    private TextView confirmText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.id(this, R.layout.bloc_video_play_layout));
        video = getIntent().getParcelableExtra("videoResult");
        videoView = findViewById(ResUtils.id(this, R.id.video_view));
        backText = findViewById(ResUtils.id(this, R.id.txt_back));
        confirmText = findViewById(ResUtils.id(this, R.id.txt_confirm));
        backText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        videoView.setVideoPath(video.getPath());
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        if (v == confirmText) {
            Intent intent = new Intent();
            intent.putExtra("entity_video", video);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
