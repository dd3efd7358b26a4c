/*
 * Turns a method, a URL and a parameter map into a blocking HttpURLConnection call that runs on a
 * shared static pool, then unpacks the JSON reply for a single listener. The factories pick the
 * kind of listener, setHeaderMap optionally adds headers, and execute queues send. send gets the
 * body from request, which builds its query text with encode.
 */
package info.ixdatro.android.nbaselibrary.base;

import com.google.gson.Gson;

import info.ixdatro.android.nbaselibrary.app.AppError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Base of the HTTP commands: get/post build a request, setHeaderMap adds headers, execute sends it
 * on a pool of five worker threads. The server answers {code, message, data}; code 0 is success.
 * Listeners are called on the worker thread (inMain is false).
 */
public class NBaseAction {

    /**
     * Ten seconds in milliseconds, used as both the connect timeout and the read timeout in
     * request(). The read timeout applies to each wait for data, so a whole request can take
     * longer than this.
     */
    private static final int TIMEOUT = 1000 * 10;

    /**
     * Shared by every HttpRequest, so at most five requests run at once and later ones wait in the
     * pool's queue. Daemon threads do not keep the process alive, so work still queued can be
     * dropped when the process exits.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(5, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "nbase-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    public interface HttpActionStringListener {
        /**
         * The whole response body.
         */
        void success(String s);

        void error(int errorCode, String message, boolean inMain);
    }

    public interface HttpActionDataListener<T> {
        /**
         * The response's data, read into the requested class.
         */
        void success(T data);

        void error(int errorCode, String message, boolean inMain);
    }

    public static HttpRequest get(String url, Map<String, Object> params, HttpActionStringListener listener) {
        return new HttpRequest("GET", url, params, null, listener, null);
    }

    public static <T> HttpRequest get(Class<T> cls, String url, HttpActionDataListener<T> listener) {
        return new HttpRequest("GET", url, null, cls, null, listener);
    }

    public static HttpRequest post(String url, Map<String, Object> params, HttpActionStringListener listener) {
        return new HttpRequest("POST", url, params, null, listener, null);
    }

    public static <T> HttpRequest post(Class<T> cls, String url, Map<String, Object> params, HttpActionDataListener<T> listener) {
        return new HttpRequest("POST", url, params, cls, null, listener);
    }

    /**
     * The factories set exactly one of stringListener and dataListener, and set cls only together
     * with dataListener. Both send and error depend on that pairing.
     */
    public static class HttpRequest {
        private final String method;
        private final String url;
        private final Map<String, Object> params;
        private final Class<?> cls;
        private final HttpActionStringListener stringListener;
        @SuppressWarnings("rawtypes")
        private final HttpActionDataListener dataListener;
        /**
         * The only mutable field. request() reads it on the pool thread, so set it before calling
         * execute(); null means no extra headers are sent.
         */
        private Map<String, String> headerMap;

        HttpRequest(String method, String url, Map<String, Object> params, Class<?> cls,
                    HttpActionStringListener stringListener, HttpActionDataListener<?> dataListener) {
            this.method = method;
            this.url = url;
            this.params = params;
            this.cls = cls;
            this.stringListener = stringListener;
            this.dataListener = dataListener;
        }

        public HttpRequest setHeaderMap(Map<String, String> headerMap) {
            this.headerMap = headerMap;
            return this;
        }

        public void execute() {
            POOL.execute(new Runnable() {
                @Override
                public void run() {
                    send();
                }
            });
        }

        @SuppressWarnings("unchecked")
        private void send() {
            String body;
            try {
                body = request();
            } catch (IOException e) {
                error(AppError.ERROR_NETWORK_ERROR, String.valueOf(e.getMessage()));
                return;
            }
            JSONObject json;
            try {
                json = new JSONObject(body);
            } catch (JSONException e) {
                // The raw body becomes the error message, so the caller can see what non-JSON text
                // came back.
                error(AppError.ERROR_DATA_ERROR, body);
                return;
            }
            // A missing code counts as 0, so an object such as {} passes this check. A string
            // listener then gets success with {}, while a data listener gets the empty-data error.
            int code = json.optInt("code", 0);
            if (code != 0) {
                error(code, json.optString("message"));
                return;
            }
            // String listeners get the whole body and skip the data checks, so a reply with no
            // data still counts as a success for them.
            if (stringListener != null) {
                stringListener.success(body);
                return;
            }
            Object data = json.opt("data");
            if (data == null || data == JSONObject.NULL) {
                error(AppError.ERROR_DATA_EMPTY_ERROR, json.optString("message"));
                return;
            }
            Object bean;
            try {
                // Converts the JSON text of data into cls with a new Gson each time. Gson reports
                // parse and mapping failures as runtime exceptions, which are caught here.
                bean = new Gson().fromJson(data.toString(), cls);
            } catch (RuntimeException e) {
                error(AppError.ERROR_DATA_ERROR, String.valueOf(e.getMessage()));
                return;
            }
            if (dataListener != null) {
                dataListener.success(bean);
            }
        }

        private void error(int code, String message) {
            // The error goes to whichever listener the factory set. The flag is false because this
            // code runs on a pool thread.
            if (stringListener != null) {
                stringListener.error(code, message, false);
            } else if (dataListener != null) {
                dataListener.error(code, message, false);
            }
        }

        private String request() throws IOException {
            String query = encode(params);
            String target = url;
            // Only GET puts the query in the URL, and an empty query leaves the URL unchanged. For
            // example, a url ending in ?x=1 with the param b=2 becomes ...?x=1&b=2, while a url
            // with no ? gets ?b=2 appended.
            if ("GET".equals(method) && query.length() > 0) {
                target += (url.contains("?") ? "&" : "?") + query;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                connection.setRequestMethod(method);
                // Caller headers are set first, so for POST a Content-Type taken from headerMap is
                // replaced by the form type set just below.
                if (headerMap != null) {
                    for (Map.Entry<String, String> header : headerMap.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                if ("POST".equals(method)) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(query.getBytes("UTF-8"));
                    out.close();
                }
                int status = connection.getResponseCode();
                // Any status outside 200 to 299 becomes an IOException, which send reports as a
                // network error without reading the body.
                if (status < 200 || status >= 300) {
                    throw new IOException("HTTP " + status);
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Copies the stream in 4096-byte chunks until read returns -1, then decodes the
                // bytes as UTF-8 whatever charset the server declares.
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                return bytes.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        }

        /**
         * Form-encodes params in the map's iteration order. Null values are dropped, keys and
         * values are URL-encoded as UTF-8 with a space becoming +, and values that are not strings
         * go through String.valueOf. For example, q="a b", n=null, k=1 gives q=a+b&k=1, and a null
         * map gives an empty string.
         */
        private static String encode(Map<String, Object> params) throws UnsupportedEncodingException {
            StringBuilder sb = new StringBuilder();
            if (params == null) {
                return "";
            }
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            return sb.toString();
        }
    }
}
