// Stand-in for Kalle (com.yanzhenjie.kalle.simple): a POST of form fields, multipart when a file is added.
package com.yanzhenjie.kalle.simple;

import com.yanzhenjie.kalle.Canceller;
import com.yanzhenjie.kalle.FileBinary;
import com.yanzhenjie.kalle.Work;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SimpleBodyRequest {
    private final String url;
    private final List<String[]> params = new ArrayList<>();
    private final Map<String, FileBinary> binaries = new LinkedHashMap<>();
    private Object tag;

    public SimpleBodyRequest(String url) {
        this.url = url;
    }

    public SimpleBodyRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public SimpleBodyRequest param(String key, String value) {
        params.add(new String[]{key, value == null ? "" : value});
        return this;
    }

    public SimpleBodyRequest binary(String key, FileBinary binary) {
        binaries.put(key, binary);
        return this;
    }

    /** Sends the request; the body is handed over as a String. */
    @SuppressWarnings("unchecked")
    public <S> Canceller perform(final SimpleCallback<S> callback) {
        return new Work(tag) {
            @Override
            protected Runnable execute() throws Exception {
                HttpURLConnection c = open(url, "POST");
                c.setDoOutput(true);
                String boundary = binaries.isEmpty() ? null : "kalle" + UUID.randomUUID().toString().replace("-", "");
                c.setRequestProperty("Content-Type", boundary == null
                        ? "application/x-www-form-urlencoded; charset=utf-8" : "multipart/form-data; boundary=" + boundary);
                try (OutputStream out = new BufferedOutputStream(c.getOutputStream())) {
                    if (boundary == null) {
                        writeForm(out);
                    } else {
                        writeMultipart(out, boundary);
                    }
                }
                int code = c.getResponseCode();
                final String body = read(code >= 400 ? c.getErrorStream() : c.getInputStream(), c.getContentType());
                final String failed = code >= 200 && code < 300 ? null : code + " " + c.getResponseMessage();
                // The raw body text is cast unchecked to S, and a non-2xx answer becomes the
                // status code and message with its body dropped; Kalle instead passes the response
                // through a Converter, which builds both the succeed and the failed value.
                return () -> callback.onResponse(new SimpleResponse<>(failed == null ? (S) body : null, failed));
            }

            @Override
            protected void onException(Exception e) {
                callback.onException(e);
            }

            // Cancel and end reach no callback here, and onStart is never called, while Kalle's
            // SimpleCallback has onStart, onCancel and onEnd and the request calls them.
            @Override
            protected void onCancel() {
            }

            @Override
            protected void onEnd() {
            }
        }.start();
    }

    private void writeForm(OutputStream out) throws Exception {
        StringBuilder body = new StringBuilder();
        for (String[] p : params) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
        }
        out.write(body.toString().getBytes("UTF-8"));
    }

    private void writeMultipart(OutputStream out, String boundary) throws Exception {
        for (String[] p : params) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n"
                    + "Content-Type: text/plain; charset=utf-8\r\n\r\n" + p[1] + "\r\n").getBytes("UTF-8"));
        }
        byte[] buffer = new byte[8192];
        for (Map.Entry<String, FileBinary> entry : binaries.entrySet()) {
            FileBinary binary = entry.getValue();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + binary.getFile().getName() + "\"\r\nContent-Type: " + binary.contentType()
                    + "\r\n\r\n").getBytes("UTF-8"));
            try (InputStream in = new FileInputStream(binary.getFile())) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }
}
