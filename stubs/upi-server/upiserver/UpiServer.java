/*
 * Stand-in for the bank's UPI service (POST /UPIService/JSON) and its bill-payment API (POST /BPSAPI/...),
 * which cannot be had here. It serves HTTPS on 127.0.0.1:443 with the key pair whose certificate the app
 * carries in R.raw.ubi and R.raw.ippb_publickey, opens the envelopes exactly as app.util.CryptoUtil seals
 * them, and answers each operation from its own state (Bank). Started in-process by the tests, or for a
 * person with the README command (main).
 */
package upiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.MGF1ParameterSpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class UpiServer {
    public static final int PORT = 443;
    private static final char[] PASS = "upi-server".toCharArray();
    private static final Provider BC = new BouncyCastleProvider();

    /** The service's state: users, devices, accounts, payees, transactions, billers ... */
    public final Bank bank;
    private final KeyStore keys;
    private HttpsServer server;

    private UpiServer(KeyStore keys) {
        this.keys = keys;
        bank = new Bank(this);
    }

    /**
     * Starts the service on 127.0.0.1:443. Make it after Robolectric has set up (inside the test),
     * so that its TLS runs on the same security provider as the app's.
     */
    public static UpiServer start() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(home().resolve("server.p12"))) {
            keys.load(in, PASS);
        }
        UpiServer upi = new UpiServer(keys);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        upi.server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        upi.server.setHttpsConfigurator(new HttpsConfigurator(tls));
        upi.server.createContext("/UPIService/JSON", upi::serveUpi);
        upi.server.createContext("/BPSAPI/", upi::serveBps);
        upi.server.start();
        return upi;
    }

    public void stop() {
        server.stop(0);
    }

    /** The folder of this stand-in (server.p12, hosts), from the build's base directory. */
    static Path home() {
        Path here = Paths.get("stubs", "upi-server");
        return Files.isDirectory(here) ? here : Paths.get(System.getProperty("user.dir"));
    }

    /** {"req":{"MetaData": AES(json, MsgId), "MetaInfo": RSA(MsgId), "DeviceType", "operationName"}} */
    private void serveUpi(HttpExchange exchange) throws IOException {
        String reply;
        try {
            JSONObject req = new JSONObject(read(exchange)).getJSONObject("req");
            String msgId = rsaDecrypt(req.getString("MetaInfo"));
            JSONObject inner = new JSONObject(aes(Cipher.DECRYPT_MODE, req.getString("MetaData"), msgId));
            if (inner.length() == 1 && inner.has("req")) {
                inner = inner.getJSONObject("req");
            }
            // the inner operationName names the job (OTPVerify goes out under the outer name ListRegPayee)
            String op = new Request(inner).get("operationName");
            op = op.isEmpty() ? req.optString("operationName") : op;
            JSONObject ret = bank.upi(op, new Request(inner), msgId);
            reply = new JSONObject().put("Response", aes(Cipher.ENCRYPT_MODE, new JSONObject().put("return", ret).toString(), msgId)).toString();
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 400, "{}");
            return;
        }
        send(exchange, 200, reply);
    }

    /** {"req1": RSA(msgId), "req2": AES({"request":{"header","body"}}, msgId), "req3", "DeviceType"} (or RSA(msgId) in req3); reply in req2 */
    private void serveBps(HttpExchange exchange) throws IOException {
        String reply;
        try {
            JSONObject body = new JSONObject(read(exchange));
            String msgId;
            try {
                msgId = rsaDecrypt(body.getString("req1"));
            } catch (Exception sealedInReq3) {
                // the other envelope the app builds: req1 = req2 = AES(json), req3 = RSA(msgId)
                msgId = rsaDecrypt(body.getString("req3"));
            }
            JSONObject request = new JSONObject(aes(Cipher.DECRYPT_MODE, body.getString("req2"), msgId));
            String path = exchange.getRequestURI().getPath();
            JSONObject answer = bank.bps(path.substring(path.lastIndexOf('/') + 1), request.getJSONObject("request"));
            reply = new JSONObject().put("req2", aes(Cipher.ENCRYPT_MODE, answer.toString(), msgId)).toString();
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 400, "{}");
            return;
        }
        send(exchange, 200, reply);
    }

    private static String read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** RSA/ECB/OAEPWithSHA-256AndMGF1Padding, as the app seals the MsgId (MGF1 on SHA-256, or SHA-1 as the JDK does). */
    String rsaDecrypt(String base64) throws Exception {
        PrivateKey key = privateKey();
        byte[] sealed = Base64.getMimeDecoder().decode(base64);
        for (MGF1ParameterSpec mgf : new MGF1ParameterSpec[] {MGF1ParameterSpec.SHA256, MGF1ParameterSpec.SHA1}) {
            try {
                Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPPadding", BC);
                rsa.init(Cipher.DECRYPT_MODE, key, new OAEPParameterSpec("SHA-256", "MGF1", mgf, PSource.PSpecified.DEFAULT));
                return new String(rsa.doFinal(sealed), StandardCharsets.UTF_8);
            } catch (javax.crypto.BadPaddingException e) {
                // try the other MGF1 digest
            }
        }
        throw new IllegalArgumentException("MetaInfo does not open with the service key");
    }

    /** RSA without padding on a decimal number (e = 65537), as app.util.RsaEncryptor seals the login PIN at registration. */
    BigInteger rsaOpen(String decimal) throws Exception {
        RSAPrivateKey key = (RSAPrivateKey) privateKey();
        return new BigInteger(decimal).modPow(key.getPrivateExponent(), key.getModulus());
    }

    PrivateKey privateKey() throws Exception {
        return (PrivateKey) keys.getKey("upi-server", PASS);
    }

    /** The service's public key, X.509-encoded in Base64: what the app keeps as rsaPuk. */
    String publicKey() throws Exception {
        return Base64.getEncoder().encodeToString(keys.getCertificate("upi-server").getPublicKey().getEncoded());
    }

    /** AES/GCM with a zero 16-byte IV, the key being the MsgId's UTF-8 bytes (its last 32 of 35 characters). */
    static String aes(int mode, String text, String msgId) throws Exception {
        String key = msgId.length() == 35 ? msgId.substring(3) : msgId;
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding", BC);
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new GCMParameterSpec(128, new byte[16]));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** For a person: serves until stopped (needs the hosts file, see README). */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("UPI service stand-in on https://127.0.0.1:" + PORT + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }
}
