package com.google.android.gms.analytics.ecommerce;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Google Analytics' ecommerce Product: its fields by their Measurement Protocol names. */
public class Product {
    private final Map<String, String> fields = new LinkedHashMap<>();

    private Product set(String name, String value) {
        fields.put(name, value);
        return this;
    }

    public Product setId(String id) {
        return set("id", id);
    }

    public Product setName(String name) {
        return set("nm", name);
    }

    public Product setCategory(String category) {
        return set("ca", category);
    }

    public Product setBrand(String brand) {
        return set("br", brand);
    }

    public Product setVariant(String variant) {
        return set("va", variant);
    }

    public Product setPrice(double price) {
        return set("pr", String.valueOf(price));
    }

    public Product setQuantity(int quantity) {
        return set("qt", String.valueOf(quantity));
    }

    /** The hit's parameters for this product, each name after prefix, e.g. "&pr1" gives "&pr1id". */
    public Map<String, String> build(String prefix) {
        Map<String, String> params = new LinkedHashMap<>();
        for (Map.Entry<String, String> field : fields.entrySet()) params.put(prefix + field.getKey(), field.getValue());
        return params;
    }
}
