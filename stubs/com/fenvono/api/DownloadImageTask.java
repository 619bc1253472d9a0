// Stand-in for the maker's library com.fenvono.api: downloads and decodes the image at the URL it
// is given, in the background, and hands it (null on failure) to its DIT on the UI thread.
package com.fenvono.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    private final DIT dit;

    public DownloadImageTask(DIT dit) { this.dit = dit; }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try (InputStream in = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) { dit.getBitmap(result); }
}
