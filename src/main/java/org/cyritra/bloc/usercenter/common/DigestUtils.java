/*
 * Hashes text with a named MessageDigest algorithm and writes the result as lowercase hex.
 */
package org.cyritra.bloc.usercenter.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    /**
     * The lower-case hex digest of the text's UTF-8 bytes, e.g. digest("MD5", "") gives
     * "d41d8cd98f00b204e9800998ecf8427e".
     */
    public static String digest(String algorithm, String text) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the byte into an int from 0 to 255, and %02x pads it to two
                // digits, e.g. 10 gives 0a and -1 gives ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name comes out as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
