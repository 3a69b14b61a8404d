/*
 * Puts a value into a JSONObject, logging instead of throwing when org.json rejects it, e.g. a NaN
 * double; the object is then left unchanged.
 */
package mobi.oneway.sdk.tools;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Logger.error("can't put " + key + " into json", e);
        }
    }
}
