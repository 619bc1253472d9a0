// Stand-in for the maker's library com.fenvono.api: SharedPreferences whose values are stored
// obscured (XOR with the package name, then Base64) in the preferences it wraps.
package com.fenvono.api.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ObscuredSharedPreferences implements SharedPreferences {
    private final SharedPreferences delegate;
    private final byte[] key;

    public ObscuredSharedPreferences(Context context, SharedPreferences delegate) {
        this.delegate = delegate;
        key = context.getPackageName().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] xor(byte[] data) {
        for (int i = 0; i < data.length; i++) data[i] ^= key[i % key.length];
        return data;
    }

    private String encode(Object value) {
        return Base64.encodeToString(xor(String.valueOf(value).getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private String decode(String key) {
        String v = delegate.getString(key, null);
        return v == null ? null : new String(xor(Base64.decode(v, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    /**
     * Every value comes back as a decoded String, even one written with putInt or putBoolean,
     * whereas Android's own SharedPreferences.getAll gives each value back in the type it was put
     * with.
     */
    @Override
    public Map<String, ?> getAll() {
        Map<String, String> all = new HashMap<>();
        for (String k : delegate.getAll().keySet()) all.put(k, decode(k));
        return all;
    }

    @Override
    public String getString(String key, String def) {
        String v = decode(key);
        return v == null ? def : v;
    }

    /**
     * String sets throw UnsupportedOperationException here, as putStringSet in Editor does,
     * whereas Android's SharedPreferences stores and returns them.
     */
    @Override
    public Set<String> getStringSet(String key, Set<String> def) { throw new UnsupportedOperationException(); }

    @Override
    public int getInt(String key, int def) {
        String v = decode(key);
        return v == null ? def : Integer.parseInt(v);
    }

    @Override
    public long getLong(String key, long def) {
        String v = decode(key);
        return v == null ? def : Long.parseLong(v);
    }

    @Override
    public float getFloat(String key, float def) {
        String v = decode(key);
        return v == null ? def : Float.parseFloat(v);
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        String v = decode(key);
        return v == null ? def : Boolean.parseBoolean(v);
    }

    @Override
    public boolean contains(String key) { return delegate.contains(key); }

    @Override
    public Editor edit() { return new Editor(delegate.edit()); }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        delegate.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        delegate.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public class Editor implements SharedPreferences.Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) { this.editor = editor; }

        private Editor put(String key, Object value) {
            editor.putString(key, encode(value));
            return this;
        }

        @Override
        public Editor putString(String key, String value) { return value == null ? remove(key) : put(key, value); }

        @Override
        public Editor putStringSet(String key, Set<String> values) { throw new UnsupportedOperationException(); }

        @Override
        public Editor putInt(String key, int value) { return put(key, value); }

        @Override
        public Editor putLong(String key, long value) { return put(key, value); }

        @Override
        public Editor putFloat(String key, float value) { return put(key, value); }

        @Override
        public Editor putBoolean(String key, boolean value) { return put(key, value); }

        @Override
        public Editor remove(String key) {
            editor.remove(key);
            return this;
        }

        @Override
        public Editor clear() {
            editor.clear();
            return this;
        }

        @Override
        public boolean commit() { return editor.commit(); }

        @Override
        public void apply() { editor.apply(); }
    }
}
