// Stand-in for Kalle (com.yanzhenjie.kalle): runs a request off the main thread, keeps it by tag.
package com.yanzhenjie.kalle;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** One request: the transfer runs on a worker thread, every callback on the main thread. */
public abstract class Work implements Canceller {
    static volatile SSLSocketFactory sslSocketFactory;
    private static final Map<Object, List<Work>> TAGGED = new HashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "kalle");
        thread.setDaemon(true);
        return thread;
    });

    private final Object tag;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    protected Work(Object tag) {
        this.tag = tag;
    }

    /** Does the transfer and returns the callback that hands over its result. */
    protected abstract Runnable execute() throws Exception;

    protected abstract void onException(Exception e);

    protected abstract void onCancel();

    protected abstract void onEnd();

    public Canceller start() {
        if (tag != null) {
            synchronized (TAGGED) {
                List<Work> works = TAGGED.get(tag);
                if (works == null) {
                    works = new ArrayList<>();
                    TAGGED.put(tag, works);
                }
                works.add(this);
            }
        }
        EXECUTOR.execute(this::run);
        return this;
    }

    private void run() {
        Runnable result = null;
        Exception error = null;
        try {
            result = execute();
        } catch (Exception e) {
            error = e;
        }
        untag();
        final Runnable done = result;
        final Exception failure = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancelled) {
                onCancel();
            } else if (failure != null) {
                onException(failure);
            } else {
                done.run();
            }
            onEnd();
        });
    }

    /** Posts a callback to the main thread unless the request is cancelled by then. */
    protected void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!cancelled) {
                callback.run();
            }
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    static void cancel(Object tag) {
        List<Work> works;
        synchronized (TAGGED) {
            works = TAGGED.remove(tag);
        }
        if (works != null) {
            for (Work work : works) {
                work.cancel();
            }
        }
    }

    private void untag() {
        if (tag != null) {
            synchronized (TAGGED) {
                List<Work> works = TAGGED.get(tag);
                if (works != null && works.remove(this) && works.isEmpty()) {
                    TAGGED.remove(tag);
                }
            }
        }
    }

    protected HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        SSLSocketFactory factory = sslSocketFactory;
        if (factory != null && c instanceof HttpsURLConnection) {
            ((HttpsURLConnection) c).setSSLSocketFactory(factory);
        }
        c.setRequestMethod(method);
        c.setConnectTimeout(10000);
        c.setReadTimeout(30000);
        connection = c;
        if (cancelled) {
            throw new IOException("Canceled");
        }
        return c;
    }

    protected static String read(InputStream in, String contentType) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        Charset charset = Charset.forName("UTF-8");
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    charset = Charset.forName(p.substring(8).replace("\"", ""));
                }
            }
        }
        return new String(out.toByteArray(), charset);
    }
}
