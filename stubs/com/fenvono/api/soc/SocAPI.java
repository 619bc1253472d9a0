// Stand-in for the maker's library com.fenvono.api. The social networks are not rebuilt: a share
// goes out as an ACTION_SEND intent with the title, message and link, and the picture saved as
// PNG in the app's cache. Instagram needs its app installed.
package com.fenvono.api.soc;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.graphics.Bitmap;
import android.util.Log;

import com.fenvono.api.BaseActivity;
import com.fenvono.api.config.BaseConfig;

import java.io.File;
import java.io.FileOutputStream;

public class SocAPI {
    private final BaseActivity activity;
    private boolean debug;

    public SocAPI(BaseActivity activity, BaseConfig config) { this.activity = activity; }

    public void setDebug(boolean debug) { this.debug = debug; }

    public void share(SocType type, SocCallback callback, SocBuilder builder) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, builder.title)
                .putExtra(Intent.EXTRA_TEXT, (builder.message + " " + builder.link).trim());
        if (type == SocType.IN) {
            try {
                activity.getPackageManager().getPackageInfo("com.instagram.android", 0);
            } catch (PackageManager.NameNotFoundException e) {
                callback.onError(SocErrors.APP_NOT_INSTALLED);
                return;
            }
            send.setPackage("com.instagram.android");
        }
        if (builder.bitmap != null) {
            File png = new File(activity.getCacheDir(), "share_" + type + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                builder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                send.setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));
            } catch (Exception e) {
                Log.w("SocAPI", "share picture not saved", e);
            }
        }
        if (debug) Log.d("SocAPI", "share " + type + ": " + send.getExtras());
        try {
            activity.startActivity(send);
        } catch (ActivityNotFoundException e) {
            callback.onError(SocErrors.APP_NOT_INSTALLED);
            return;
        }
        callback.onSuccess(type.name());
    }
}
