/*
 * Callbacks an image loader uses to report progress as bytes done and total, a decoded bitmap, and
 * completion for a view with its progress bar.
 */
package com.o.security.call.utils.cache;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

public interface ImageLoadingListener {
    void onLoadingComplete(String uri, View container, ProgressBar progressBar, String url);
    void onLoadingBitmap(String uri, Bitmap bitmap);
    void onLoadProgress(String uri, int dwAlreadySize, int dwTotalSize);
}
