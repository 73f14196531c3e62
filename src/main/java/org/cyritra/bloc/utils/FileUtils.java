package org.cyritra.bloc.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Files on the device's storage.
 */
public class FileUtils {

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
