package com.solnenix.googlepay.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play billing: the purchases owned and not yet consumed.
 */
public class Inventory {

    private final List<Purchase> purchases;

    public Inventory(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    public List<String> getAllOwnedSkus() {
        List<String> skus = new ArrayList<>();
        for (Purchase purchase : purchases) {
            skus.add(purchase.getSku());
        }
        return skus;
    }

    public List<Purchase> getAllPurchases() {
        // Hands out the stored list itself, where the sample's Inventory returns a new list.
        return purchases;
    }

    public Purchase getPurchase(String sku) {
        for (Purchase purchase : purchases) {
            if (purchase.getSku().equals(sku)) {
                return purchase;
            }
        }
        return null;
    }
}
