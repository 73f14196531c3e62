/*
 * A header map that keeps the order it was given. The builder copies each value list and drops the
 * null name. getHeader then scans the entries in that order, matching names without regard to
 * case. HttpHeaders shares the builder's map rather than copying it, so headers added through the
 * builder after build also appear in every HttpHeaders it built.
 */
package org.cyritra.bloc.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request or response headers, each name with its values.
 */
public class HttpHeaders {
    /**
     * The same map object as the builder's headers field.
     */
    private final Map<String, List<String>> headers;

    HttpHeaders(HeadersBuilder builder) {
        this.headers = builder.headers;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /**
     * The first value of the header, or null. Names are matched without regard to case.
     */
    public String getHeader(String name) {
        // A linear scan, so with two names that differ only in case, the first in insertion order
        // wins. An entry with an empty list is skipped, so {"content-type": [], "Content-Type":
        // ["text/html"]} gives "text/html". A null name throws NullPointerException.
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey()) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    public static class HeadersBuilder {
        Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();

        /**
         * Takes the headers of a connection. The status line comes under a null name and is left
         * out.
         */
        public HeadersBuilder setHeaders(Map<String, List<String>> fields) {
            // Clearing first makes setHeaders a replacement, while addAll merges.
            headers.clear();
            return addAll(fields);
        }

        public HeadersBuilder addAll(Map<String, List<String>> fields) {
            if (fields != null) {
                for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
                    // The null-named entry is the connection's status line.
                    if (entry.getKey() != null) {
                        // Each list is copied, so later changes to the source map do not reach
                        // these headers. A second name equal to one already present, with the same
                        // case, replaces it.
                        headers.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
                    }
                }
            }
            return this;
        }

        public HttpHeaders build() {
            return new HttpHeaders(this);
        }
    }
}
