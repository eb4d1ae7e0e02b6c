// Stand-in for Kalle (com.yanzhenjie.kalle): entry point for form/multipart POST, downloads and cancel by tag.
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.download.UrlDownload;
import com.yanzhenjie.kalle.simple.SimpleBodyRequest;

import javax.net.ssl.SSLSocketFactory;

public final class Kalle {

    private Kalle() {
    }

    /** Trusts the given factory's certificates for https; null means the JVM's default trust store. */
    public static void setSSLSocketFactory(SSLSocketFactory factory) {
        Work.sslSocketFactory = factory;
    }

    public static SimpleBodyRequest post(String url) {
        return new SimpleBodyRequest(url);
    }

    /** Cancels every running request that was given this tag. */
    public static void cancel(Object tag) {
        Work.cancel(tag);
    }

    public static final class Download {

        private Download() {
        }

        public static UrlDownload get(String url) {
            return new UrlDownload(url);
        }
    }
}
