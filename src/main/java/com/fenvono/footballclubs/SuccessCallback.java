/*
 * Single-method callback that hands back a Bitmap when an operation succeeds.
 */
package com.fenvono.footballclubs;

import android.graphics.Bitmap;

public interface SuccessCallback {
    void onSuccess(Bitmap bitmap);
}
