/*
 * Encodes keys and values with URLEncoder in UTF-8 and joins the pairs with '&'. An empty map
 * gives "".
 */
package org.cyritra.bloc.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in insertion order. toString gives the url-encoded form "k1=v1&k2=v2" that
 * a GET query and a form POST body both use.
 */
public class Params {
    /**
     * Protected so that subclasses, such as the FormParams builder, fill this map directly.
     */
    protected Map<String, Object> params = new LinkedHashMap<String, Object>();

    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // '&' goes before every pair but the first.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // String.valueOf turns a null value into "null", and URLEncoder turns a space into
                // '+'. For example, {"q": "a b", "n": 1} gives "q=a+b&n=1".
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not reached
            // in practice.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
