/*
 * One shared instance holds settings that other code reads, such as the title bar applying
 * getInstance(). The SSL settings depend on two calls: setInputStream builds a socket factory
 * trusting only the given certificate, and setCertificate switches it on or off. Both push the
 * current choice to Kalle, so either order ends with the same result. A certificate that fails to
 * load leaves the previous factory, null at first, in place.
 */
package co.zenlenix.global;

import android.content.Context;

import co.zenlenix.utils.ByL;

import com.yanzhenjie.kalle.Kalle;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * App-wide settings: debug logging, the title bar's look (resource ids; sizes in dp/sp) and the
 * certificate the HTTP client trusts in release mode.
 */
public class ByConfig {
    private static final ByConfig instance = new ByConfig();
    private boolean debug;
    /**
     * Defaults until a setter runs: 48 for the bar height and 17 for the centre text; the other
     * ints start at 0.
     */
    private int titleBarHeight = 48;
    private int centerTextSize = 17;
    private int centerTextColor;
    private int titleBarBgColor;
    private int blackImg;
    private boolean certificate;
    private SSLSocketFactory sslSocketFactory;

    public static ByConfig init(Context context) {
        return instance;
    }

    public static ByConfig getInstance() {
        return instance;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public int getTitleBarHeight() {
        return titleBarHeight;
    }

    public void setTitleBarHeight(int titleBarHeight) {
        this.titleBarHeight = titleBarHeight;
    }

    public int getCenterTextSize() {
        return centerTextSize;
    }

    public void setCenterTextSize(int centerTextSize) {
        this.centerTextSize = centerTextSize;
    }

    public int getCenterTextColor() {
        return centerTextColor;
    }

    public void setCenterTextColor(int centerTextColor) {
        this.centerTextColor = centerTextColor;
    }

    public int getTitleBarBgColor() {
        return titleBarBgColor;
    }

    public void setTitleBarBgColor(int titleBarBgColor) {
        this.titleBarBgColor = titleBarBgColor;
    }

    public int getBlackImg() {
        return blackImg;
    }

    public void setBlackImg(int blackImg) {
        this.blackImg = blackImg;
    }

    /** true: https trusts only the certificate given to setInputStream (when one was given). */
    public void setCertificate(boolean certificate) {
        this.certificate = certificate;
        // When false, or before any certificate has loaded, Kalle receives null.
        Kalle.setSSLSocketFactory(certificate ? sslSocketFactory : null);
    }

    /** Reads an X.509 certificate (and closes the stream). */
    public void setInputStream(InputStream inputStream) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) creates an empty keystore, so it holds only the one certificate
            // added next.
            keyStore.load(null, null);
            // A stream with no valid X.509 certificate throws CertificateException, which the
            // GeneralSecurityException catch below handles.
            keyStore.setCertificateEntry("server", CertificateFactory.getInstance("X.509").generateCertificate(inputStream));
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            // Null key managers mean no client certificate is offered; the trust managers accept
            // only chains that lead to the loaded certificate.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trust.getTrustManagers(), null);
            sslSocketFactory = context.getSocketFactory();
        } catch (GeneralSecurityException | IOException e) {
            // Only logs; the method does not throw, and sslSocketFactory keeps its earlier value.
            ByL.e("证书读取失败：" + e.getMessage());
        } finally {
            try {
                // Closed whether or not parsing succeeded; a failure to close is ignored.
                inputStream.close();
            } catch (IOException e) {
            }
        }
        // Reapplies the current flag, so a setCertificate(true) made before the certificate
        // arrived now takes effect.
        Kalle.setSSLSocketFactory(certificate ? sslSocketFactory : null);
    }
}
