package android.support.v4.media;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppUtils2;
import app.util.CryptoUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Code sequences the app's compiler moved out of the screens into one shared class (string
 * builders, bundles, header maps, JSON steps), and the error listener that only logs.
 */
public final class a_2 implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils2.logError(error);
    }

    /** The request headers of a JSON call: two names with their values. */
    public static HashMap<String, String> y(String name1, String value1, String name2, String value2) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put(name1, value1);
        headers.put(name2, value2);
        return headers;
    }

    /** Copies a string field of the array's i-th object into the bundle. */
    public static void B(JSONArray array, int i, String field, Bundle bundle, String key) throws JSONException {
        bundle.putString(key, array.getJSONObject(i).getString(field));
    }

    /** Puts value into target under key and starts the next object of the request. */
    public static JSONObject z(JSONObject target, String key, Object value) throws JSONException {
        target.put(key, value);
        return new JSONObject();
    }

    public static Bundle f(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /** A string field of the array's i-th object. */
    public static String r(JSONArray array, int i, String field) throws JSONException {
        return array.getJSONObject(i).getString(field);
    }

    /**
     * Puts the two parts of a bill-payment request (req1 and req2) into the envelope and gives its
     * signature: the HMAC-SHA256 of the payload keyed with the message id.
     */
    public static String q(String payload, String msgId, JSONObject envelope, String key1, String value1,
                           String key2, String value2) throws JSONException {
        envelope.put(key1, value1);
        envelope.put(key2, value2);
        return CryptoUtil.hmacSha256(payload, msgId);
    }

    public static StringBuilder u(String start) {
        return new StringBuilder(start);
    }

    /** Appends the fragment's string and then a character. */
    public static void u(Fragment fragment, int stringId, StringBuilder builder, char c) {
        builder.append(fragment.getString(stringId));
        builder.append(c);
    }

    /** Appends text and shows the whole in the view. */
    public static void A(StringBuilder builder, String text, TextView view) {
        builder.append(text);
        view.setText(builder.toString());
    }

    /** A stored preference string. */
    public static String j(Context context, String prefsName, int mode, String key, String defaultValue) {
        return context.getSharedPreferences(prefsName, mode).getString(key, defaultValue);
    }

    /** The builder for the text the view will show. */
    public static StringBuilder j(TextView view) {
        return new StringBuilder();
    }

    public static ArrayList x() {
        return new ArrayList();
    }

    public static StringBuilder s(char c) {
        StringBuilder builder = new StringBuilder();
        builder.append(c);
        return builder;
    }

    public static String p(String first, String second) {
        return first + second;
    }

    public static StringBuilder w(String first, String second) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        return builder;
    }

    public static StringBuilder v(String s1, int i1, String s2, int i2, String s3) {
        StringBuilder builder = new StringBuilder();
        builder.append(s1).append(i1).append(s2).append(i2).append(s3);
        return builder;
    }

    public static String m(String text, int value) {
        return text + value;
    }
}
