// Stand-in for Kalle's Url (com.yanzhenjie.kalle): a URL string plus UTF-8 URL-encoded query parameters.
package com.yanzhenjie.kalle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class Url {

    private final String url;

    private Url(String url) {
        this.url = url;
    }

    /** Starts from a URL that may already hold a query; that query is kept as it is. */
    public static Builder newBuilder(String url) {
        return new Builder(url);
    }

    @Override
    public String toString() {
        return url;
    }

    public static final class Builder {

        private final StringBuilder url;
        private boolean hasQuery;

        private Builder(String url) {
            this.url = new StringBuilder(url);
            this.hasQuery = url.indexOf('?') >= 0;
        }

        public Builder addQuery(String key, String value) {
            // Pairs are appended to the raw string, after any '#' fragment too, and a '?' anywhere
            // counts as an existing query. Kalle's own builder instead parses the URL into parts.
            url.append(hasQuery ? '&' : '?').append(encode(key)).append('=').append(encode(value));
            hasQuery = true;
            return this;
        }

        public Builder addQuery(String key, int value) {
            return addQuery(key, Integer.toString(value));
        }

        public Builder addQuery(String key, long value) {
            return addQuery(key, Long.toString(value));
        }

        public Url build() {
            return new Url(url.toString());
        }

        private static String encode(String s) {
            try {
                return s == null ? "" : URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        }
    }
}
