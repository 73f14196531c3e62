/*
 * Static helpers the user centre uses to build requests and to drive the device and its UI. Two
 * pieces of static state are shared by every caller: serverTimeOffset, which setServerTime sets
 * and getCurrentTimestamp adds, and lastActionTime, which isThrottled reads and moves. The device
 * id falls back to a random id kept through UserPrefs. The module-count helper hands on to the
 * SDK's other CommonUtils in org.cyritra.bloc.utils.
 */
package org.cyritra.bloc.usercenter.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.TouchDelegate;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.cyritra.bloc.BlocManager;

/**
 * Request, device and UI helpers of the user centre.
 */
public class CommonUtils {
    /** Seconds to add to the device clock so that timestamps match the server's */
    private static long serverTimeOffset = 0;

    /**
     * Reads the app key from the BlocManager config on every call, so it follows whatever that
     * config holds at the time.
     */
    public static String getAppKey() {
        return BlocManager.getBlocConfig().getAppKey();
    }

    /**
     * The device's ANDROID_ID, or an id made once and kept in the SDK's preferences when the
     * device has none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing or empty ANDROID_ID falls back to the stored id; once an id is stored, every
        // later call returns that same value.
        if (id == null || id.length() == 0) {
            id = UserPrefs.getEncryptedString(context, "bloc.device.id");
            if (id == null) {
                // A random UUID without its dashes gives 32 hex characters. If storing it fails,
                // the id is still returned, but the next call makes a new one.
                id = UUID.randomUUID().toString().replace("-", "");
                UserPrefs.putEncryptedString(context, "bloc.device.id", id);
            }
        }
        return id;
    }

    /**
     * Unix time in seconds, corrected by the server time once the server has sent it.
     */
    public static String getCurrentTimestamp() {
        // Integer division drops the milliseconds before the offset is added, e.g. 1,000,999 ms
        // with an offset of 60 gives 1060.
        return String.valueOf(System.currentTimeMillis() / 1000 + serverTimeOffset);
    }

    /**
     * With use true, later timestamps follow the server's clock, given as serverTime in seconds;
     * with false they follow the device's again.
     */
    public static void setServerTime(boolean use, long serverTime) {
        // The offset is the server's seconds minus the device's at the moment of the call, e.g.
        // server 1060 and device 1000 give 60, so later timestamps read device time plus 60.
        serverTimeOffset = use ? serverTime - System.currentTimeMillis() / 1000 : 0;
    }

