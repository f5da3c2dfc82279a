package com.velvatro.myapplication.utils.plist.domain;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * &lt;dict&gt;: key/value pairs, kept in document order.
 */
public class Dict extends PListObject {

    /**
     * Insertion order is document order. A repeated key replaces the value but keeps the key's
     * first position.
     */
    private Map<java.lang.String, PListObject> configMap = new LinkedHashMap<java.lang.String, PListObject>();

    public void put(java.lang.String key, PListObject value) {
        configMap.put(key, value);
    }

    public Map<java.lang.String, PListObject> getConfigMap() {
        // Returns the live map, not a copy, so changes made through it change this Dict.
        return configMap;
    }

    /**
     * The value under key as an Array, or null when the key is missing.
     */
    public Array getConfigurationArray(java.lang.String key) {
        // The cast throws ClassCastException when the key holds a Dict or String rather than an
        // Array.
        return (Array) configMap.get(key);
    }
}
