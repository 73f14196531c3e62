/*
 * Builds the album-pick and camera intents for a web page's file input, and turns what comes back
 * into a file path. The camera intent carries its output Uri, so resolvePath must be given the
 * same request intent that was started. resolvePath checks that extra first, then the result's
 * data Uri, which it reads directly for file Uris and through the content resolver otherwise.
 */
package org.cyritra.bloc.usercenter.common;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.cyritra.bloc.url.AppConfig;

/**
 * A web page's file input answered from the album or the camera: the intents that ask for a photo
 * and the path of the photo that comes back.
 */
public class PhotoPicker {

    /** Picks one image from the album. */
    public static Intent pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /** Takes a photo with the camera into a new file in the SDK's album folder. */
    public static Intent takePhoto() {
        // The file name carries the current milliseconds. mkdirs makes the album folder on first
        // use, and the camera writes into the file itself.
        File file = new File(AppConfig.PathConfig.albumPath + "IMG_" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    /**
     * The path of the photo that request (pickFromAlbum or takePhoto) brought back in result: the
     * camera's output file, or the picked image's file; null when there is none.
     */
    public static String resolvePath(Context context, Intent request, Intent result) {
        // A camera request wins even when the result has data, because the photo is in the output
        // file and not in the result.
        Uri output = request == null ? null : request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            return output.getPath();
        }
        Uri uri = result == null ? null : result.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // A content Uri is resolved through its DATA column. An empty cursor or a null query
        // result gives null, and the finally block closes the cursor either way.
        Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA},
                null, null, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
