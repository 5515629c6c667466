// Stand-in for Google Analytics: a plain stand-in that lets the app's code run; a product is the set of
// fields it was given.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {

    private final Map<String, String> params = new HashMap<String, String>();

    public Product setId(String id) {
        params.put("id", id);
        return this;
    }

    public Product setName(String name) {
        params.put("name", name);
        return this;
    }

    public Product setCategory(String category) {
        params.put("category", category);
        return this;
    }

    public Product setBrand(String brand) {
        params.put("brand", brand);
        return this;
    }

    public Product setPrice(double price) {
        params.put("price", String.valueOf(price));
        return this;
    }

    public Product setQuantity(int quantity) {
        params.put("quantity", String.valueOf(quantity));
        return this;
    }

    public Map<String, String> params() {
        return params;
    }
}
