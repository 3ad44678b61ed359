/*
 * Turns a list of key and value pairs into a map keyed by the pair's key.
 */
package com.solnenix.opalyer.network.data;

import java.util.HashMap;
import java.util.List;

public class UrlParam {

    /**
     * The parameters as a map, for DefaultHttp.setExpress.
     */
    public static HashMap<String, String> getHashValues(List<DParamValue> values) {
        HashMap<String, String> map = new HashMap<>();
        for (DParamValue value : values) {
            // A later pair with the same key overwrites an earlier one, so the map keeps the last
            // value.
            map.put(value.key, value.value);
        }
        return map;
    }
}
