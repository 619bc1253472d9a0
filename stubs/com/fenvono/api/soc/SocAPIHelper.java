// Stand-in for the maker's library com.fenvono.api: the share defaults, general or per network,
// after the share settings are asked of the game server (see curl.HTTPHelper).
package com.fenvono.api.soc;

import android.util.Log;

import com.fenvono.api.curl.HTTPHelper;
import com.fenvono.api.curl.HTTPListener;

import java.util.EnumMap;
import java.util.Map;

public class SocAPIHelper {
    public interface SocAPIHelperListener {
        void onLoadFinished();
        void onInetConnectionFailed();
    }

    private final HTTPHelper http;
    private final String params;
    private final Map<SocType, String> links = new EnumMap<>(SocType.class);
    private final Map<SocType, String> messages = new EnumMap<>(SocType.class);
    private String link = "", message = "";
    private boolean loaded;

    public SocAPIHelper(HTTPHelper http, String params) {
        this.http = http;
        this.params = params;
    }

    public SocAPIHelper setDefaultLink(String link) { this.link = link; return this; }

    public SocAPIHelper setDefaultLink(SocType type, String link) { links.put(type, link); return this; }

    public SocAPIHelper setDefaultMessage(String message) { this.message = message; return this; }

    public SocAPIHelper setDefaultMessage(SocType type, String message) { messages.put(type, message); return this; }

    // An ACTION_SEND share carries the builder's picture, not an image address: this one is unused.
    public SocAPIHelper setDefaultImage(String image) { return this; }

    public void load(final SocAPIHelperListener listener) {
        http.helperFunc(new HTTPListener() {
            @Override
            public void onSuccess(String value) {
                loaded = true;
                if (listener != null) listener.onLoadFinished();
            }

            @Override
            public void onError(String value) {
                Log.w("SocAPIHelper", "share settings not loaded: " + value);
            }

            @Override
            public void onInetConnectionFailed() {
                if (listener != null) listener.onInetConnectionFailed();
            }
        }, http.getL(4), params, http.getU(4));
    }

    public boolean isLoaded() { return loaded; }

    public SocBuilder getSocBuilder(SocType type) {
        String l = links.get(type), m = messages.get(type);
        return new SocBuilder(m != null ? m : message, l != null ? l : link);
    }
}
