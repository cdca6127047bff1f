/*
 * X509TrustManager that forwards server certificate checks to the trust manager held in
 * AppUtils2.trustManager and reports no accepted issuers.
 */
package app.util;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class DelegatingTrustManager implements X509TrustManager {
    /**
     * Read once per instance, so later changes to AppUtils2.trustManager do not reach instances
     * already built.
     */
    private final X509TrustManager defaultTrustManager = AppUtils2.trustManager;

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
