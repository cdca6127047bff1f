/*
 * Provides static encryption helpers: RSA-OAEP with SHA-256 using a Base64 key passed in, a
 * certificate from a keystore file in app storage, or a PEM bundled as a raw resource; AES-GCM
 * encryption and decryption keyed by a string; a hex HMAC-SHA256; and an HTTPS file download. The
 * AES and HMAC methods share one key rule: a 35-character key loses its first three characters. A
 * value encrypted by one method therefore decrypts in another only when both get the same key
 * string. The RSA methods that load keys write them to the shared publicKey field. hmacSha256 and
 * toHex share the formatter field, which hmacSha256 must create before toHex runs.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import com.vellanix.ippbpsp.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Formatter;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.net.util.Base64;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class CryptoUtil {
    /**
     * Shared between hmacSha256, which creates and closes it, and toHex, which appends hex digits
     * to it; toHex only works while hmacSha256 holds a fresh instance.
     */
    private static Formatter formatter;
    /**
     * Holds the key used by the last call to encryptRsaWithStoredCert or encryptRsaWithRawKey;
     * each call overwrites it.
     */
    public static PublicKey publicKey ;

    /**
     * RSA-encrypts plainText with a Base64-encoded X.509 public key.
     */
   public static String encryptRsaWithKey(String plainText, String certKey) {
        // Stays null if any step fails, and the catch below only logs, so the caller gets whatever
        // Base64 encoding yields for null instead of an exception.
        byte[] encMsgBytes = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            // certKey must be the Base64 of a DER X.509 SubjectPublicKeyInfo, which
            // X509EncodedKeySpec expects.
            byte[] keyBytes = Base64.decodeBase64(certKey);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(keySpec));
            // OAEP with SHA-256 caps the input at the key size minus 66 bytes, e.g. 256 − 2·32 − 2
            // = 190 bytes for a 2048-bit key; longer text makes doFinal throw, and this method
            // then returns the encoding of null. getBytes uses the platform default charset.
            encMsgBytes = cipher.doFinal(plainText.getBytes());
            X509TrustManager trustManager = AppUtils2.trustManager;
        } catch (Exception e) {
            AppUtils2.logError(e);
        }

        return Base64.encodeBase64String(encMsgBytes);
    }

   public static String encryptRsaWithStoredCert(Context context, String plainText) {
        byte[] encMsgBytes = null;
        try {
            // getFilesDir() + "ipbpsp" concatenates with no separator, so the keystore is a
            // sibling of the files directory named like it with "ipbpsp" appended; its parent is
            // therefore the app's data directory.
            File dir = new File(context.getFilesDir()+"ipbpsp").getParentFile();
            if(!dir.exists()){
                dir.mkdir();
            }

            String phone = new FileInputStream(context.getFilesDir() +"ipbpsp").toString();

            X509TrustManager trustManager = AppUtils2.trustManager;

            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");

            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            // The keystore password is the string resource library_name; a wrong password or a
            // missing file throws and is handled by the catch below.
            ks.load(new FileInputStream(context.getFilesDir() +"ipbpsp"), context.getResources().getString(R.string.library_name).toCharArray());

            // The certificate is looked up by a fixed alias; if the keystore has no such entry,
            // getCertificate returns null and the call throws NullPointerException, which is
            // caught below.
            publicKey = ks.getCertificate("secureupi.ippbonline.com").getPublicKey();


            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encMsgBytes = cipher.doFinal(plainText.getBytes());
        } catch (Exception e) {
            AppUtils2.logError(e);
            encMsgBytes = null;
        }

        return Base64.encodeBase64String(encMsgBytes);
    }

    public static String encryptRsaWithRawKey(Context context, String plainText) {
        byte[] encMsgBytes = null;
        try {
            File dir = new File(context.getFilesDir() + "ipbpsp").getParentFile();
            if (!dir.exists()) {
                dir.mkdir();
            }

            String phone = new File(context.getFilesDir() + "ipbpsp").toString();

            X509TrustManager trustManager = AppUtils2.trustManager;

            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");

            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            // The try-with-resources closes the stream. A failure to open or load the keystore is
            // only logged and does not stop encryption, which uses the raw-resource key loaded
            // next.
            try (FileInputStream ksIn = new FileInputStream(context.getFilesDir() + "ipbpsp")) {
                ks.load(ksIn, context.getResources().getString(R.string.library_name).toCharArray());
            } catch (Exception e) {
                AppUtils2.logError(e);
            }

            // The key comes from a PEM bundled in the APK, with its header and footer removed by
            // readPublicKeyPem.
            String keytext = readPublicKeyPem(context.getResources().openRawResource(R.raw.ippb_publickey));

            PublicKey generatedPublic;
            try {
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(android.util.Base64.decode(keytext, android.util.Base64.DEFAULT));
                generatedPublic = KeyFactory.getInstance("RSA").generatePublic(keySpec);
            } catch (Exception e) {
                // Wrapped so that the outer catch logs it; the method still returns the encoding
                // of null rather than throwing.
                throw new IllegalArgumentException("Failed to get public key!", e);
            }

            publicKey = generatedPublic;


            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encMsgBytes = cipher.doFinal(plainText.getBytes());
        } catch (Exception e) {
            AppUtils2.logError(e);
            encMsgBytes = null;
        }

        return Base64.encodeBase64String(encMsgBytes);
    }

    public static String encryptAes(String plainText, String secretKey) {
        try {
            // Security.addProvider returns -1 and changes nothing when the provider is already
            // installed, so calling this on every encryption is harmless.
            Security.addProvider(new BouncyCastleProvider());

            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

            // The decrypt methods build the same IV, which is why they can open what the encrypt
            // methods produce.
            IvParameterSpec iv = new IvParameterSpec(new byte[16]);

            //fix if key is greater than 32
            String key = secretKey;

            // Only a 35-character key is trimmed: dropping three characters leaves 32, which is 32
            // UTF-8 bytes for ASCII text and so an AES-256 key. Any other length is used as is,
            // and init fails unless it encodes to 16, 24 or 32 bytes.
            if (key.length() == 35) {
                key = key.substring(3);

                if(key.length() != 32)
                    throw new InvalidKeyException("Invalid Key Found. Key should not exceed more/less than than 32 characters/bytes");
            }

            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            byte[] encMsgBytes = cipher.doFinal(plainText.getBytes());

            // Line breaks and surrounding whitespace are removed so the result is one unbroken
            // Base64 line.
            String encodeMsg = Base64.encodeBase64String(encMsgBytes).replace("\r", "").replace("\n", "").trim();

            return encodeMsg;
        } catch (Exception e) {
            // Failures are logged under the tag Exception_Encryption, and the method returns null.
            Log.d("Exception_Encryption", android.support.v4.media.a_2.u("").append(e.getMessage()).toString());
            Log.d("Exception_Encryption", "" + e.getLocalizedMessage());
        }

        return null;
    }

    public static String decryptAes(String encryptedMsg, String secretKey) {
        try {
            IvParameterSpec iv = new IvParameterSpec(new byte[16]);

            //fix if key is greater than 32
            String key = secretKey;

            if (key.length() == 35) {
                key = key.substring(3);

                if(key.length() != 32)
                    throw new InvalidKeyException("Invalid Key Found. Key should not exceed more/less than than 32 characters/bytes");
            }

            X509TrustManager trustManager = AppUtils2.trustManager;

            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            // GCM checks the authentication tag in doFinal, so a wrong key, a different IV or
            // altered input throws AEADBadTagException; it is logged and null is returned.
            byte[] original = cipher.doFinal(Base64.decodeBase64(encryptedMsg));

            return new String(original, StandardCharsets.UTF_8);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }

        return null;
    }

    /**
     * Like encryptAes, but any failure is rethrown without being declared.
     */
    public static String encryptAesUnchecked(String plainText, String secretKey) {
        try {
            IvParameterSpec iv = new IvParameterSpec(new byte[16]);

            //fix if key is greater than 32
            String key = secretKey;

            if (key.length() == 35) {
                key = key.substring(3);

                if(key.length() != 32)
                    throw new InvalidKeyException("Invalid Key Found. Key should not exceed more/less than than 32 characters/bytes");
            }

            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");

            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            byte[] encMsgBytes = cipher.doFinal(plainText.getBytes());

            String encodeMsg = Base64.encodeBase64String(encMsgBytes).replace("\r", "").replace("\n", "").trim();

            return encodeMsg;
        } catch (Throwable tx) {
            // sneakyThrow is declared to return a RuntimeException, so the throw statement here
            // satisfies the compiler that the method never falls through without a return.
            throw sneakyThrow(tx);
        }
    }

    /**
     * Despite its name, it logs failures and returns null exactly as decryptAes does.
     */
    public static String decryptAesUnchecked(String encryptedMsg, String secretKey) {
        try {
            IvParameterSpec iv = new IvParameterSpec(new byte[16]);

            //fix if key is greater than 32
            String key = secretKey;

            if (key.length() == 35) {
                key = key.substring(3);

                if(key.length() != 32)
                    throw new InvalidKeyException("Invalid Key Found. Key should not exceed more/less than than 32 characters/bytes");
            }

            X509TrustManager trustManager = AppUtils2.trustManager;

            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] original = cipher.doFinal(Base64.decodeBase64(encryptedMsg));

            return new String(original, StandardCharsets.UTF_8);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }

        return null;
    }

    public static String hmacSha256(String data, String key) {
       try {
           // The same 35-to-32 trimming as the AES methods is applied before the key is halved.
           if (key.length() == 35) {
               key = key.substring(3);

               if(key.length() != 32)
                   throw new InvalidKeyException("Invalid Key Found. Key should not exceed more/less than than 32 characters/bytes");
           }

           char[] lastHalfC = key.toCharArray();
           // Only the first half of the key's characters is used as the HMAC key, e.g. 16 of a
           // 32-character key, or 16 of 33 because the division rounds down.
           char[] firstHalfC = new char[lastHalfC.length/2];
           // copy half chars from the key:
           for (int i = 0; i < lastHalfC.length/2; i++) {
               firstHalfC[i] = lastHalfC[i];
           }
           // A new formatter is needed on each call because toHex appends to it and the finally
           // block closes it.
           formatter = new Formatter();
           // utf8Bytes also zeroes firstHalfC, because CharBuffer.wrap shares the array it wraps.
           SecretKeySpec signingKey = new SecretKeySpec(utf8Bytes(firstHalfC), "HmacSHA256");
           Mac mac = Mac.getInstance("HmacSHA256");
           mac.init(signingKey);
           // HMAC-SHA256 yields 32 bytes, so the result is 64 lowercase hex characters.
           return toHex(mac.doFinal(data.getBytes("UTF-8")));
       } catch (Exception e) {
           System.err.println("Exception Occured :: " + e);
       }
        finally {
            if (formatter != null) {
                formatter.close();
            }
        }

        // An empty string, not null, signals failure; the exception is printed to standard error.
        return "";
    }

    /** Returns false when the download fails, and the file may then be missing or partial. */
    public static boolean downloadFile(File file, String url) {
        try {
            X509TrustManager trustManager = AppUtils2.trustManager;

            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Installing this as the default socket factory affects every later
                // HttpsURLConnection in the process, not just this download. If setup fails, the
                // previous factory stays in place.
                sslContext.init(null, new X509TrustManager[] {new DelegatingTrustManager()}, new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            URL Url = new URL(url);
            HttpsURLConnection c = (HttpsURLConnection) Url.openConnection();
            c.connect();

            InputStream in = c.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            int lenghtofBufferBytes = c.getContentLength();
            byte[] buffer = new byte[1024 * 1024]; //that is 1.0Mb
            int readBytes = -1;

            // Copies in chunks of up to 1 MiB until read reports end of stream; the file is
            // written directly, so a failure part-way leaves a partial file.
            while ((readBytes = in.read(buffer)) > 0) {
                out.write(buffer, 0, readBytes);
            }

            out.close();

            trustManager = AppUtils2.trustManager;
            return true;
        } catch (FileNotFoundException | MalformedURLException ex) {
            ex.printStackTrace();
            ex.getMessage();
            X509TrustManager trustManager = AppUtils2.trustManager;
            ex.getStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
            ex.getMessage();
            X509TrustManager trustManager = AppUtils2.trustManager;
            ex.getStackTrace();
        }
        return false;
    }

    public static String readPublicKeyPem(InputStream is) {
        String keyvalue = null;

        try {
            DataInputStream dis = new DataInputStream(is);
            // The buffer is sized by available(), so the result holds only as many bytes as the
            // stream reports at that moment.
            byte[] keybytes = new byte[is.available()];
            dis.readFully(keybytes);
            keyvalue = new String(keybytes);

            // The header is removed only when it is followed by CRLF; the footer is removed
            // without its line ending, so newlines between the Base64 lines stay in the result.
            keyvalue = keyvalue.replace("-----BEGIN PUBLIC KEY-----\r\n", "");
            keyvalue = keyvalue.replace("-----END PUBLIC KEY-----", "");

            return keyvalue;
        } catch (IOException e) {
            // An IOException before the string is built returns null.
            return keyvalue;
        }
    }

    // Encodes the chars as UTF-8 and wipes the intermediate buffers.
    private static byte[] utf8Bytes(char[] keyChars) {
        CharBuffer chars = CharBuffer.wrap(keyChars);
        ByteBuffer bytes = Charset.forName("UTF-8").encode(chars);
        // The encoder's backing array can be longer than its output, so only the bytes from
        // position to limit are copied.
        byte[] bytesCopy = Arrays.copyOfRange(bytes.array(), bytes.position(), bytes.limit());
        // Both buffers are zeroed after the copy, so the key's chars and encoded bytes do not
        // remain in those arrays.
        Arrays.fill(chars.array(), ((char) 0));
        Arrays.fill(bytes.array(), ((byte) 0));
        return bytesCopy;
    }

    private static String toHex(byte[] bytes) {
        for (byte b : bytes) {
            // Each byte is written as two lowercase hex digits; %02x on a Byte uses its unsigned
            // value, e.g. −1 becomes ff.
            CryptoUtil.formatter.format("%02x", Byte.valueOf(b));
        }
        return CryptoUtil.formatter.toString();
    }

    /**
     * Rethrows any throwable without having to declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged while
        // callers infer T as RuntimeException and need no throws clause.
        throw (T)t;
    }

    // The request envelope under the names its callers use: MetaData is the payload under AES with
    // the MsgId key, MetaInfo the MsgId under the stored certificate's RSA key; replies decrypt
    // with the same MsgId.
    public static String encryptMetaData(String plainText, String msgId) { return encryptAesUnchecked(plainText, msgId); }
    public static String buildMetaData(String plainText, String msgId) { return encryptAesUnchecked(plainText, msgId); }
    public static String encryptData(String plainText, String msgId) { return encryptAesUnchecked(plainText, msgId); }
    public static String encryptAesPayload(String plainText, String msgId) { return encryptAesUnchecked(plainText, msgId); }
    /**
     * Each of these four calls reloads the keystore from disk and overwrites the publicKey field.
     */
    public static String encryptMetaInfo(Context context, String msgId) { return encryptRsaWithStoredCert(context, msgId); }
    public static String buildMetaInfo(Context context, String msgId) { return encryptRsaWithStoredCert(context, msgId); }
    public static String getMetaInfo(Context context, String msgId) { return encryptRsaWithStoredCert(context, msgId); }
    public static String encryptRsaKey(Context context, String msgId) { return encryptRsaWithStoredCert(context, msgId); }
    /**
     * Opens the result only when msgId is the same string used to encrypt, after the same
     * 35-character trimming.
     */
    public static String decryptResponse(String encryptedMsg, String msgId) { return decryptAesUnchecked(encryptedMsg, msgId); }
    public static String desdecrypt(String encryptedMsg, String msgId) { return decryptAesUnchecked(encryptedMsg, msgId); }
}
