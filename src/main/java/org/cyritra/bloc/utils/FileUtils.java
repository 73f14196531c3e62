package org.cyritra.bloc.utils;

import java.io.File;
import java.security.MessageDigest;

/**
 * File helpers of the SDK.
 */
public class FileUtils {

    /**
     * True when something exists at path, a file or a directory.
     */
    public static boolean isFile(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The MD5 of text in lower-case hex: a file name that stands for a path or URL.
     */
    public static String encodeText(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
