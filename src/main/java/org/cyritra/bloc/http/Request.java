/*
 * Describes an outgoing request (URL, method, form params and headers) for HttpClient, which reads
 * it on each execute and replaces its URL after a redirect. RequestBuilder starts from GET with an
 * empty header set, and usePost switches it to POST.
 */
package org.cyritra.bloc.http;

public class Request {

    private String url;
    private String method;
    private Params params;
    private HttpHeaders headers;

    Request(RequestBuilder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.params = builder.params;
        this.headers = builder.headers;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public Params getParams() {
        return params;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public void setHeaders(HttpHeaders headers) {
        this.headers = headers;
    }

    public static class RequestBuilder {

        String url;
        String method = "GET";
        /**
         * May stay null; HttpConnection then sends no query or body parameters.
         */
        Params params;
        HttpHeaders headers = new HttpHeaders.HeadersBuilder().build();

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder setParams(Params params) {
            this.params = params;
            return this;
        }

        public RequestBuilder usePost() {
            this.method = "POST";
            return this;
        }

        public Request build() {
            // url is the only required field; an empty string passes here and is rejected later by
            // ConnectionBuilder.build.
            if (url == null) throw new IllegalStateException("url == null");
            return  new Request(this);
        }
    }
}
