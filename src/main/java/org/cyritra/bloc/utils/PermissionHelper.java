/*
 * Checks and requests the contacts and location runtime permissions through the support library.
 * Each check returns false when the permission is denied or the check throws. Each request uses
 * request code 123, so the Activity's onRequestPermissionsResult sees 123 for all of them.
 */
package org.cyritra.bloc.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    // 检查是否有某项权限
    private static boolean hasPermission(Context ctx, String perm) {
        try {
            // Any exception is treated as the permission not being granted.
            if (ContextCompat.checkSelfPermission(ctx, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // 请求某项权限
    private static void requestPermission(Activity act, String perm) {
        // 123 is shared by every request here, so results cannot be told apart by code.
        ActivityCompat.requestPermissions(act, new String[]{perm}, 123);
    }
    public static void requestPermissions(Activity act, String[] perm) {
        ActivityCompat.requestPermissions(act, perm, 123);
    }

    // 读联系人的权限
    public static boolean hasContactsPermission(Context ctx) {
        return hasPermission(ctx, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Location counts as granted only if both coarse and fine are granted.
     */
    public static boolean hasLocationPermission(Context ctx) {
        return hasPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION)
                && hasPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    // 上面所有权限
    public static boolean hasAllPermissions(Context ctx) {
        return hasContactsPermission(ctx) && hasLocationPermission(ctx);
    }
    public static void requestAllPermissions(Activity act) {
        // Asks for all three in one dialog sequence, with the same code 123.
        requestPermissions(act, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CONTACTS
        });
    }
    public static void requestContactsPermission(Activity act) {
        requestPermission(act, Manifest.permission.READ_CONTACTS);
    }

    public static void requestLocationPermissions(Activity act) {
        requestPermissions(act, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        });
    }

}
