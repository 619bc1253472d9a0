// Stand-in for the maker's library com.fenvono.api: fills a BaseConfig once from the app's
// assets/config.json (in place of the remote config); its listener is answered on the main thread.
package com.fenvono.api.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

    public void load(Context context, final OnSuccessListener listener) {
        final boolean already = loaded;
        final boolean offline = !already && !new HTTPHelper(context).isConnected();
        final boolean read = already || offline || read(context);
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (already) listener.alreadyLoaded();
                else if (offline) listener.onInternetConnectionFailed();
                else if (read) listener.onSuccess();
                else listener.onError();
            }
        });
    }

    private boolean read(Context context) {
        try (InputStream in = context.getAssets().open("config.json")) {
            byte[] data = new byte[in.available()];
            int read = in.read(data);
            JSONObject json = new JSONObject(new String(data, 0, Math.max(read, 0), StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                config.putString(key, json.get(key).toString());
            }
            return loaded = true;
        } catch (Exception e) {
            return false;
        }
    }
}
