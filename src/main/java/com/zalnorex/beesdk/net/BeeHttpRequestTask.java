/*
 * Sends one HTTP POST of form parameters to a URL and reports the reply. setParams encodes a map
 * as a URL-encoded form, prepare turns that form into UTF-8 bytes, and execute calls prepare if
 * needed and posts the bytes on a shared thread pool. The reply text, or null after any I/O
 * failure, is handed to the listener on the main looper together with an error code. setParams
 * must come before execute; calling it again clears the prepared bytes so the next execute encodes
 * the new form.
 */
package com.zalnorex.beesdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalnorex.beesdk.utils.BeeSdkLog;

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

/**
 * One POST of form parameters to a server. The request runs on a background thread; its reply, or
 * TIMEOUT when the server can't be reached in time, goes to the listener on the main thread.
 */
public class BeeHttpRequestTask {
    /**
     * This code is reported for any failed request, not only a timeout.
     */
    public static final int TIMEOUT = -3322;
    /**
     * The limit applies separately to connecting and to each read, so a whole request can take
     * longer than 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * All tasks share this pool, which creates threads as needed and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final WebTaskListener listener;
    private final int taskId;
    /**
     * The form starts empty, so an execute without setParams posts an empty body.
     */
    private String params = "";
    /**
     * A null body means the request is not yet prepared; setParams sets it back to null.
     */
    private byte[] body;

    /**
     * The context is not stored or used.
     */
    public BeeHttpRequestTask(Context context, WebTaskListener listener, int taskId) {
        this.listener = listener;
        this.taskId = taskId;
    }

    /**
     * Encodes the parameters as a form; a null value is sent empty.
     */
    public void setParams(Map<String, String> map) throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        // Pairs follow the map's iteration order, which a HashMap does not fix. For example,
        // {"a":"x y","k":null} encodes to a=x+y&k= in some order.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        }
        params = form.toString();
        // Without this reset, a prepared task would keep posting the bytes of the old form.
        body = null;
    }

    /**
     * Readies the request body from the parameters.
     */
    public void prepare() {
        try {
            // Every Java platform must support UTF-8, so the fallback to the default charset is
            // not reached in practice.
            body = params.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            body = params.getBytes();
        }
    }

    /**
     * Does the same as execute.
     */
    public void request(String url) {
        execute(url);
    }

    public void execute(final String url) {
        // Bytes prepared earlier are reused, so a second execute posts the same body again.
        if (body == null) {
            prepare();
        }
        // The local copy fixes the bytes for this request, so a later setParams or prepare does
        // not change a request that is already queued.
        final byte[] data = body;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    // result stays null when post throws, and the failure is logged with the task
                    // id.
                    result = post(url, data);
                } catch (IOException e) {
                    BeeSdkLog.e("BeeHttpRequestTask", "request " + taskId + " failed: " + e);
                }
                final String reply = result;
                // The reply is posted to the main looper so the listener can touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The error code depends only on whether there is a reply: null gives
                        // TIMEOUT, and any body, even an empty one, gives 0.
                        listener.onWebTaskFinish(taskId, reply, reply == null ? TIMEOUT : 0);
                    }
                });
            }
        });
    }

    private static String post(String url, byte[] data) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // try-with-resources closes the request stream before the reply is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            // HttpURLConnection throws IOException here for a status of 400 or higher, so such
            // replies reach the listener as TIMEOUT.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    reply.write(buffer, 0, n);
                }
                // The reply is decoded as UTF-8 whatever charset the server declares.
                return reply.toString("UTF-8");
            }
        } finally {
            // Runs after both a returned reply and a thrown exception.
            connection.disconnect();
        }
    }
}