    /** The game's version code */
    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Null when the package can't be looked up; otherwise versionCode is turned into its
        // decimal text.
        return info == null ? null : String.valueOf(info.versionCode);
    }

    /** The game's version name */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package info only; a NameNotFoundException becomes null,
            // which both version getters pass on.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The game's project id, from its manifest meta-data "bloc_project_id"; null when not given.
     */
    public static String getProjectId(Context context) {
        return UserPrefs.getMetaData(context, "bloc_project_id");
    }

    /** The language of the app's configuration, e.g. "zh-CN" */
    public static String getLanguageTag(Context context) {
        // Uses the primary locale of the app's current configuration, not the system default.
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.toLanguageTag();
    }

    /** Ids joined by commas, e.g. [1, 2, 3] gives "1,2,3" */
    public static String joinIds(List<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        for (Integer id : ids) {
            // A comma goes before every id but the first; an empty list gives an empty string, and
            // a null element is written as null.
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    /**
     * The size of file in megabytes, e.g. 1.5 for 1,572,864 bytes; 0 when it does not exist.
     */
    public static Double getFileSizeMb(File file) {
        // File.length gives 0 for a missing file, so no separate check is made; dividing by 1024
        // twice gives binary megabytes.
        return file.length() / 1024.0 / 1024.0;
    }

    /**
     * Shares through the system's share sheet, titled chooserTitle: the image when the file
     * exists, else the text, with subject as its subject.
     */
    public static void shareContent(Context context, String chooserTitle, String subject, String text, File image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The image is attached only when it names an existing regular file; a directory or
        // missing file falls back to text. The subject and text are added either way.
        if (image != null && image.isFile()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        // The chooser is started with FLAG_ACTIVITY_NEW_TASK so that a non-activity context, such
        // as the application context, can start it.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * The body of a GET of the url, or null when it can't be had; the caller closes it.
     */
    public static InputStream openUrlStream(String url) {
        try {
            // Connect and read timeouts are 15 seconds each; a timeout or any other failure is
            // logged and gives null.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // On success the connection stays open behind the returned stream, so closing it
                // is left to the caller.
                return connection.getInputStream();
            }
            // Any status other than 200 ends the connection and gives null.
            connection.disconnect();
        } catch (Exception e) {
            SdkLogger.warningTagged("CommonUtils", "openUrlStream " + url + " " + e);
        }
        return null;
    }

    /**
     * Lets the view take touches up to the given dp beyond its top, bottom, left and right edges,
     * through its parent's TouchDelegate, once the view is laid out.
     */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left,
                                       final int right) {
        final View parent = (View) view.getParent();
        // A view that is not yet attached to a parent can't get a delegate, so nothing happens.
        if (parent == null) {
            return;
        }
        // Posting defers the work to the parent's message queue, so the hit rect is read after the
        // view has been laid out rather than at the time of the call.
        parent.post(new Runnable() {
            @Override
            public void run() {
                float density = view.getResources().getDisplayMetrics().density;
                Rect area = new Rect();
                view.getHitRect(area);
                // The dp values are scaled by the screen density, e.g. top 10 at density 2.0 moves
                // the top edge up by 20 pixels; the cast drops any fraction.
                area.top -= (int) (top * density);
                area.bottom += (int) (bottom * density);
                area.left -= (int) (left * density);
                area.right += (int) (right * density);
                // A parent holds one TouchDelegate, so calling this for two children of the same
                // parent leaves only the last one enlarged.
                parent.setTouchDelegate(new TouchDelegate(area, view));
            }
        });
    }

    /** When the last call of isThrottled that passed came */
    private static long lastActionTime;

    /**
     * True for a call that comes less than the given seconds after the last one that passed, so
     * a repeated tap does its job once.
     */
    public static boolean isThrottled(int seconds) {
        long now = System.currentTimeMillis();
        // Multiplying by 1000L keeps the limit in long arithmetic. E.g. with seconds 2, calls at 0
        // ms and 1500 ms give false then true, and a call at 2100 ms passes again.
        if (now - lastActionTime < seconds * 1000L) {
            return true;
        }
        // Only a call that passes moves the mark, so a stream of throttled calls can't keep
        // pushing the window forward; one mark is shared by every caller.
        lastActionTime = now;
        return false;
    }

    /** Puts the text on the clipboard. */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label, and the text replaces whatever the primary clip held.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * Adds a copy of the image file to the device's gallery; FileNotFoundException when it is no
     * image.
     */
    public static void insertImageToGallery(Context context, File image) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
        // decodeFile gives null for a missing or undecodable file, which is turned into a
        // FileNotFoundException carrying the path.
        if (bitmap == null) {
            throw new FileNotFoundException(image.getAbsolutePath());
        }
        // The file name becomes the gallery title and no description is set; the bitmap is decoded
        // at full size.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, image.getName(), null);
    }

    /**
     * Counts one opening of a module's page in the floating window, e.g. "tactic": a module record
     * of type 1 with count 1 (log/mod/stay), as the floating button's entries are counted.
     */
    public static void recordSpot(Context context, String module) {
        // The caller's context is swapped for its application context before it is passed on.
        org.cyritra.bloc.utils.CommonUtils.uploadModuleStay(context.getApplicationContext(), module, 1, 1, null, null);
    }
}
