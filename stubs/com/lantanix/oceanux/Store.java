package com.lantanix.oceanux;

import java.util.ArrayList;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here. It answers as a store
 * where nothing is ever paid: every purchase unpaid, nothing owned, no price. Only test code sets
 * paid.
 */
public class Store {
    boolean paid = false;
    ArrayList<String> owned = new ArrayList<>();

    /**
     * True when the purchase was paid; a paid product is owned from then on.
     */
    boolean purchase(String id) {
        if (paid) owned.add(id);
        return paid;
    }

    Iterable<String> owned() {
        return owned;
    }

    String price(String id) {
        return null;
    }
}
