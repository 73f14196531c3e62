package org.cyritra.bloc.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.cyritra.bloc.usercenter.common.DigestUtils;

/**
 * Files on the device's storage.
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
        return DigestUtils.digest("MD5", text);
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
