// Stand-in for the Kalle HTTP client (com.yanzhenjie.kalle.Kalle): synchronous GET/POST over HttpURLConnection.
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Kalle {

    /**
     * Both timeouts are fixed at 10 s and cannot be changed, unlike Kalle, whose config sets the
     * connect and read timeouts.
     */
    private static final int TIMEOUT_MS = 10000;

    private Kalle() {
    }

    public static Api get(Url url) {
        return new Api(url, "GET");
    }

    /** POST sends the query in the URL and an empty body. */
    public static Api post(Url url) {
        return new Api(url, "POST");
    }

    public static final class Api {

        private final Url url;
        private final String method;

        private Api(Url url, String method) {
            this.url = url;
            this.method = method;
        }

        /** Runs the request on the calling thread; the body is read as UTF-8 text (only String.class is supported). */
        public <S, F> SimpleResponse<S, F> perform(Class<S> succeed, Class<F> failed) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url.toString()).openConnection();
                conn.setRequestMethod(method);
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                if ("POST".equals(method)) {
                    conn.setDoOutput(true);
                    conn.setFixedLengthStreamingMode(0);
                    conn.getOutputStream().close();
                }
                int code = conn.getResponseCode();
                boolean ok = code >= 200 && code < 300;
                String body = read(ok ? conn.getInputStream() : conn.getErrorStream());
                return new SimpleResponse<>(code, ok ? succeed.cast(body) : null, ok ? null : failed.cast(body));
            } catch (IOException e) {
                return new SimpleResponse<>(-1, null, failed.cast(String.valueOf(e.getMessage())));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private static String read(InputStream in) throws IOException {
            if (in == null) {
                return "";
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        }
    }
}
