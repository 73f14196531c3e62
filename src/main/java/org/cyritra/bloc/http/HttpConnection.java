/*
 * Sends one GET or POST over HttpURLConnection and gathers the status code, response headers and
 * full body into an HttpResponse. ConnectionBuilder checks the URL, picks plain or TLS transport
 * from its scheme, moves GET params into the query string and fills in default timeouts. The
 * HttpConnection it builds then runs execute. Both transport paths set headers, write form params
 * for POST, read the body and unwrap it when gzipped, and release the connection and streams in
 * finally. The response fields are filled by the connect methods and read by execute only after
 * those return.
 */
package org.cyritra.bloc.http;

import android.text.TextUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpConnection {

	private String url;
	private String method;
	private Params params;
	/**
	 * Set by ConnectionBuilder.detectHttps from the URL scheme; execute uses it to choose
	 * connectHttps over connectHttp.
	 */
	private boolean https;
	private HttpHeaders headers;
	private int connectTimeout;
	private int readTimeout;

	/**
	 * These response fields start empty and are written only by connectHttp or connectHttps.
	 */
	private int responseCode;
	private byte[] body;
	private HttpHeaders responseHeaders;
	private InputStream responseStream;

	HttpConnection(ConnectionBuilder builder) {
		this.url = builder.url;
		this.method = builder.method;
		this.params = builder.params;

		this.https = builder.https;
		this.connectTimeout = builder.connectTimeout;
		this.readTimeout = builder.readTimeout;

		this.headers = builder.headers;
	}

	/**
	 * A failure in connecting, sending or reading propagates as the exception, and no HttpResponse
	 * is built.
	 */
	public HttpResponse execute() throws Exception {
		if (https) {
			connectHttps();
		} else {
			connectHttp();
		}
		return new HttpResponse.ResponseBuilder().setCode(responseCode).setBody(body).setHeaders(responseHeaders).build();
	}

	private void connectHttp() throws Exception {
		HttpURLConnection conn = null;
		OutputStream os = null;

		try {
			URL url = new URL(this.url);
			conn = (HttpURLConnection) url.openConnection();

			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);

            // Caller headers are set before the POST branch, so for POST a caller-supplied
            // Content-Type is replaced by the form type.
            setRequestHeaders(conn);

			if (this.method.equalsIgnoreCase("POST")) {
				// set the request methtod
				conn.setRequestMethod("POST");

				// write the parameters
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

				// allow input/output
				conn.setDoInput(true);
				conn.setDoOutput(true);

				// dont use any caching
				conn.setUseCaches(false);

				// send the parameters
				if (this.params != null && this.params.params != null && this.params.params.size() > 0) {
					// Content-Length is the UTF-8 byte count, not the character count: a
					// two-character Chinese value counts as 6 bytes.
					byte[] data = this.params.toString().getBytes("UTF-8");
					conn.setRequestProperty("Content-Length", Integer.toString(data.length));
					os = conn.getOutputStream();
					os.write(data);
					os.flush();
				}
			} else if (this.method.equalsIgnoreCase("GET")) {
				conn.setRequestMethod("GET");
			} else {
				// Only GET and POST are accepted, compared ignoring case; any other method fails
				// here before a request is sent.
				throw new IllegalArgumentException("unsupported http method:" + this.method);
			}

			this.responseCode = conn.getResponseCode();
			// Kept in a field rather than a local so the finally block can close whichever stream
			// is current, raw or gzip-wrapped.
			this.responseStream = conn.getInputStream();
            this.responseHeaders = new HttpHeaders.HeadersBuilder().setHeaders(conn.getHeaderFields()).build();
            // Only an exact "gzip" Content-Encoding is unwrapped, and the stored body is then the
            // decompressed bytes.
            if (null != this.responseStream && "gzip".equals(conn.getContentEncoding())) {
                this.responseStream = new GZIPInputStream(this.responseStream);
            }
            // Reads to end of stream, so the whole body is held in memory.
            this.body = StreamUtils.readBytes(this.responseStream);
		} finally {
			try {
				// If the URL was malformed, conn is still null here; the resulting
				// NullPointerException is swallowed so the original exception propagates.
				conn.disconnect();
			} catch (Exception ex) {
			}
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception ex) {
			}
			try {
				if (this.responseStream != null) {
					this.responseStream.close();
				}
			} catch (Exception ex) {
			}
		}
	}

    /**
     * Same steps as connectHttp, but on an HttpsURLConnection that uses the strict hostname
     * verifier from Apache's SSLSocketFactory.
     */
    private void connectHttps() throws Exception {
        HttpsURLConnection conn = null;
        OutputStream os = null;
        try {
            URL url = new URL(this.url);

            conn = (HttpsURLConnection) url.openConnection();
            // Must be set before the connection is made, which happens at getResponseCode.
            conn.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);

            setRequestHeaders(conn);

            if (this.method.equalsIgnoreCase("POST")) {
                // set the request methtod
                conn.setRequestMethod("POST");

                // write the parameters
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                // allow input/output
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // dont use any caching
                conn.setUseCaches(false);

                // send the parameters
                if (this.params != null && this.params.params != null && this.params.params.size() > 0) {
                    byte[] data = this.params.toString().getBytes("UTF-8");
                    conn.setRequestProperty("Content-Length", Integer.toString(data.length));
                    os = conn.getOutputStream();
                    os.write(data);
                    os.flush();
                }
            } else if (this.method.equalsIgnoreCase("GET")) {
                conn.setRequestMethod("GET");
            } else {
                throw new IllegalArgumentException("unsupported http method:" + this.method);
            }

            this.responseCode = conn.getResponseCode();
			this.responseStream = conn.getInputStream();
            this.responseHeaders = new HttpHeaders.HeadersBuilder().setHeaders(conn.getHeaderFields()).build();
			if (null != this.responseStream && "gzip".equals(conn.getContentEncoding())) {
				this.responseStream = new GZIPInputStream(this.responseStream);
			}
            this.body = StreamUtils.readBytes(this.responseStream);

        } finally {
            try {
                conn.disconnect();
            } catch (Exception ex) {
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception ex) {
            }
            try {
				if (this.responseStream != null) {
					this.responseStream.close();
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * With no headers set, nothing is added.
	 */
	private void setRequestHeaders(HttpURLConnection conn) {
		if (null != headers && null != headers.getHeaders()) {
			for (String key : headers.getHeaders().keySet()) {
				conn.setRequestProperty(key, headers.getHeader(key));
			}
		}
	}

	/**
	 * Collects request settings; build checks them and may rewrite url, https and the timeouts
	 * before HttpConnection copies them.
	 */
	public static class ConnectionBuilder {

		String url;
		String method;
		Params params;
		HttpHeaders headers;
		int connectTimeout;
		int readTimeout;
		boolean https;

		public ConnectionBuilder setUrl(String url) {
			this.url = url;
			return this;
		}

		public ConnectionBuilder setMethod(String method) {
			this.method = method;
			return this;
		}

		public ConnectionBuilder setConnectTimeout(int connectTimeout) {
			this.connectTimeout = connectTimeout;
			return this;
		}

		public ConnectionBuilder setReadTimeout(int readTimeout) {
			this.readTimeout = readTimeout;
			return this;
		}

		public ConnectionBuilder setHeaders(HttpHeaders headers) {
			this.headers = headers;
			return this;
		}

		public ConnectionBuilder setParams(Params params) {
			this.params = params;
			return this;
		}

		private boolean detectHttps() {
			if (url.regionMatches(true, 0, "http:", 0, 5)) {
				https = false;
			} else if (url.regionMatches(true, 0, "https:", 0, 6)) {
				https = true;
			} else {
				return false;
			}
			return true;
		}

		/**
		 * GET parameters go into the query string. A URL without "?" gets "?", one with a query
		 * gets "&" unless it already ends in "?" or "&": "x?a=1" becomes "x?a=1&b=2".
		 */
		private void appendQuery() {
			// When params is set, params.getParams() must be non-null.
			if (this.params != null && this.params.getParams().size() > 0) {
				if (!url.contains("?"))
					url += "?";
				else if (!url.endsWith("?") && !url.endsWith("&"))
					url += "&";
				// url itself is changed, so calling build twice on one builder appends the query
				// twice; build once per builder.
				url += this.params.toString();
			}
		}

		public HttpConnection build() {
			// The empty check must come first, because detectHttps would throw on a null url.
			if (TextUtils.isEmpty(url)) {
				throw new IllegalArgumentException("url不能为空");
			}
			if (!detectHttps()) {
				throw new IllegalArgumentException("url不合法:" + url);
			}
			// method must be set before build, or this line throws NullPointerException. POST
			// params are left out of the URL and sent in the body instead.
			if (method.equalsIgnoreCase("GET")) {
				appendQuery();
			}
			// Example: the default HttpClient passes 0 for both timeouts, so requests get 10000
			// ms, that is 10 seconds, to connect and 10 seconds to read.
			if (connectTimeout <= 0) {
				connectTimeout = 10000;
			}
			if (readTimeout <= 0) {
				readTimeout = 10000;
			}
			return new HttpConnection(this);
		}
	}
}
