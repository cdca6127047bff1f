/*
 * Builds the encrypted body of a UPI operation and reads the encrypted reply back. The header's
 * MsgId is the AES key input on both sides, so the caller must keep the MsgId of the header it
 * passed to envelope and give it to reply. code and desc read ResCode and ResDesc from the
 * decrypted return object, with an empty string when either is absent.
 */
package app.mandate;

import android.content.Context;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils2;
import app.util.CryptoUtil;

/**
 * Envelope of the UPI requests sent by the mandate forms, and the opening of their replies. The
 * payload holds the device info, the fields and the header under "UPI"; it is AES-encrypted with
 * the header's MsgId, and the MsgId itself is RSA-encrypted into MetaInfo.
 */
public final class MandateRequests {

    private MandateRequests() {
    }

    public static JSONObject envelope(Context context, JSONObject header, String operation, JSONObject fields) throws JSONException {
        // The header is changed in place: it gains operationName before it is nested under UPI.
        header.put("operationName", operation);
        JSONObject payload = AppUtils2.buildDeviceInfo(context);
        if (fields != null) {
            // Field keys override device info keys of the same name. UPI is put afterwards, so a
            // field named UPI is replaced by the header.
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                payload.put(key, fields.get(key));
            }
        }
        payload.put("UPI", header);
        // getString throws JSONException when the header has no MsgId, and envelope passes that
        // exception to its caller.
        String msgId = header.getString("MsgId");
        JSONObject req = new JSONObject();
        req.put("MetaData", CryptoUtil.encryptAesUnchecked(payload.toString(), msgId));
        req.put("MetaInfo", CryptoUtil.encryptRsaWithStoredCert(context, msgId));
        req.put("DeviceType", "Android");
        req.put("operationName", operation);
        return new JSONObject().put("req", req);
    }

    /**
     * The decrypted "return" object of a reply, or null when the reply cannot be read.
     */
    public static JSONObject reply(Object response, String msgId) {
        try {
            // Any failure on the way ends in the catch below with null: a reply that is not JSON,
            // no Response, a failed decryption or no return object.
            String json = CryptoUtil.decryptAesUnchecked(new JSONObject(String.valueOf(response)).getString("Response"), msgId);
            return new JSONObject(json).getJSONObject("return");
        } catch (Exception e) {
            AppUtils2.logError(e);
            return null;
        }
    }

    /**
     * ResCode of a reply, "" when it has none.
     */
    public static String code(JSONObject ret) {
        JSONObject resp = ret == null ? null : ret.optJSONObject("Resp");
        // optString gives an empty string when Resp has no ResCode, so callers can compare without
        // null checks.
        return resp == null ? "" : resp.optString("ResCode");
    }

    public static String desc(JSONObject ret) {
        JSONObject resp = ret == null ? null : ret.optJSONObject("Resp");
        return resp == null ? "" : resp.optString("ResDesc");
    }
}
