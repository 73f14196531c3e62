package org.cyritra.bloc.usercenter.view;

import static com.example.game.ExampleRun.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import org.cyritra.bloc.BlocActivity;
import org.cyritra.bloc.GameTest;
import org.cyritra.bloc.R;
import org.cyritra.bloc.usercenter.general.PostActivity;
import org.cyritra.photo.activity.FolderListActivity;
import org.cyritra.photo.activity.PreviewImageActivity;
import org.cyritra.photo.bean.PhotoBean;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The post editor, opened as the SDK opens it, sending to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PostTest extends GameTest {

    @Test
    public void postWithTitleContentAndTalkReachesTheBackend() throws Exception {
        PostActivity post = openEditor();
        PostLandView editor = (PostLandView) ((ViewGroup) post.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> editor.videoUploadAllowed);

        ((EditText) post.findViewById(R.id.post_title)).setText("新手求助");
        post.findViewById(R.id.post_send).performClick();
        assertEquals(post.getString(R.string.bloc_post_content_not_null), ShadowToast.getTextOfLatestToast());

        post.findViewById(R.id.post_classify_root).performClick();
        row(post, R.id.recyclerview, 1).performClick();
        assertEquals("攻略心得", ((TextView) post.findViewById(R.id.post_classify)).getText().toString());
        ((EditText) post.findViewById(R.id.post_content)).setText("哪里刷金币快？");
        post.findViewById(R.id.post_send).performClick();

        waitFor(() -> !game.posts.isEmpty());
        JSONObject stored = game.posts.get(0);
        assertEquals("新手求助", stored.getString("subject"));
        assertEquals("哪里刷金币快？", stored.getString("content"));
        assertEquals("[\"2\"]", stored.getJSONArray("talk_ids").toString());
        assertEquals(0, stored.getJSONArray("pictures").length());
        waitFor(post::isFinishing);
        assertEquals(post.getString(R.string.bloc_send_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDefaultTalkPickedLastSendsThePostToNoTalk() throws Exception {
        PostActivity post = openEditor();
        post.findViewById(R.id.post_classify_root).performClick();
        row(post, R.id.recyclerview, 1).performClick();
        post.findViewById(R.id.post_classify_root).performClick();
        row(post, R.id.recyclerview, 0).performClick();
        assertEquals("综合交流", ((TextView) post.findViewById(R.id.post_classify)).getText().toString());
        ((EditText) post.findViewById(R.id.post_content)).setText("大家好");
        post.findViewById(R.id.post_send).performClick();
        waitFor(() -> !game.posts.isEmpty());
        assertEquals(0, game.posts.get(0).getJSONArray("talk_ids").length());
    }

    @Test
    public void theEditorOffersNoImagesWhenThePageAllowsNone() {
        PostActivity post = Robolectric.buildActivity(PostActivity.class, new Intent(activity, PostActivity.class)).setup().get();
        assertEquals(View.GONE, post.findViewById(R.id.post_image).getVisibility());
    }

    @Test
    public void postWithTwoImagesUploadsBothAndCarriesTheirUrls() throws Exception {
        PostActivity post = openEditor();
        File[] files = {image("a.jpg", 0xffcc3333), image("b.jpg", 0xff3333cc)};
        ArrayList<PhotoBean> picked = new ArrayList<>();
        for (File file : files) {
            PhotoBean photo = new PhotoBean();
            photo.path = file.getPath();
            photo.originalUri = file.toURI();
            photo.selectedIndex = picked.size() + 1;
            picked.add(photo);
        }

        post.findViewById(R.id.post_image).performClick();
        Activity bloc = Robolectric.buildActivity(BlocActivity.class, shadowOf(post).getNextStartedActivity()).setup().get();
        Intent picker = shadowOf(bloc).getNextStartedActivityForResult().intent;
        assertEquals(FolderListActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(bloc).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("list", picked));
        assertTrue(bloc.isFinishing());

        // a tap on the second thumbnail previews it
        row(post, R.id.post_images, 1).findViewById(R.id.post_image_item_img).performClick();
        Activity preview = Robolectric.buildActivity(BlocActivity.class, shadowOf(post).getNextStartedActivity()).setup().get();
        Intent shown = shadowOf(preview).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(1, shown.getIntExtra("position", -1));

        ((EditText) post.findViewById(R.id.post_content)).setText("两张截图");
        post.findViewById(R.id.post_send).performClick();
        waitFor(() -> !game.posts.isEmpty());
        JSONArray pictures = game.posts.get(0).getJSONArray("pictures");
        assertEquals(2, pictures.length());
        for (int i = 0; i < files.length; i++) {
            try (InputStream in = new URL(pictures.getString(i)).openStream()) {
                assertArrayEquals(Files.readAllBytes(files[i].toPath()), in.readAllBytes());
            }
        }
        waitFor(post::isFinishing);
    }

    @Test
    public void emojiLandsAtTheCursorOrOverTheSelection() throws Exception {
        PostActivity post = openEditor();
        EditText content = post.findViewById(R.id.post_content);
        content.setText("开心");
        content.setSelection(1);
        post.findViewById(R.id.post_emoji).performClick();
        assertEquals(View.VISIBLE, post.findViewById(R.id.post_face_layout).getVisibility());

        GridView grid = post.findViewById(R.id.gridView1);
        String face = ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString();
        assertEquals(new String(Character.toChars(0x1F601)), face);
        grid.performItemClick(null, 0, 0);
        assertEquals("开" + face + "心", content.getText().toString());

        content.setSelection(0, 1);
        grid.performItemClick(null, 0, 0);
        assertEquals(face + face + "心", content.getText().toString());
        assertFalse(post.isFinishing());
    }

    /** The editor as the SDK opens it, once the game's role is known to the backend. */
    private PostActivity openEditor() throws Exception {
        waitFor(() -> !game.roles.isEmpty());
        Intent intent = new Intent(activity, PostActivity.class)
                .putExtra("isAllowUploadPhoto", true).putExtra("isAllowUploadVideo", true);
        return Robolectric.buildActivity(PostActivity.class, intent).setup().get();
    }

    private File image(String name, int color) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The row at position of the list, once it shows. */
    private static View row(Activity activity, int list, int position) throws Exception {
        RecyclerView view = activity.findViewById(list);
        waitFor(() -> view.findViewHolderForAdapterPosition(position) != null);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }
}
