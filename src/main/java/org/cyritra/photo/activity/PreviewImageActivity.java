/*
 * Full-screen pager for viewing photos one at a time and toggling which ones are selected, up to
 * maxCount. launch pages through every photo from PhotoManager, while launchPreview sets the
 * "preview" extra so only the already selected photos are paged. toggleSelect and renumberSelected
 * keep the selected list and each PhotoBean's selectedIndex in step, and the OK label shows the
 * count against maxCount. OK finishes with RESULT_OK, and in preview mode the result carries a
 * copy of the selection under "list". Back cancels the selection in PhotoManager, and a
 * preview-mode instance clears PhotoManager's preview and selected lists when destroyed.
 */
package org.cyritra.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.R;
import org.cyritra.bloc.usercenter.common.CommonUtils;
import org.cyritra.bloc.utils.ResUtils;
import org.cyritra.photo.manager.PhotoManager;
import org.cyritra.photo.bean.PhotoBean;
import org.cyritra.photo.utils.ImageEncoder;
import org.cyritra.photo.utils.ImageLoader;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

public class PreviewImageActivity extends Activity implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView checkText;
    private int maxCount;
    private View checkLayout;
    private View bottomBar;
    private TextView okButton;
    private ImageView backButton;
    private LinearLayout operationBar;
    /**
     * Tracks whether the top and bottom bars are showing; the single-tap handler on each page
     * reads it to choose between hiding and showing them.
     */
    private boolean barVisible = true;

    /**
     * Pages shown by the adapter, filled once in loadPhotos and indexed by pager position.
     */
    private List<PhotoBean> photos;
    /**
     * Current selection in the order it was picked; a photo's selectedIndex is its 1-based place
     * here, or 0 when it is not selected.
     */
    private List<PhotoBean> selectedPhotos;


    /**
     * Opens the viewer over all photos at the given start page; any failure while building the
     * intent or starting the activity is caught and only printed. The scale-up transition is
     * applied to the caller right after startActivityForResult.
     */
    public static void launch(Activity activity, int position, int maxCount, int requestCode) {
        try {
            Intent intent = new Intent(activity, PreviewImageActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("maxCount", maxCount);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(ResUtils.id(activity, R.anim.bloc_photo_scale_small_to_large), 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as launch, but sets "preview" so the pager holds only the photos already selected and
     * OK returns them in the result.
     */
    public static void launchPreview(Activity activity, int position, int maxCount, int requestCode) {
        try {
            Intent intent = new Intent(activity, PreviewImageActivity.class);
            intent.putExtra("preview", true);
            intent.putExtra("position", position);
            intent.putExtra("maxCount", maxCount);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(ResUtils.id(activity, R.anim.bloc_photo_scale_small_to_large), 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.id(this, R.layout.bloc_photo_preview_image_activity));
        // The cap defaults to 9 when the extra is absent.
        maxCount = getIntent().getIntExtra("maxCount", 9);
        // Order matters: initViews reads photos to set the check state, and setupPager needs the
        // viewPager that initViews looks up.
        loadPhotos();
        initViews();
        setupPager();

        // hide system bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void loadPhotos() {
        photos = new ArrayList<PhotoBean>();
        selectedPhotos = PhotoManager.getInstance().getSelectedList();
        // In preview mode the pages are a copy of the selection taken at this point, so
        // unselecting a photo later leaves its page in the pager.
        if (getIntent().getBooleanExtra("preview", false)) {
            photos.addAll(PhotoManager.getInstance().getSelectedList());
        } else {
            photos.addAll(PhotoManager.getInstance().getPhotos());
        }
    }

    private void initViews() {
        operationBar = findViewById(ResUtils.id(this, R.id.ll_photo_operation));
        backButton = findViewById(ResUtils.id(this, R.id.tv_photo_back));
        backButton.setOnClickListener(this);
        CommonUtils.expandTouchArea(backButton, 0, 0, 0, 100);
        findViewById(ResUtils.id(this, R.id.tv_photo_scan)).setOnClickListener(this);

        checkLayout = findViewById(ResUtils.id(this, R.id.rl_check));
        checkLayout.setOnClickListener(this);
        checkText = findViewById(ResUtils.id(this, R.id.ctv_check));
        // The start page's check state comes from selectedIndex, where nonzero means selected;
        // later pages use list membership instead. The position extra must be a valid index into
        // photos, or get throws.
        checkText.setEnabled(photos.get(getIntent().getIntExtra("position", 0)).selectedIndex > 0);

        bottomBar = findViewById(ResUtils.id(this, R.id.ll_photo_bottom_operation));
        bottomBar.setOnClickListener(this);
        okButton = findViewById(ResUtils.id(this, R.id.tv_photo_ok));
        // The label is the photo_ok format filled with the selected count and the cap, for example
        // 3 and 9.
        okButton.setText(String.format(getResources().getString(ResUtils.id(this, R.string.photo_ok)),
                selectedPhotos.size(), maxCount));
        okButton.setOnClickListener(this);
        viewPager = findViewById(ResUtils.id(this, R.id.vp_preview));
    }

    /**
     * Rewrites selectedIndex as 1..n after a removal so the numbers stay contiguous; removing B
     * from A, B, C leaves A at 1 and C at 2.
     */
    private void renumberSelected() {
        int size = selectedPhotos.size();
        for (int i = 0; i < size; i++) {
            selectedPhotos.get(i).selectedIndex = i + 1;
        }
    }

    private void setupPager() {
        viewPager.setAdapter(new PreviewPagerAdapter(photos));
        viewPager.setPageMargin(5);
        // This is set before the listener is added, so the first page never goes through
        // onPageSelected and relies on the state set in initViews.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                checkText.setEnabled(selectedPhotos.contains(photos.get(position)));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtils.id(this, R.id.rl_check)) {
            toggleSelect();
        } else if (view.getId() == ResUtils.id(this, R.id.tv_photo_back)
                || view.getId() == ResUtils.id(this, R.id.tv_photo_scan)) {
            // Both the back and scan buttons leave the same way as the system back key, which
            // includes cancelling the selection.
            onBackPressed();
        } else if (view.getId() == ResUtils.id(this, R.id.tv_photo_ok)) {
            if (getIntent().getBooleanExtra("preview", false)) {
                // The launching intent is reused as the result, with the selection copied into an
                // ArrayList under "list".
                Intent intent = getIntent();
                ArrayList<PhotoBean> selectedList = new ArrayList<>();
                selectedList.addAll(PhotoManager.getInstance().getSelectedList());
                intent.putExtra("list", selectedList);
                setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }
    }

    private void toggleSelect() {
        // Acts on whichever page is showing when the check area is tapped.
        PhotoBean photo = photos.get(viewPager.getCurrentItem());
        if (selectedPhotos.contains(photo)) {
            selectedPhotos.remove(photo);
            photo.selectedIndex = 0;
            renumberSelected();
            checkText.setEnabled(false);
        } else {
            // Adding is refused at the cap: with maxCount 9 and nine already selected, only a
            // toast shows and nothing changes.
            if (selectedPhotos.size() >= maxCount) {
                Toast.makeText(this, getResources().getString(ResUtils.id(this, R.string.publish_select_photo_max), maxCount), Toast.LENGTH_SHORT).show();
                return;
            }
            selectedPhotos.add(photo);
            // A new pick goes to the end, so its number equals the new list size; the fourth pick
            // gets 4.
            photo.selectedIndex = selectedPhotos.size();
            checkText.setEnabled(true);
        }
        okButton.setText(String.format(getResources().getString(ResUtils.id(this, R.string.photo_ok)),
                selectedPhotos.size(), maxCount));
    }

    private void showBars() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        // fillAfter keeps the final alpha after the 500 ms fade ends.
        animation.setFillAfter(true);
        animation.setDuration(500);
        barVisible = true;
        operationBar.startAnimation(animation);
        operationBar.setVisibility(View.VISIBLE);
        bottomBar.startAnimation(animation);
        bottomBar.setVisibility(View.VISIBLE);
    }

    private void hideBars() {
        // Mirrors showBars with a fade from 1 to 0; both bars are set to GONE right after their
        // fade starts.
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setFillAfter(true);
        animation.setDuration(500);
        barVisible = false;
        operationBar.startAnimation(animation);
        operationBar.setVisibility(View.GONE);
        bottomBar.startAnimation(animation);
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity and then PhotoManager cancels the selection; the exit
        // transition has to follow the finish to apply.
        super.onBackPressed();
        PhotoManager.getInstance().cancelSelection();
        overridePendingTransition(0, ResUtils.id(this, R.anim.bloc_photo_scale_large_to_small));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only preview-mode instances clear PhotoManager's preview and selected lists.
        if (getIntent().getBooleanExtra("preview", false)) {
            PhotoManager.getInstance().clearPreview();
            PhotoManager.getInstance().clearSelectedList();
        }
    }

    /**
     * Builds one zoomable page per PhotoBean on demand. The inflated page view is itself the key
     * object, which is why isViewFromObject compares identity and destroyItem removes it directly.
     */
    class PreviewPagerAdapter extends PagerAdapter {

        private List<PhotoBean> photoList;

        public PreviewPagerAdapter(List<PhotoBean> photoList) {
            this.photoList = photoList;
        }

        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(PreviewImageActivity.this)
                    .inflate(ResUtils.id(PreviewImageActivity.this, R.layout.bloc_photo_preview_image_item), container, false);
            ImageViewTouch imageView = view.findViewById(ResUtils.id(PreviewImageActivity.this, R.id.iv_image_item));
            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            imageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
                @Override
                public void onSingleTapConfirmed() {
                    if (barVisible) {
                        hideBars();
                    } else {
                        showBars();
                    }
                }
            });

            Uri uri = Uri.fromFile(new File(photoList.get(position).path));
            // The image's own size is read from the file and passed to ImageLoader as the target
            // dimensions.
            Point point = ImageEncoder.getImageSize(PreviewImageActivity.this, uri);
            ImageLoader.load(PreviewImageActivity.this, point.x, point.y, imageView, uri);
            container.addView(view);
            return view;
        }
    }


}
