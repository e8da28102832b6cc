/*
 * Collects request parameters in a HashMap through a chain of put calls started by create().
 * getParams returns the live map, and a repeated key keeps the last value.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ParamsBuilder implements Serializable {
    private Map<String, Object> params = new HashMap<>();

    private ParamsBuilder() {

    }

    public static ParamsBuilder create() {
        return new ParamsBuilder();
    }

    public ParamsBuilder put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Map<String, Object> getParams() {
        return params;
    }

}
