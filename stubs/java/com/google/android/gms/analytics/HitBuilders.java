// Stand-in for Google Analytics: a plain stand-in that lets the app's code run; the builders make the
// plain key/value maps that Tracker is sent.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder<T>> {
        /**
         * Keys are plain names such as hitType, category and productCount. The Google Analytics
         * builders set Measurement Protocol keys such as &t and &ec instead.
         */
        private final Map<String, String> params = new HashMap<String, String>();
        private int productCount;

        HitBuilder(String hitType) {
            params.put("hitType", hitType);
        }

        @SuppressWarnings("unchecked")
        final T set(String key, String value) {
            params.put(key, value);
            return (T) this;
        }

        /**
         * Products are numbered from 1 in the order they are added.
         */
        public T addProduct(Product product) {
            productCount++;
            for (Map.Entry<String, String> entry : product.params().entrySet()) {
                set("product" + productCount + "." + entry.getKey(), entry.getValue());
            }
            return set("productCount", String.valueOf(productCount));
        }

        public T setProductAction(ProductAction action) {
            for (Map.Entry<String, String> entry : action.params().entrySet()) {
                set("productAction." + entry.getKey(), entry.getValue());
            }
            return set("productAction", action.getAction());
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(params);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }

        public EventBuilder setLabel(String label) {
            return set("label", label);
        }
    }
}
