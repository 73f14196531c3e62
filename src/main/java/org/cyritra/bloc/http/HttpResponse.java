/*
 * Holds the status code, raw body bytes and headers of one finished request, built by
 * HttpConnection through ResponseBuilder; getBodyString turns the body into text.
 */
package org.cyritra.bloc.http;

import android.util.Log;

public class HttpResponse {

	private int code;
	private byte[] body;
    private HttpHeaders headers;

    HttpResponse(ResponseBuilder builder) {
        this.code = builder.code;
        this.body = builder.body;
        this.headers = builder.headers;
    }

	public int getCode() {
		return code;
	}

	public HttpHeaders getHeaders() {
		return headers;
	}

	/**
	 * Decodes through StreamUtils.bytesToString, which rejoins lines with "\n", and logs the text
	 * at debug level first. A null body makes the decode throw, so "" is returned.
	 */
	public String getBodyString() {
		try {
            Log.d("http", "HttpResponse:" + StreamUtils.bytesToString(body));
			return StreamUtils.bytesToString(body);
		} catch (Exception ex) {
		}
		return "";
	}

    public static class ResponseBuilder {

        /**
         * Stays -1 when setCode is never called.
         */
        int code = -1;
        byte[] body;
        HttpHeaders headers;

        public ResponseBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        public ResponseBuilder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public ResponseBuilder setHeaders(HttpHeaders headers) {
            this.headers = headers;
            return this;
        }

        public HttpResponse build() {
            return new HttpResponse(this);
        }
    }
}
