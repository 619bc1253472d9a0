// Stand-in for the maker's library com.fenvono.api: fills a BaseConfig once from the app's
// assets/config.json (in place of the remote config), with the same answers to its listener.
package com.fenvono.api.config;

import android.content.Context;

import com.fenvono.api.curl.HTTPHelper;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

public class LoadConfig {
    public interface OnSuccessListener {
        void onSuccess();
        void onError();
        void alreadyLoaded();
        void onInternetConnectionFailed();
    }

    private final BaseConfig config;
    private boolean loaded;

    public LoadConfig(BaseConfig config) { this.config = config; }

    public void load(Context context, OnSuccessListener listener) {
        if (loaded) {
            if (listener != null) listener.alreadyLoaded();
        } else if (!new HTTPHelper(context).isConnected()) {
            if (listener != null) listener.onInternetConnectionFailed();
        } else {
            try (InputStream in = context.getAssets().open("config.json")) {
                byte[] data = new byte[in.available()];
                int read = in.read(data);
                JSONObject json = new JSONObject(new String(data, 0, Math.max(read, 0), StandardCharsets.UTF_8));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    config.putString(key, json.get(key).toString());
                }
                loaded = true;
            } catch (Exception e) {
                if (listener != null) listener.onError();
                return;
            }
            if (listener != null) listener.onSuccess();
        }
    }
}
