/*
 * Decodes an image from a file, a resource or an address and sets it on an ImageView through one
 * private show step that scales it. Files and resources are decoded on the calling thread. An
 * address is fetched on the AsyncTask thread pool, and the bitmap is posted back to the main
 * thread, where views must be changed. Any image that cannot be had reaches show as null and
 * leaves the placeholder in the view.
 */
package com.dradetor.library.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dradetor.library.network.NetworkHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an image from a file, an address or a resource in an ImageView, scaled to the given
 * width and height. A size of 0 follows the image's aspect ratio; both 0 keep its own size. The
 * placeholder shows while an address loads and stays when the image can't be had.
 */
public class LoadImageHelper {

    public static void load(File file, int width, int height, ImageView imageView) {
        load(file, width, height, imageView, null);
    }

    public static void load(File file, int width, int height, ImageView imageView, Drawable placeholder) {
        show(BitmapFactory.decodeFile(file.getPath()), width, height, imageView, placeholder);
    }

    public static void load(int resId, int width, int height, ImageView imageView) {
        // This overload takes no placeholder, so a resource that fails to decode leaves the view
        // with no image.
        show(BitmapFactory.decodeResource(imageView.getResources(), resId), width, height, imageView, null);
    }

    public static void load(String url, int width, int height, ImageView imageView) {
        load(url, width, height, imageView, null);
    }

    public static void load(final String url, final int width, final int height, final ImageView imageView, final Drawable placeholder) {
        // Set on the caller's thread before the download starts, so the placeholder shows while
        // loading; a null placeholder clears the old image.
        imageView.setImageDrawable(placeholder);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // The address goes through toServerURL, so the fyh.server redirect applies to
                    // images as well.
                    InputStream inputStream = NetworkHelper.toServerURL(url).openStream();
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Copied to a final local so that the posted Runnable can capture it.
                final Bitmap loaded = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        show(loaded, width, height, imageView, placeholder);
                    }
                });
            }
        });
    }

    private static void show(Bitmap bitmap, int width, int height, ImageView imageView, Drawable placeholder) {
        if (bitmap == null) {
            imageView.setImageDrawable(placeholder);
            return;
        }
        if (width > 0 || height > 0) {
            // Integer math that keeps the aspect ratio, e.g. width 100 and height 0 on a 400×300
            // bitmap gives h = 300*100/400 = 75; fractions are truncated.
            int w = width > 0 ? width : bitmap.getWidth() * height / bitmap.getHeight();
            int h = height > 0 ? height : bitmap.getHeight() * width / bitmap.getWidth();
            // createScaledBitmap rejects a size of 0, which truncation can produce for a very thin
            // image, so each side is at least 1.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(w, 1), Math.max(h, 1), true);
        }
        imageView.setImageBitmap(bitmap);
    }
}
