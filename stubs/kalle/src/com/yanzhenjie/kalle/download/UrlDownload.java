// Stand-in for Kalle (com.yanzhenjie.kalle.download): a GET that saves the answer into a folder.
package com.yanzhenjie.kalle.download;

import com.yanzhenjie.kalle.Canceller;
import com.yanzhenjie.kalle.Work;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLDecoder;

public class UrlDownload {
    private final String url;
    private String directory;
    private Download.ProgressBar progressBar;

    public UrlDownload(String url) {
        this.url = url;
    }

    public UrlDownload directory(String directory) {
        this.directory = directory;
        return this;
    }

    public UrlDownload onProgress(Download.ProgressBar progressBar) {
        this.progressBar = progressBar;
        return this;
    }

    /** Saves the file under the last segment of the URL's path; onFinish gets its path. */
    public Canceller perform(final Callback callback) {
        callback.onStart();
        return new Work(null) {
            @Override
            protected Runnable execute() throws Exception {
                HttpURLConnection c = open(url, "GET");
                int code = c.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " " + c.getResponseMessage());
                }
                String path = c.getURL().getPath();
                String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
                File folder = new File(directory);
                folder.mkdirs();
                final File file = new File(folder, name.isEmpty() ? "download" : name);
                long total = c.getContentLength();
                long start = System.currentTimeMillis();
                long count = 0;
                int percent = -1;
                byte[] buffer = new byte[8192];
                // The file name comes only from the last segment of the final URL path, falling
                // back to "download"; Kalle first looks at the response's Content-Disposition
                // header.
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        count += n;
                        int now = total > 0 ? (int) (count * 100 / total) : 0;
                        if (now != percent && progressBar != null) {
                            percent = now;
                            final int progress = now;
                            final long bytes = count;
                            final long speed = count * 1000 / Math.max(1, System.currentTimeMillis() - start);
                            post(() -> progressBar.onProgress(progress, bytes, speed));
                        }
                    }
                }
                return () -> callback.onFinish(file.getAbsolutePath());
            }

            @Override
            protected void onException(Exception e) {
                callback.onException(e);
            }

            @Override
            protected void onCancel() {
                callback.onCancel();
            }

            @Override
            protected void onEnd() {
                callback.onEnd();
            }
        }.start();
    }
}
