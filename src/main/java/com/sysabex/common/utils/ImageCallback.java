/*
 * Package-private callback that receives the drawable when an image download finishes.
 */
package com.sysabex.common.utils;

import android.graphics.drawable.BitmapDrawable;

interface ImageCallback {
    void onImageDownloadCompleted(BitmapDrawable drawable);
}
