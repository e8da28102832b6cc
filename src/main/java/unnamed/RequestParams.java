/*
 * Collects parameters with chained put calls in a TreeMap, so keys come out sorted and a repeated
 * key keeps its last value. getParams returns that map itself.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class RequestParams implements Serializable {
    private TreeMap<String, String> params = new TreeMap<>();

    private RequestParams() {
    }

    public static RequestParams create() {
        return new RequestParams();
    }

    public RequestParams put(String key, String value) {
        params.put(key, value);
        return this;
    }


    public Map<String, String> getParams() {
        return params;
    }
}
