package org.cyritra.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cyritra.bloc.R;
import org.cyritra.photo.activity.PreviewImageActivity;
import org.cyritra.photo.activity.ThumbSelectActivity;
import org.cyritra.photo.activity.VideoPlayActivity;
import org.cyritra.photo.bean.EntityVideo;
import org.cyritra.photo.bean.PhotoBean;
import org.cyritra.photo.manager.PhotoManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The photo and video pickers, each started the way the SDK starts it, on a media store that the
 * tests fill through the ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /** MediaStore's image and video tables, in SQLite. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_modified INTEGER)");
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, duration INTEGER, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            return db.query(uri.getPathSegments().get(1), columns, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Activity game;
    private final File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    private String a, b, c;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        game = Robolectric.setupActivity(Activity.class);
        dir.mkdirs();
        a = image("a.jpg", 3);
        b = image("b.jpg", 2);
        c = image("c.jpg", 1);
    }

    @Test
    public void multiPickReturnsTheSelectionInOrder() throws Exception {
        PhotoLauncher.openFolderList(game, 7, null, 9);
        Activity folders = next(game);
        row(folders, R.id.lv_photo_folder, 0).performClick();
        Activity grid = next(folders);
        row(grid, R.id.lv_photo_folder, 2).findViewById(R.id.tv_select_v).performClick();
        row(grid, R.id.lv_photo_folder, 0).findViewById(R.id.tv_select_v).performClick();
        row(grid, R.id.lv_photo_folder, 2).findViewById(R.id.card_view).performClick();
        Activity preview = next(grid);
        // c was picked first, so the preview opens on it checked
        assertTrue(preview.findViewById(R.id.ctv_check).isEnabled());
        preview.findViewById(R.id.rl_check).performClick();
        ((ViewPager) preview.findViewById(R.id.vp_preview)).setCurrentItem(1);
        preview.findViewById(R.id.rl_check).performClick();
        preview.findViewById(R.id.tv_photo_ok).performClick();
        back(preview, grid);
        // c, unchecked there, shows unchecked when previewed again
        row(grid, R.id.lv_photo_folder, 2).findViewById(R.id.card_view).performClick();
        Activity again = next(grid);
        assertFalse(again.findViewById(R.id.ctv_check).isEnabled());
        again.findViewById(R.id.tv_photo_ok).performClick();
        back(again, grid);
        back(grid, folders);
        List<PhotoBean> list = photos(back(folders, game));
        assertEquals(Arrays.asList(a, b), paths(list));
        assertEquals(1, list.get(0).selectedIndex);
        assertEquals(2, list.get(1).selectedIndex);
    }

    @Test
    public void singlePickReturnsTheTappedPhoto() throws Exception {
        PhotoLauncher.openSingleSelect(game, 8);
        Activity folders = next(game);
        row(folders, R.id.lv_photo_folder, 0).performClick();
        Activity grid = next(folders);
        row(grid, R.id.lv_photo_folder, 1).findViewById(R.id.card_view).performClick();
        back(grid, folders);
        assertEquals(Arrays.asList(b), paths(photos(back(folders, game))));

        // ticked, then tapped, it comes back once
        PhotoLauncher.openSingleSelect(game, 8);
        folders = next(game);
        row(folders, R.id.lv_photo_folder, 0).performClick();
        grid = next(folders);
        row(grid, R.id.lv_photo_folder, 1).findViewById(R.id.tv_select_v).performClick();
        row(grid, R.id.lv_photo_folder, 1).findViewById(R.id.card_view).performClick();
        back(grid, folders);
        assertEquals(Arrays.asList(b), paths(photos(back(folders, game))));
    }

    @Test
    public void previewOfChosenPhotosReturnsWhatStaysChecked() throws Exception {
        ArrayList<PhotoBean> chosen = new ArrayList<>();
        for (String path : new String[]{a, b}) {
            PhotoBean photo = new PhotoBean();
            photo.path = path;
            chosen.add(photo);
        }
        PhotoManager.getInstance().setSelectedList(chosen);
        PreviewImageActivity.launchPreview(game, 0, 9, 5);
        Activity preview = next(game);
        preview.findViewById(R.id.rl_check).performClick();
        preview.findViewById(R.id.tv_photo_ok).performClick();
        assertEquals(Arrays.asList(b), paths(photos(back(preview, game))));
    }

    @Test
    public void videoPickRefusesTooBigAndReturnsThePlayedVideo() throws Exception {
        String small = video("small.mp4", 1024, 2);
        video("big.mp4", 100L * 1024 * 1024 + 700 * 1024, 3);
        insertVideo(new File(dir, "gone.mp4").getPath(), 1);
        game.startActivityForResult(new Intent(game, ThumbSelectActivity.class), 9);
        Activity thumbs = next(game);

        row(thumbs, R.id.gridView_thumb, 0).findViewById(R.id.img_select).performClick();
        thumbs.findViewById(R.id.txt_confirm).performClick();
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        assertEquals(thumbs.getString(R.string.bloc_file_limit), ShadowToast.getTextOfLatestToast());
        assertFalse(thumbs.isFinishing());

        row(thumbs, R.id.gridView_thumb, 2).performClick();
        assertEquals(thumbs.getString(R.string.bloc_record_file_no_exist), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(thumbs).peekNextStartedActivity());

        row(thumbs, R.id.gridView_thumb, 1).performClick();
        assertEquals(VideoPlayActivity.class.getName(), shadowOf(thumbs).peekNextStartedActivity().getComponent().getClassName());
        Activity player = next(thumbs);
        player.findViewById(R.id.txt_confirm).performClick();
        back(player, thumbs);
        EntityVideo picked = back(thumbs, game).getParcelableExtra("entity_video");
        assertEquals(small, picked.getPath());
    }

    private String image(String name, int modified) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        game.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    private String video(String name, long size, int modified) throws Exception {
        File file = new File(dir, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        insertVideo(file.getPath(), modified);
        return file.getPath();
    }

    private void insertVideo(String path, int modified) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DURATION, 5000);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, modified);
        game.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    /** The row at position of the list, once the background scan has filled it. */
    private static View row(Activity activity, int list, int position) throws Exception {
        RecyclerView view = activity.findViewById(list);
        for (int i = 0; i < 500; i++) {
            idle();
            RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + position);
    }

    /** The activity that from started last, up on screen. */
    private static Activity next(Activity from) throws Exception {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Hands what child finished with to parent; the result's intent. */
    private static Intent back(Activity child, Activity parent) throws Exception {
        idle();
        assertTrue(child.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        shadowOf(parent).receiveResult(child.getIntent(), Activity.RESULT_OK, shadowOf(child).getResultIntent());
        return shadowOf(child).getResultIntent();
    }

    @SuppressWarnings("unchecked")
    private static List<PhotoBean> photos(Intent result) {
        return (List<PhotoBean>) result.getSerializableExtra("list");
    }

    private static List<String> paths(List<PhotoBean> list) {
        List<String> paths = new ArrayList<>();
        for (PhotoBean photo : list) {
            paths.add(photo.path);
        }
        return paths;
    }
}
