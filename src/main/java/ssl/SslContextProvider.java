/*
 * Builds one SSLContext lazily and caches it in a static field. The method is synchronized so that
 * concurrent first calls cannot both build it. Only trust managers are set, so the context checks
 * servers against the keystore's certificates but offers no client certificate.
 */
package ssl;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.vellanix.ippbpsp.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS context for the app's requests: it trusts the certificates of the app's keystore, the copy of
 * R.raw.ubi at getFilesDir()+"ipbpsp" (opened with R.string.library_name, as CryptoUtil and
 * CertificateInstaller open it).
 */
public final class SslContextProvider {

    private static SSLContext sslContext;

    private SslContextProvider() { }

    public static synchronized SSLContext getSslContext(Context context) throws GooglePlayServicesRepairableException,
            GooglePlayServicesNotAvailableException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException {
        // The field is assigned only after init succeeds, so a failed build leaves it null and the
        // next call retries from the file.
        if (sslContext == null) {
            try (InputStream in = new FileInputStream(context.getFilesDir() + "ipbpsp")) {
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(in, context.getString(R.string.library_name).toCharArray());
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(null, tmf.getTrustManagers(), null);
                sslContext = ctx;
            } catch (KeyStoreException | NoSuchAlgorithmException | IOException e) {
                throw e;
            } catch (GeneralSecurityException e) {
                throw new KeyStoreException(e);
            }
        }
        return sslContext;
    }
}
