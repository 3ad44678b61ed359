/*
 * A key and its value; both are public and may be null.
 */
package com.solnenix.opalyer.network.data;

/**
 * One request parameter.
 */
public class DParamValue {

    public String key;
    public String value;

    public DParamValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
