/*
 * Runs the HTTP request held in a Request through a newly built HttpConnection, using the client's
 * connect and read timeouts. execute sends the request as given. If the answer is a 301 or 302, it
 * sends the same method, headers and params once more to the URL in the Location header.
 * withRequest must be called before execute, and on a redirect the client rewrites that Request's
 * URL.
 */
package org.cyritra.bloc.http;

import java.net.HttpURLConnection;

public class HttpClient {

    private Request request;
	private int connectTimeout;
	private int readTimeout;

	public HttpClient() {
		this(new ClientBuilder());
	}

	/**
	 * Timeouts of 0, the ClientBuilder default, are passed on unchanged;
	 * HttpConnection.ConnectionBuilder.build turns any value of 0 or less into 10000 ms.
	 */
	HttpClient(ClientBuilder builder) {
		this.connectTimeout = builder.connectTimeout;
		this.readTimeout = builder.readTimeout;
	}

    public HttpClient withRequest(Request request) {
        this.request = request;
        return this;
    }

    public HttpResponse execute() throws Exception {
        HttpResponse response = new HttpConnection.ConnectionBuilder().setConnectTimeout(connectTimeout).setReadTimeout(readTimeout).
                setMethod(this.request.getMethod()).setUrl(request.getUrl()).setHeaders(request.getHeaders()).setParams(request.getParams()).build().execute();
        // follow a single redirect
        if(response.getCode() == HttpURLConnection.HTTP_MOVED_PERM || response.getCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
            String url = response.getHeaders().getHeader("Location");
            // The redirect target is written back into the caller's Request, so reusing that
            // Request afterwards sends to the new URL.
            this.request.setUrl(url);
            response = new HttpConnection.ConnectionBuilder().setConnectTimeout(connectTimeout).setReadTimeout(readTimeout).
                    setMethod(this.request.getMethod()).setUrl(url).setHeaders(request.getHeaders()).setParams(request.getParams()).build().execute();
        }
        return response;
    }

	public static class ClientBuilder {

		int connectTimeout = 0;
		int readTimeout = 0;

		public ClientBuilder setConnectTimeout(int connectTimeout) {
			this.connectTimeout = connectTimeout;
			return this;
		}

		public ClientBuilder setReadTimeout(int readTimeout) {
			this.readTimeout = readTimeout;
			return this;
		}

		public HttpClient build() {
			return new HttpClient(this);
		}
	}
}
