/*
 * Starts the photo picker's folder screen for a result, either with a preset selection and a cap
 * on how many photos may be picked, or in single-pick mode. Any failure while building or starting
 * the intent is caught and only printed.
 */
package org.cyritra.photo;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import org.cyritra.photo.activity.FolderListActivity;
import org.cyritra.photo.bean.PhotoBean;

public class PhotoLauncher {

    //打开选图目录
    public static void openFolderList(Activity context, int requestCode, ArrayList<PhotoBean> list, int maxNum) {
        try {
            Intent intent = new Intent(context, FolderListActivity.class);
            intent.putExtra("list", list);
            intent.putExtra("max_num", maxNum);
            context.startActivityForResult(intent, requestCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //打开单选模式
    public static void openSingleSelect(Activity context, int requestCode) {
        try {
            // No "max_num" or "list" extra is sent, so FolderListActivity falls back to its
            // default cap of 9.
            Intent intent = new Intent(context, FolderListActivity.class);
            intent.putExtra("single", true);
            context.startActivityForResult(intent, requestCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
