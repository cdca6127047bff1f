/* Part of the UPI service stand-in: a request's fields, wherever the screen put them (top level, the "UPI" header or a nested object). */
package upiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

public final class Request {
    public final JSONObject json;

    Request(JSONObject json) {
        this.json = json;
    }

    /** The value under this key, at the top level first, then in nested objects; "" when the request has none. */
    public String get(String key) {
        Object found = find(json, key);
        return found == null || found == JSONObject.NULL ? "" : String.valueOf(found);
    }

    public JSONObject object(String key) {
        Object found = find(json, key);
        return found instanceof JSONObject ? (JSONObject) found : new JSONObject();
    }

    public JSONArray array(String key) {
        Object found = find(json, key);
        return found instanceof JSONArray ? (JSONArray) found : new JSONArray();
    }

    private static Object find(JSONObject node, String key) {
        if (node.has(key)) {
            return node.opt(key);
        }
        for (Iterator<String> keys = node.keys(); keys.hasNext(); ) {
            Object child = node.opt(keys.next());
            Object found = child instanceof JSONObject ? find((JSONObject) child, key) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
