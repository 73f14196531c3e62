/*
 * A share target that saves a local video into the album directory. share reads the video path
 * from the content's extras, checks that it is a file and that external storage has more free
 * megabytes than the file size, and then starts the copy on a new thread. The listener is told of
 * success as soon as the copy starts, before it finishes. When the copy is done, a media scanner
 * broadcast indexes the new file. getShareItems adds one album entry.
 */
package org.cyritra.bloc.third;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.cyritra.bloc.R;
import org.cyritra.bloc.third.domain.ShareContent;
import org.cyritra.bloc.third.domain.ShareTarget;
import org.cyritra.bloc.third.interfaces.OnShareListener;
import org.cyritra.bloc.url.AppConfig;
import org.cyritra.bloc.usercenter.common.SdkLogger;
import org.cyritra.bloc.utils.FileUtils;
import org.cyritra.bloc.utils.ResUtils;
import org.cyritra.bloc.utils.StringUtils;

public class ThirdAlbum extends BaseThird {

    private OnShareListener listener;

    public ThirdAlbum(Activity context) {
        super(context);
    }

    @Override
    void applyConfig(Map<String, Object> config) {
    }

    @Override
    public boolean isSessionValid() {
        // This target has no login session.
        return (false);
    }

    @Override
    public void share(final ShareContent sc, OnShareListener onShareListener) {
        this.listener = onShareListener;
        // The path comes from the extras map under "video_path" and is cast to String.
        String path = (String) sc.getExtra().get("video_path");
        if (StringUtils.isEmpty(path) || !FileUtils.isFile(path)) {
            this.listener.onShareFailed(shareType, null);
        } else {
            // A true result means only that the copy thread was started, not that the copy has
            // finished.
            boolean copying = this.copyVideoToAlbum(path);
            if (copying) {
                this.listener.onShareSucceed(shareType);
            } else {
                this.listener.onShareFailed(shareType, null);
            }
        }
    }

    @Override
    public ArrayList<ShareTarget> getShareItems(){
        ArrayList<ShareTarget> items = super.getShareItems();
        Resources resources = activity.getResources();
        ShareTarget saveAlbum = new ShareTarget(ShareType.TYPE_ALBUM, this);
        saveAlbum.setIcon(resources.getDrawable(ResUtils.id(activity, R.drawable.bloc_record_save_album)));
        saveAlbum.setLabel(resources.getString(ResUtils.id(activity, R.string.bloc_record_save_album)));
        items.add(saveAlbum);
        return items;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void release() {
        super.release();
    }

    private boolean copyVideoToAlbum(final String path) {
        boolean isFile = FileUtils.isFile(path);
        if (!isFile)
            return false;
        // required space in MB
        boolean isEnough = hasEnoughStorage((int) (FileUtils.getFileLength(path) / 1024 / 1024));
        if (!isEnough)
            return false;
        new Thread(new Runnable() {
            public void run() {
                String newPath = AppConfig.PathConfig.albumDir + "/" + FileUtils.getFileName(path);
                File albumDir = new File(AppConfig.PathConfig.albumDir);
                // mkdirs also creates any missing parent directories, so the copy has a
                // destination.
                if (!albumDir.exists())
                    albumDir.mkdirs();

                FileUtils.copyFile(path, newPath);
                // The broadcast carries a file URI for the copied video, so the media scanner adds
                // it to the gallery.
                Intent videoScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(newPath));
                videoScanIntent.setData(contentUri);
                activity.sendBroadcast(videoScanIntent);
                SdkLogger.warning("Copy file success");
            }
        }).start();
        return true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean hasEnoughStorage(int requiredMb) {
        boolean enough = false;
        String  storageState = Environment.getExternalStorageState();
        if(storageState.equals(Environment.MEDIA_MOUNTED)) {
            String externalStorageDirectory = Environment.getExternalStorageDirectory().getPath();
            StatFs stat = new StatFs(externalStorageDirectory);
            long blockSizeLong = stat.getBlockSizeLong();
            // Bytes are converted to whole megabytes. For example, 1000 free blocks of 4096 bytes
            // is 4,096,000 bytes, which gives 3 MB.
            long availableMb = stat.getAvailableBlocksLong() * blockSizeLong / 1048576L;
            SdkLogger.info("ThirdAlbum", "availableSpare = " + availableMb);
            // The comparison is strict, so free space exactly equal to the required megabytes
            // counts as not enough.
            if(availableMb > requiredMb) {
                enough = true;
            }
        }
        return enough;
    }
}
