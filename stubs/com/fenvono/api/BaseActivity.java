// Stand-in for the maker's library com.fenvono.api (not served anywhere): own code written from
// the app's callers. The base of every game screen: plugins, the game server helper, toasts.
package com.fenvono.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.fenvono.api.billing.IabHelper;
import com.fenvono.api.config.BaseConfig;
import com.fenvono.api.curl.HTTPHelper;
import com.fenvono.api.plugins.Billing;
import com.fenvono.api.plugins.Plugin;
import com.fenvono.api.plugins.PluginDisableException;
import com.fenvono.api.plugins.Soc;
import com.fenvono.api.soc.SocAPI;
import com.google.android.gms.analytics.Tracker;

import java.util.EnumMap;
import java.util.Map;

public abstract class BaseActivity extends Activity {
    private final Map<Plugins, Plugin<?>> plugins = new EnumMap<>(Plugins.class);
    private final Tracker tracker = new Tracker();
    private HTTPHelper http;
    private ProgressDialog progress;

    public abstract void onRefreshScreen();

    public HTTPHelper getHTTP() {
        if (http == null) http = new HTTPHelper(this);
        return http;
    }

    // An enabled plugin stays as it is until it is disabled.
    public void enablePlugin(Plugins plugin, BaseConfig config) {
        if (plugins.containsKey(plugin)) return;
        if (plugin == Plugins.SOCAPI) plugins.put(plugin, new Soc(new SocAPI(this, config)));
        else plugins.put(plugin, new Billing(new IabHelper()));
    }

    public Plugin<?> getPlugin(Plugins plugin) throws PluginDisableException {
        Plugin<?> p = plugins.get(plugin);
        if (p == null) throw new PluginDisableException(plugin + " is not enabled");
        return p;
    }

    public void disablePlugin(Plugins plugin) {
        plugins.remove(plugin);
    }

    // Safe from any thread: the toast is shown on the UI thread.
    public void makeToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() { Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show(); }
        });
    }

    public void showProgress() {
        if (progress == null && !isFinishing()) progress = ProgressDialog.show(this, null, null, true);
    }

    public void hideProgress() {
        if (progress != null) progress.dismiss();
        progress = null;
    }

    public Tracker getTracker() { return tracker; }

    public Context getContext() { return this; }
}
