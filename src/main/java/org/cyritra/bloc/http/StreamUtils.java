/*
 * Byte and text helpers for response bodies: readBytes drains a stream into an array, and
 * bytesToString turns such an array back into line-joined text.
 */
package org.cyritra.bloc.http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {

	public static String readString(InputStream is, String charsetName) throws Exception {
		StringBuffer sb = new StringBuffer();
		String line;
		// Each line is followed by "\n", so "a\r\nb" becomes "a\nb\n" and a body without a final
		// newline gains one. Closing the reader also closes is.
		BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));

		while ((line = in.readLine()) != null) {
			sb.append(line).append("\n");
		}
		in.close();
		return sb.toString();
	}

	public static String readString(InputStream is) throws Exception {
		return readString(is, "UTF-8");
	}

	public static byte[] readBytes(InputStream inStream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024*4];
		int len = -1;
		// Reads 4 KB chunks until read returns -1; the stream is left open for the caller to
		// close.
		while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		return outputStream.toByteArray();
	}

	public static InputStream toInputStream(byte[] bytes) throws Exception {
		return new ByteArrayInputStream(bytes);
	}

	public static String bytesToString(byte[] bytes) throws Exception {
		return readString(toInputStream(bytes));
	}
}
