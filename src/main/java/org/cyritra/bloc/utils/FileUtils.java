package org.cyritra.bloc.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the SDK's cache and album folders.
 */
public class FileUtils {

    /**
     * True when something exists at path, a file or a directory.
     */
    public static boolean isFile(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Creates the folder when the path ends in '/', else the file with its folders. True when it
     * exists afterwards.
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        try {
            if (path.endsWith("/")) {
                file.mkdirs();
            } else {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.exists();
    }

    /**
     * A file name made from the text, e.g. an image's url: its MD5 in hex.
     */
    public static String encodeText(String text) {
        return MD5Encoder.encode(text);
    }

    /**
     * Writes the stream to the file, replacing it, and closes the stream. False when there is no
     * stream or writing fails; a partly written file is then deleted.
     */
    public static boolean writeStream(String path, InputStream in) {
        if (in == null) {
            return false;
        }
        File file = new File(path);
        try {
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return false;
        }
    }

    public static boolean copyFile(String from, String to) {
        try {
            return writeStream(to, new FileInputStream(from));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static long getFileLength(String path) {
        return new File(path).length();
    }

    /** The name after the last '/', e.g. "a.mp4" for "/sdcard/bloc/a.mp4" */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The flag kept in the file at path ("true" or "false"), or defValue when there is none.
     */
    public static boolean getBoolean(String path, boolean defValue) {
        File file = new File(path);
        if (!file.isFile()) {
            return defValue;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String line = reader.readLine();
                return line == null ? defValue : Boolean.parseBoolean(line.trim());
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return defValue;
        }
    }
}
