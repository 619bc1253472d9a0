// Stand-in for the maker's library com.fenvono.api: receives a downloaded image, or null.
package com.fenvono.api;

import android.graphics.Bitmap;

public interface DIT {
    void getBitmap(Bitmap result);
}
