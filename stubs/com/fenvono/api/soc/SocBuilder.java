// Stand-in for the maker's library com.fenvono.api: what one share holds.
package com.fenvono.api.soc;

import android.graphics.Bitmap;

public class SocBuilder {
    String title = "";
    String message;
    String link;
    Bitmap bitmap;

    SocBuilder(String message, String link) {
        this.message = message;
        this.link = link;
    }

    public SocBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public void setMessage(String message) { this.message = message; }

    public String getMessage() { return message; }

    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
}
