/*
 * Loads a keystore bundled as a raw resource and builds a TLSv1.2 socket factory whose trust
 * manager records the chain each server presents. It then handshakes with the configured host on
 * an AsyncTask so that chain can be captured. initialize must run first, because it sets the
 * static host, port, keyStore, trustManager and socketFactory that CertFetchTask reads. After a
 * handshake that passes validation, the task picks one certificate from the recorded chain and
 * adds it to the keystore under the host name. It then writes the whole keystore to a file beside
 * the app's files directory, which CryptoUtil reloads with the same resource password.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;

import com.vellanix.ippbpsp.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Objects;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class CertificateInstaller {
    private static final char[] HEXDIGITS = "0123456789abcdef".toCharArray();
    /**
     * Shared static state: initialize writes it and CertFetchTask reads it, and a second
     * initialize call replaces all of it.
     */
    public static KeyStore keyStore;
    public static X509Certificate certificate;
    public static String host;
    public static PinningTrustManager trustManager;
    public static SSLSocketFactory socketFactory;
    Context context;
    public static int port;

    /**
     * Returns without doing anything unless args holds one or two entries: args[0] is host or
     * host:port, and the optional args[1] goes into keyPassword. Checked exceptions from loading
     * the keystore and setting up TLS propagate to the caller, and the background fetch starts
     * only once every step has succeeded.
     */
    public final void initialize(final String[] args, final Context context) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        String keyPassword = null;
        InputStream fileStream;
        SSLContext sslContext;
        TrustManagerFactory tmFactory;
        X509TrustManager systemTrustManager;
        this.context = context;

        // Expect "host[:port]" and an optional second argument
        if (args.length != 1 && args.length != 2)
            return;

        String[] hostPort = args[0].split(":");
        host = hostPort[0];
        // Without a port the default is 443, while "host:8443" gives port 8443; a non-numeric port
        // throws NumberFormatException.
        port = hostPort.length == 1 ? 443 : Integer.parseInt(hostPort[1]);
        if (args.length != 1)
            keyPassword = args[1];

        // Load the bundled keystore
        fileStream = context.getResources().openRawResource(R.raw.ubi);
        keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // The keystore password is the text of R.string.library_name, and the same password is
        // used when the task stores the updated keystore and when CryptoUtil reloads it.
        keyStore.load(fileStream, this.context.getResources().getString(R.string.library_name).toCharArray());
        fileStream.close();

        // Setup the TLS context
        sslContext = SSLContext.getInstance("TLSv1.2");
        // The platform trust manager is initialised from the bundled keystore, so server chains
        // are validated against the certificates it holds, and the first manager returned is cast
        // to X509TrustManager.
        tmFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmFactory.init(keyStore);
        systemTrustManager = (X509TrustManager) tmFactory.getTrustManagers()[0];
        // Wrapping lets the task read the chain seen during the handshake while the delegate still
        // makes the trust decision.
        trustManager = new PinningTrustManager(systemTrustManager);
        sslContext.init(null, new TrustManager[] { trustManager },null);
        socketFactory = sslContext.getSocketFactory();
        AppUtils2.trustManager = systemTrustManager;
        // The task runs in the background, so when initialize returns, certificate and the stored
        // file may not exist yet.
        new CertFetchTask().execute(new String[0]);


    }


    /**
     * Inner, non-static task that needs its CertificateInstaller's context; every failure is
     * logged through AppUtils2.logError and the result is always null.
     */
    public final class CertFetchTask extends AsyncTask {


        @Override
        protected final Object doInBackground(Object[] params) {

            File file;
            OutputStream out;
            BufferedReader b;
            int certNumber;

            String[] urls = (String[]) params;
            // Open SSL socket to the server
            try {
                SSLSocket socket = (SSLSocket) socketFactory.createSocket(host, port);
                socket.setEnabledProtocols(new String[] {"TLSv1.2"});
                // Reads on the socket time out after 10 seconds.
                socket.setSoTimeout(10000);
                try {
                    // The handshake calls checkServerTrusted, which sets trustManager.chain; only
                    // the chain is needed, so the socket is closed at once. A chain the delegate
                    // rejects ends in the SSLException branch and nothing is stored.
                    socket.startHandshake();
                    socket.close();
                } catch (SSLException e) {
                    AppUtils2.logError(e);
                    return null;
                }

                // Get the servers cert(s)
                X509Certificate[] serverCerts = trustManager.chain;
                // chain stays null until some handshake reaches checkServerTrusted, and it holds
                // whatever the latest handshake recorded.
                if (serverCerts != null) {
                    // Get user to choose cert
                    b = new BufferedReader(new InputStreamReader(System.in));
                    MessageDigest sha1 = MessageDigest.getInstance("SHA1");

                    certNumber = 0;
                    for (int i = 0; i < serverCerts.length; i++) {
                        sha1.update(serverCerts[i].getEncoded());
                    }

                    // The index is read from standard input as a 1-based number, so "2" selects
                    // serverCerts[1]. A null or empty line keeps index 0, the first certificate
                    // presented, and a non-numeric line ends the task without storing anything.
                    String line = b.readLine();

                    if (line != null)
                        try {
                            if (line.length() != 0)
                                certNumber = Integer.parseInt(line) - 1;
                        }
                        catch (NumberFormatException e) {
                            return null;
                        }

                    // An input of "0" gives index -1, and a number larger than the chain length
                    // also falls outside it; both throw ArrayIndexOutOfBoundsException, which the
                    // outer catch logs.
                    certificate = serverCerts[certNumber];
                    Objects.toString(certificate);

                    final X509TrustManager delegate = AppUtils2.trustManager;
                    // Stored with the host as alias, replacing any entry under that alias in the
                    // in-memory keystore.
                    keyStore.setCertificateEntry(host, certificate);

                    // The name is appended to the files directory path with no separator, so the
                    // file sits beside that directory in its parent; CryptoUtil builds the same
                    // path.
                    file = new File(context.getFilesDir()+"ipbpsp");
                    // Both branches overwrite any earlier file with the full keystore; when the
                    // file is missing, the first one also creates the parent directories.
                    if(!file.exists()) {
                        file.getParentFile().mkdirs();
                        out = new FileOutputStream(file);
                        keyStore.store(out, context.getResources().getString(R.string.library_name).toCharArray());
                    }
                    else {
                        out = new FileOutputStream(file);
                        keyStore.store(out, context.getResources().getString(R.string.library_name).toCharArray());
                    }
                    out.close();
                }
            } catch (Exception e) {
                AppUtils2.logError(e);
            }

            return null;
        }


        @Override
        protected final void onPostExecute(Object o) {
            // o is always null here, and null casts to String without error.
            super.onPostExecute((String)o);
        }


        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * Records each presented server chain in chain and then leaves the trust decision to the
     * wrapped manager. The client check and getAcceptedIssuers throw
     * UnsupportedOperationException, so this manager serves only outgoing server checks.
     */
    private static final class PinningTrustManager implements X509TrustManager {

        private final X509TrustManager delegate;
        private X509Certificate[] chain;


        PinningTrustManager(X509TrustManager delegate) {
            this.delegate = delegate;
        }


        @Override
        public final void checkClientTrusted(X509Certificate[] certificates, String s) {
            throw new UnsupportedOperationException();
        }


        @Override
        public final void checkServerTrusted(X509Certificate[] certificates, String s)
                throws CertificateException {
            // Remember the chain the server presented before delegating the check
            chain = certificates;

            // If the delegate rejects the chain, its CertificateException fails the handshake, but
            // chain still holds the rejected certificates.
            delegate.checkServerTrusted(certificates, s);
        }


        @Override
        public final X509Certificate[] getAcceptedIssuers() {
            throw new UnsupportedOperationException();
        }
    }
}
