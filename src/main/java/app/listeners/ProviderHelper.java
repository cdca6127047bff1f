package app.listeners;

import java.io.IOException;
import java.security.GeneralSecurityException;

import app.profile.ProfileFragment;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;
import org.bouncycastle.util.Arrays;

import app.util.AppUtils2;

/**
 * Static helpers. Most append to the given builder and return its contents; several also register
 * algorithms on a provider as a side effect.
 */
public final class ProviderHelper {
    public static String appendClassName(Object object, StringBuilder builder) {
        builder.append(object.getClass().getName());
        return builder.toString();
    }

    public static StringBuffer newStringBuffer(String s) {
        return new StringBuffer().append(s);
    }

    public static String appendSecurityMessage(GeneralSecurityException e, StringBuilder sb) {
        sb.append(e.getMessage());
        return sb.toString();
    }

    /**
     * Registers constantName against sb plus suffix plus algName; e.g. "X", "Y", "Z" registers
     * "XYZ". The passed builder keeps the appended text, and a fresh empty one is returned.
     */
    public static StringBuilder registerAlgorithmBuilder(StringBuilder sb, String suffix, String algName, ConfigurableProvider provider, String constantName) {
        sb.append(suffix);
        sb.append(algName);
        provider.addAlgorithm(constantName, sb.toString());
        return new StringBuilder();
    }

    public static void appendWithChar(StringBuilder sb, String s1, char ch, String s2) {
        sb.append(s1);
        sb.append(ch);
        sb.append(s2);
    }

    public static byte[] getOctetsAt(ASN1Sequence asn1Sequence, int index) {
        return ASN1OctetString.getInstance(asn1Sequence.getObjectAt(index)).getOctets();
    }

    /**
     * Returns characters from start up to base + length, exclusive. E.g. ("abcdef", start 1, base
     * 2, length 3) gives "bcde". It throws if base + length exceeds the length or is below start.
     */
    public static String substringRange(int base, int length, String str, int start) {
        return str.subSequence(start, base + length).toString();
    }

    public static String concatOid(String base, ASN1ObjectIdentifier oid) {
        return base + oid;
    }

    public static String appendTagNumber(ASN1TaggedObject obj, StringBuilder sb) {
        sb.append(obj.getTagNo());
        return sb.toString();
    }

    /**
     * The key is the builder's contents followed by the oid text, and the builder keeps the
     * appended oid.
     */
    public static void addOidAlgorithm(StringBuilder sb, ASN1ObjectIdentifier oid, ConfigurableProvider provider, String algClass) {
        sb.append(oid);
        provider.addAlgorithm(sb.toString(), algClass);
    }

    /**
     * The cause is kept, but the error is only returned, so the caller must throw it.
     */
    public static Throwable toNoClassDefError(ClassNotFoundException e) {
        return new NoClassDefFoundError().initCause(e);
    }

    /**
     * Returns a copy made by Arrays.clone, so writing to it cannot alter the sequence.
     */
    public static byte[] cloneOctetsAt(ASN1Sequence asn1Sequence, int index) {
        return Arrays.clone(ASN1OctetString.getInstance(asn1Sequence.getObjectAt(index)).getOctets());
    }

    public static String appendIOMessage(IOException e, StringBuilder sb) {
        sb.append(e.getMessage());
        return sb.toString();
    }

    public static String concatException(String base, Exception e) {
        return base + e;
    }

    /**
     * Wraps children as one DER SEQUENCE in dest and returns an empty vector for the next group.
     */
    public static ASN1EncodableVector appendDerSequence(ASN1EncodableVector children, ASN1EncodableVector dest) {
        dest.add(new DERSequence(children));
        return new ASN1EncodableVector();
    }

    public static String appendExceptionString(Exception e, StringBuilder sb) {
        sb.append(e.toString());
        return sb.toString();
    }

    /**
     * Registers the builder's prefix plus the oid, then returns a new builder seeded with algName
     * for the next key.
     */
    public static StringBuilder registerOidAlgorithm(StringBuilder sb, ASN1ObjectIdentifier oid, ConfigurableProvider provider, String algClass, String algName) {
        sb.append(oid);
        provider.addAlgorithm(sb.toString(), algClass);
        return new StringBuilder().append(algName);
    }

    public static String appendParameterClassName(CipherParameters cp, StringBuilder sb) {
        sb.append(cp.getClass().getName());
        return sb.toString();
    }

    public static StringBuilder addConcatAlgorithm(String prefix, String algName, ConfigurableProvider provider, String constantName, String initial) {
        provider.addAlgorithm(constantName, prefix + algName);
        return new StringBuilder().append(initial);
    }

    public static String concatIOException(String base, IOException e) {
        return base + e;
    }

    /**
     * Drops offset characters from the front and trim from the end. E.g. ("abcdef", trim 1, offset
     * 2) gives "cde".
     */
    public static String substringTrimmed(String str, int trim, int offset) {
        return str.substring(offset, str.length() - trim);
    }

    /**
     * intern() makes repeated calls with the same OID text yield one shared instance.
     */
    public static ASN1ObjectIdentifier toObjectIdentifier(String oid) {
        return new ASN1ObjectIdentifier(oid).intern();
    }

    public static String appendMessage(Exception e, StringBuilder sb) {
        sb.append(e.getMessage());
        return sb.toString();
    }

    public static String appendSequenceSize(ASN1Sequence asn1Sequence, StringBuilder sb) {
        sb.append(asn1Sequence.size());
        return sb.toString();
    }

    public static String appendIntAndString(StringBuilder sb, int num, String suffix) {
        sb.append(num);
        sb.append(suffix);
        return sb.toString();
    }

    public static String concat(String a, String b) {
        return new StringBuffer().append(a).append(b).toString();
    }

    /**
     * Registers name1 against alg1 and returns a builder seeded with concatAlg.
     */
    public static StringBuilder registerAlgorithmPair(ConfigurableProvider provider, String name1, String alg1, String concatAlg) {
        provider.addAlgorithm(name1, alg1);
        return new StringBuilder().append(concatAlg);
    }

    public static StringBuilder registerTwoAlgorithms(ConfigurableProvider provider, String name1, String alg1, String name2, String alg2) {
        provider.addAlgorithm(name1, alg1);
        provider.addAlgorithm(name2, alg2);
        return new StringBuilder();
    }

    public static String concatOidWith(String base, ASN1ObjectIdentifier oid, String suffix) {
        return base + oid + suffix;
    }

    /**
     * Returns whatever isTimestampStale5Min gives for the host activity. getActivity() is null
     * while the fragment is detached.
     */
    public static boolean isActivityReady(ProfileFragment profileFragment) {
        return AppUtils2.isTimestampStale5Min(profileFragment.getActivity());
    }
}
