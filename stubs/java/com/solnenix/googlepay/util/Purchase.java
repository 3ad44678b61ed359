package com.solnenix.googlepay.util;

/**
 * Stand-in for Google Play billing: a paid purchase of one sku, with the developer payload it was
 * bought with.
 */
public class Purchase {

    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase(" + sku + ", " + developerPayload + ")";
    }
}
