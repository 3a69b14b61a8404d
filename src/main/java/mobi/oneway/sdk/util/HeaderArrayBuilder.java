/*
 * Converts an HTTP-style header map into a JSONArray of two-element key/value arrays.
 */
package mobi.oneway.sdk.util;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class HeaderArrayBuilder {
    public static String cachedValue = null;

    /**
     * Builds a JSONArray of [ key, value ] entries for the given header map.
     * Only the last value of each key is kept; an empty JSONArray is returned
     * when the map is null or empty.
     */
    public static JSONArray buildHeaderArray (Map<String, List<String>> headerMap) {
        JSONArray ret = new JSONArray();

        if (headerMap == null || headerMap.size() == 0) return ret;

        for (String key : headerMap.keySet()) {
            JSONArray valueArray = null;
            // Each value replaces valueArray, so only the last one survives. For example, {"A":
            // ["x", "y"]} yields [["A", "y"]]. A key with an empty list leaves valueArray null,
            // and that null is appended.
            for (String value : headerMap.get(key)) {
                valueArray = new JSONArray();
                valueArray.put(key);
                valueArray.put(value);
            }
            ret.put(valueArray);
        }

        return ret;
    }
}
