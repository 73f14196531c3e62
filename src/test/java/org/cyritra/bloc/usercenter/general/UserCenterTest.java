/*
 * Opens UserCenterActivity with an intent built the way the game builds it. Each test then acts as
 * the page's script, calling the JavaScript bridge through callPage, and checks what the activity
 * sends back: URLs and javascript: calls recorded by the shadow WebView, broadcasts to the game,
 * started activities, dialogs and toasts. open() must run first in a test that uses center or
 * page; it fills both and waits until the SDK config fetch has filled shareTypes. The Contacts
 * provider is registered only by the contact tests, which put it under the phone book's authority.
 */
package org.cyritra.bloc.usercenter.general;

import static com.example.game.ExampleRun.callPage;
import static com.example.game.ExampleRun.launchNext;
import static com.example.game.ExampleRun.openedPage;
import static com.example.game.ExampleRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.cyritra.bloc.BlocActivity;
import org.cyritra.bloc.GameTest;
import org.cyritra.bloc.R;
import org.cyritra.bloc.url.UrlConfig;
import org.cyritra.bloc.usercenter.widget.CommentDialog;
import org.cyritra.bloc.utils.BlocUtils;
import org.cyritra.bloc.wxapi.WXEntryActivity;
import org.cyritra.photo.activity.FolderListActivity;
import org.cyritra.photo.bean.PhotoBean;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The web user centre, opened as the game opens it; its page's calls to the bridge are made here
 * as the page's script makes them (the WebView loads nothing under Robolectric). The activity is
 * never destroyed: it ends its process then.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends GameTest {
    /** The share types the game passes, empty: the SDK config fills them */
    private final ArrayList<Integer> shareTypes = new ArrayList<Integer>();
    /**
     * The broadcasts to the game and the granted permissions are read and set on this
     * application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both center and page are set by open() and stay null until it runs.
     */
    private UserCenterActivity center;
    private WebView page;

    /** Two contacts, as the phone book gives them. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {1L, "李雷", "13800000001"});
            cursor.addRow(new Object[] {2L, "韩梅梅", "13800000002"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    @Override
    protected void beforeStart() {
        UrlConfig.setSdkHost(backend.url());
    }

    /**
     * The game opens the forum page for its role, with the role's token and no third-party config,
     * which the SDK then fetches.
     */
    private void open() throws Exception {
        HashMap<String, String> role = new HashMap<String, String>();
        role.put("gameId", "1001");
        role.put("channelId", "example");
        role.put("serverId", "3");
        role.put("roleId", "r10086");
        role.put("token", "token-77");
        HashMap<String, String> base = new HashMap<String, String>();
        base.put("nick", "青锋");
        // The same shareTypes list is passed in. The activity fills that very list from the
        // fetched config, which is what open() waits on.
        Intent intent = UserCenterActivity.createIntent(activity, "bbs", "sdk/bbs.html", "from-game", true, false,
                false, null, null, base, null, null, role, shareTypes, null, false);
        // setup() takes the activity through create, start and resume, so the page is loaded
        // before openedPage reads it.
        center = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        page = openedPage(center);
        // The list grows to five once the config arrives; the tests that check share targets
        // depend on that.
        waitFor(() -> shareTypes.size() == 5);
    }

    private String lastScript() {
        // The shadow records every loadUrl, so the page's latest javascript: call back shows up
        // here as well as real page loads.
        return shadowOf(page).getLastLoadedUrl();
    }

    /** The "org.cyritra.bloc" broadcasts sent, as "type key=value …" */
    private List<String> toGame() {
        List<String> sent = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("org.cyritra.bloc".equals(intent.getAction())) {
                StringBuilder sb = new StringBuilder(String.valueOf(intent.getIntExtra("type", -1)));
                // Keys are appended in this fixed order and only when present, e.g. "1 data={...}
                // action=open_bag" or "5 share_result=0 shareType=3".
                for (String key : new String[] {"data", "action", "recharge", "share_result", "shareType"}) {
                    if (intent.hasExtra(key)) {
                        sb.append(' ').append(key).append('=').append(intent.getExtras().get(key));
                    }
                }
                sent.add(sb.toString());
            }
        }
        return sent;
    }

    private File image(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        // A real 40 x 30 JPEG is written so that decoding, downloading and Base64 encoding all get
        // valid image bytes.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void thePageOpensSignedForTheRoleWithTheFetchedConfig() throws Exception {
        open();
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        // Everything before '?' must be the backend plus the path the game passed.
        assertEquals(backend.url() + "sdk/bbs.html", url.toString().substring(0, url.toString().indexOf('?')));
        assertEquals("1001", url.getQueryParameter("gameid"));
        String data = url.getQueryParameter("data");
        JSONObject role = new JSONObject(new String(Base64.decode(data, Base64.NO_WRAP), "UTF-8"));
        assertEquals("r10086", role.getString("roleId"));
        assertEquals(BlocUtils.signParams(true, new String[] {"data", data, "timestamp", url.getQueryParameter("timestamp")}),
                url.getQueryParameter("sign"));
        assertEquals("from-game", url.getQueryParameter("cpdata"));
        // Opening the centre tells the game with a type 4 broadcast whose data is 0.
        assertTrue(toGame().contains("4 data=0"));

        // No third-party config came in the intent, so the SDK fetched sys/mod/conf and took the
        // share types and the bar colour from it.
        assertTrue(game.calls.contains("sys/mod/conf"));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), shareTypes);
        View bar = center.findViewById(R.id.uc_sdk_webviewtool_root_top);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(0xFF3366CC, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(View.GONE, center.findViewById(R.id.uc_sdk_webviewtool_root_default).getVisibility());
        // callPage returns what the bridge method returns, so the role's token and the base
        // parameters are readable from the page.
        assertEquals("token-77", callPage(page, "getRoleToken"));
        assertEquals("青锋", callPage(page, "getBaseParam", "nick"));
    }

    @Test
    public void linksToItsOwnHostStayInThePageAndOthersOpenInTheBrowser() throws Exception {
        open();
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A link to the backend's own host is handled by loading it in the same page.
        assertTrue(client.shouldOverrideUrlLoading(page, backend.url() + "sdk/club.html"));
        assertEquals(backend.url() + "sdk/club.html", lastScript());
        // Another host is also reported as handled, but it is not loaded: the last URL stays the
        // same and an ACTION_VIEW intent goes out instead.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://elsewhere.example/news"));
        assertEquals(backend.url() + "sdk/club.html", lastScript());
        Intent browser = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/news", browser.getDataString());
    }

    @Test
    public void theToolbarGoesBackSharesAndCloses() throws Exception {
        open();
        shadowOf(page).setCanGoBack(true);
        // Back only goes back in the page's history when the page can go back, which is why that
        // is set first.
        center.findViewById(R.id.uc_sdk_webviewtool_back).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        center.findViewById(R.id.uc_sdk_webviewtool_share_top).performClick();
        // Sharing first runs a script in the page that reads document.title for the share content.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("c.t=document.title"));
        center.findViewById(R.id.uc_sdk_webviewtool_close_top).performClick();
        assertTrue(center.isFinishing());
    }

    @Test
    public void theGameHearsTheRedirectAndThePurchase() throws Exception {
        open();
        // A redirect to the game is sent as a type 1 broadcast carrying the page's action and
        // data.
        callPage(page, "onResponseSdkRedirect", "game", "open_bag", "{\"slot\":1}", false);
        assertTrue(toGame().contains("1 data={\"slot\":1} action=open_bag"));
        callPage(page, "onResponseCall", "{\"action\":\"toBuy\",\"item\":\"gem-60\"}");
        assertTrue(toGame().contains("2 recharge={\"action\":\"toBuy\",\"item\":\"gem-60\"}"));
        // The purchase goes to the game as type 2 with the whole call. The activity then finishes
        // asynchronously, so this waits for it.
        waitFor(center::isFinishing);
    }

    @Test
    public void pageActionsRunInTheUserCentre() throws Exception {
        open();
        // publishPost starts PostActivity and passes the page's upload flag on.
        callPage(page, "publishPost", "{\"data\":{\"isAllowUploadPhoto\":true}}");
        Intent post = shadowOf(center).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        assertTrue(post.getBooleanExtra("isAllowUploadPhoto", false));

        // barController with true hides the top bar; the change is posted, so it is polled.
        callPage(page, "barController", true);
        waitFor(() -> center.findViewById(R.id.uc_sdk_webviewtool_root_top).getVisibility() == View.GONE);

        // The backend serves the image bytes under img/poster, and savePic downloads them before
        // the saved toast appears.
        backend.images.put("poster", Files.readAllBytes(image("poster.jpg").toPath()));
        callPage(page, "savePic", backend.url() + "img/poster");
        waitFor(() -> center.getString(R.string.bloc_web_save_album).equals(ShadowToast.getTextOfLatestToast()));

        // enterFMRoom sends its own joinroom broadcast with the page's data and then closes the
        // centre.
        callPage(page, "enterFMRoom", "{\"room\":\"fm-8\"}");
        Intent room = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("org.cyritra.bloc.joinroom", room.getAction());
        assertEquals("{\"room\":\"fm-8\"}", room.getStringExtra("data"));
        assertTrue(center.isFinishing());
    }

    @Test
    public void aPageShareReachesItsChannelAndIsToldToPageAndGame() throws Exception {
        open();
        callPage(page, "onResponseCall", "{\"action\":\"shareNew\",\"data\":{\"3\":{\"type\":1,\"title\":\"青锋的帖子\","
                + "\"link\":\"https://bbs.example.com/t/1\",\"desc\":\"来看看\"}}}");
        GridView targets = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
        assertEquals(5, targets.getCount());
        // The five targets are in order 1 to 5, so position 2 is share type 3, the key the
        // shareNew items are given under.
        targets.performItemClick(null, 2, 2);
        waitFor(() -> toGame().contains("5 share_result=0 shareType=3"));
        // The page hears the result through jsCallback with two zeros after the share succeeds.
        assertEquals("javascript:jsCallback(0,0)", lastScript());

        // A plain share afterwards shares its own content, not the items of shareNew.
        callPage(page, "onResponseCall", "{\"action\":\"share\",\"type\":1,\"data\":\"{\\\"title\\\":\\\"攻略\\\","
                + "\\\"desc\\\":\\\"新手必看\\\",\\\"link\\\":\\\"https://bbs.example.com/t/2\\\"}\"}");
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        assertTrue(launchNext() instanceof WXEntryActivity);
        waitFor(() -> toGame().contains("5 share_result=0 shareType=1"));
    }

    @Test
    public void theCommentBoxSendsToThePageAndKeepsADraftPerTarget() throws Exception {
        open();
        // The box keeps its draft per id and type, so the same target reopens with its unsent
        // text.
        callPage(page, "appJScommentInput", "{\"id\":\"9\",\"type\":\"reply\"}");
        CommentDialog box = (CommentDialog) ShadowDialog.getLatestDialog();
        EditText text = box.findViewById(R.id.usercenter_sdk_comment_edit);
        text.setText("写到一半");
        // A click on the root dismisses the box without clearing what was typed.
        box.findViewById(R.id.root).performClick();
        callPage(page, "appJScommentInput", "{\"id\":\"9\",\"type\":\"reply\"}");
        assertEquals("写到一半", text.getText().toString());

        text.setText("说得好");
        box.findViewById(R.id.usercenter_sdk_comment_send).performClick();
        // Sending passes id, type and text to the page's vue.appJSReceive, closes the box and
        // clears the draft for that target.
        assertEquals("javascript:vue.appJSReceive({\"id\":\"9\",\"type\":\"reply\",\"text\":\"说得好\"})", lastScript());
        assertFalse(box.isShowing());
        callPage(page, "appJScommentInput", "{\"id\":\"9\",\"type\":\"reply\"}");
        assertEquals("", text.getText().toString());

        // A box that stays open sends a second comment to the same target.
        List<String> sent = new ArrayList<String>();
        // With the callback replaced, each send goes to it, and the same target is kept for every
        // send.
        box.setCallback((id, type, content) -> sent.add(id + " " + type + " " + content));
        text.setText("一");
        box.findViewById(R.id.usercenter_sdk_comment_send).performClick();
        text.setText("二");
        box.findViewById(R.id.usercenter_sdk_comment_send).performClick();
        assertEquals(Arrays.asList("9 reply 一", "9 reply 二"), sent);
    }

    @Test
    public void picturesPickedForThePageReachItEncoded() throws Exception {
        open();
        // The page asks for up to three pictures, and the album picker FolderListActivity is
        // started for a result.
        callPage(page, "upLoadLocalImages", "{\"data\":{\"maxCount\":3}}");
        Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(FolderListActivity.class.getName(), pick.getComponent().getClassName());
        PhotoBean photo = new PhotoBean();
        photo.path = image("a.jpg").getPath();
        ArrayList<PhotoBean> list = new ArrayList<PhotoBean>(Arrays.asList(photo));
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("list", list));
        String call = lastScript();
        assertTrue(call.startsWith("javascript:vue.upLoadLocalImages("));
        // The JSON argument lies between the first '(' and the final ')' of the javascript: call.
        JSONObject photos = new JSONObject(call.substring(call.indexOf('(') + 1, call.length() - 1));
        // Each picked file reaches the page as a Base64 JPEG data URL.
        assertTrue(photos.getJSONArray("photos").getString(0).startsWith("data:image/jpeg;base64,"));
    }

    @Test
    public void aFileInputGetsAnAlbumPictureOrAPhoto() throws Exception {
        open();
        final Object[] chosen = new Object[1];
        ValueCallback<Uri[]> input = value -> chosen[0] = value;
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, input, null);
        // Item 0 of the chooser dialog picks from the album with ACTION_PICK; item 1 takes a
        // photo.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent album = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picture = image("b.jpg");
        shadowOf(center).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(Uri.fromFile(picture), ((Uri[]) chosen[0])[0]);

        shadowOf(page).getWebChromeClient().onShowFileChooser(page, input, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(center).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to the EXTRA_OUTPUT file, so the file is created before the result is
        // sent. A RESULT_OK without data then answers with that Uri.
        new File(photo.getPath()).createNewFile();
        shadowOf(center).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(photo, ((Uri[]) chosen[0])[0]);

        // A photo that was not saved answers the input with nothing.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, input, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        camera = shadowOf(center).getNextStartedActivityForResult().intent;
        // With the output file gone, the input gets null even though the result was OK.
        new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
        shadowOf(center).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(null, chosen[0]);
    }

    @Test
    public void theContactsAreUploadedOnceAllowedAndThePageHearsTheResult() throws Exception {
        // The provider stands in for the phone book under the real contacts authority.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        open();
        String report = "{\"action\":\"reportedContact\",\"data\":{\"callback\":\"onContacts\"}}";
        callPage(page, "onResponseCall", report);
        // A denied request (code 123) shows the permission toast and tells the page 1 through its
        // named callback.
        center.onRequestPermissionsResult(123, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(center.getString(R.string.bloc_contact_permission), ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:onContacts(1)", lastScript());

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        callPage(page, "onResponseCall", report);
        // Once granted, the upload runs asynchronously and the callback then gets 0.
        waitFor(() -> "javascript:onContacts(0)".equals(lastScript()));
        // The backend records the two rows as name and phone pairs, in the order the cursor gave
        // them.
        assertEquals("[{\"name\":\"李雷\",\"phone\":\"13800000001\"}, {\"name\":\"韩梅梅\",\"phone\":\"13800000002\"}]",
                game.contacts.toString());
    }

    @Test
    public void elsewhereBlocActivityAsksForTheContactsPermission() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // A WebController bound to a plain WebView has no UserCenterActivity to ask from, so it
        // launches a BlocActivity for the permission.
        WebController controller = new WebController(activity);
        WebView other = new WebView(activity);
        controller.bind(other, null, null);
        callPage(other, "onResponseCall", "{\"action\":\"reportedContact\",\"data\":{\"callback\":\"cb\"}}");
        Activity asking = launchNext();
        assertTrue(asking instanceof BlocActivity);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        asking.onRequestPermissionsResult(123, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The asking activity finishes as soon as it has the answer, and the callback on the other
        // WebView gets 0.
        assertTrue(asking.isFinishing());
        waitFor(() -> "javascript:cb(0)".equals(shadowOf(other).getLastLoadedUrl()));
        assertEquals(2, game.contacts.size());
    }
}
