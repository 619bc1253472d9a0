// Stand-in for the maker's library com.fenvono.api: string, int and boolean settings by key.
package com.fenvono.api.config;

import java.util.HashMap;
import java.util.Map;

public class BaseConfig {
    private final Map<String, String> values = new HashMap<>();

    public BaseConfig putString(String key, String value) {
        values.put(key, value);
        return this;
    }

    public String getString(String key) { return getString(key, ""); }

    public String getString(String key, String def) {
        String v = values.get(key);
        return v == null ? def : v;
    }

    public int getInt(String key) { return getInt(key, 0); }

    public int getInt(String key, int def) {
        try {
            return Integer.parseInt(getString(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean getBoolean(String key, boolean def) {
        String v = values.get(key);
        return v == null ? def : Boolean.parseBoolean(v.trim());
    }
}
