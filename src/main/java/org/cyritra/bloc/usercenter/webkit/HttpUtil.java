/*
 * Turns a string map into FormParams and runs it through the SDK's HttpClient, returning the body
 * text. appendQuery builds the same query onto a URL without sending it.
 */
package org.cyritra.bloc.usercenter.webkit;

import java.util.Map;

import org.cyritra.bloc.http.FormParams;
import org.cyritra.bloc.http.HttpClient;
import org.cyritra.bloc.http.Request;

/**
 * Plain GET and POST calls that return the response body.
 */
public class HttpUtil {

    public static String httpGet(String url, Map<String, String> params) throws Exception {
        // Without usePost, the request goes out with the builder's default method.
        return execute(new Request.RequestBuilder().setUrl(url).setParams(toParams(params)));
    }

    public static String httpPost(String url, Map<String, String> params) throws Exception {
        return execute(new Request.RequestBuilder().setUrl(url).setParams(toParams(params)).usePost());
    }

    /**
     * The url with the params as its query, joined the way a GET request sends them.
     */
    public static String appendQuery(String url, Map<String, String> params) {
        String query = toParams(params).toString();
        // Empty params leave the url unchanged, with no trailing question mark.
        if (query.length() == 0) {
            return url;
        }
        // A url that already has a query gets & instead, e.g. with a query of b=2, a?x=1 becomes
        // a?x=1&b=2 and a becomes a?b=2.
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static FormParams toParams(Map<String, String> params) {
        FormParams.Builder builder = new FormParams.Builder();
        // Entries are added in the map's iteration order; a null map throws NullPointerException.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.put(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    private static String execute(Request.RequestBuilder builder) throws Exception {
        return new HttpClient().withRequest(builder.build()).execute().getBodyString();
    }
}
