// Stand-in for the maker's library com.fenvono.api and for the game's server, which is not
// rebuilt: each request is logged with its params and answered in-process, on the main thread.
// The daily bonus answers TRUE and starts a 24 h wait once the wait is over, else the whole
// seconds left; every other request answers TRUE. No connection -> onInetConnectionFailed.
package com.fenvono.api.curl;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class HTTPHelper {
    private static final String[] REQUESTS = {"", "balance", "notification_bonus", "daily_bonus", "share_settings"};
    private static final long DAY = 24 * 3600 * 1000L;

    private final Context context;
    private final SharedPreferences server;

    public HTTPHelper(Context context) {
        this.context = context;
        server = context.getSharedPreferences("game_server", Context.MODE_PRIVATE);
    }

    public String getL(int n) { return REQUESTS[n]; }

    public String getU(int n) { return "local://game-server/" + REQUESTS[n]; }

    public boolean isConnected() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void checkInternetConnection(final InternetListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isConnected()) listener.onSuccess(); else listener.onError();
            }
        });
    }

    // Reports the player's balance.
    public void helperFunc(String params) {
        helperFunc(null, getL(1), params, getU(1));
    }

    public void helperFunc(final HTTPListener listener, final String L, final String params, String U) {
        Log.i("HTTPHelper", "request " + L + " " + U + " params=" + params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    if (listener != null) listener.onInetConnectionFailed();
                    return;
                }
                String answer = "TRUE";
                if (L.equals(getL(3))) {
                    long now = System.currentTimeMillis();
                    long until = server.getLong("daily_bonus_until", 0);
                    if (until > now) answer = String.valueOf((until - now) / 1000);
                    else server.edit().putLong("daily_bonus_until", now + DAY).commit();
                }
                if (listener != null) listener.onSuccess(answer);
            }
        });
    }
}
