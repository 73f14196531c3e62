/*
 * Keeps strings in a private SharedPreferences file, each value AES-encrypted and stored as Base64
 * text, and reads the app's manifest meta-data. The AES key is rebuilt from the package name on
 * every call, so a value reads back only under a package of the same name. Any failure to decrypt
 * gives null rather than an exception.
 */
package org.cyritra.bloc.usercenter.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's preferences. Values are stored AES-encrypted with a key made from the app's package
 * name, so other apps' copies of a value can't be replayed here.
 */
public class UserPrefs {
    private static final String PREFS_NAME = "bloc_user_prefs";

    /**
     * The stored value, or null when there is none or it can't be read.
     */
    public static String getEncryptedString(Context context, String key) {
        String stored = prefs(context).getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            // NO_WRAP matches the encoding used in putEncryptedString; a value that is not Base64
            // or does not decrypt lands in the catch.
            byte[] plain = cipher(context, Cipher.DECRYPT_MODE).doFinal(Base64.decode(stored, Base64.NO_WRAP));
            return new String(plain, "UTF-8");
        } catch (Exception e) {
            SdkLogger.warningTagged("UserPrefs", "unreadable value for " + key);
            return null;
        }
    }

    public static boolean putEncryptedString(Context context, String key, String value) {
        try {
            byte[] sealed = cipher(context, Cipher.ENCRYPT_MODE).doFinal(value.getBytes("UTF-8"));
            // commit writes synchronously and returns whether it succeeded; encryption or encoding
            // failures give false instead.
            return prefs(context).edit().putString(key, Base64.encodeToString(sealed, Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A string meta-data value of the app's manifest, or null.
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data; a name that is missing or holds
            // a non-string value also gives null.
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static Cipher cipher(Context context, int mode) throws Exception {
        // The MD5 of the package name is 16 bytes, so the cipher is AES-128.
        byte[] key = MessageDigest.getInstance("MD5").digest(context.getPackageName().getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
