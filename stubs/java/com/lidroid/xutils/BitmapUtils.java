// Stand-in for xUtils' BitmapUtils (not served): decodes a URL or a local file with BitmapFactory on a background
// thread, keeps it in a memory cache and shows it in the view (or hands it to the callback) on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static BitmapUtils instance;

    /**
     * Memory is the only cache in this stub, and it holds at most 32 bitmaps (LruCache counts
     * entries because sizeOf is not overridden); xUtils' BitmapUtils also keeps a disk cache.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(32);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService loader = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "bitmap-loader");
        t.setDaemon(true);
        return t;
    });

    public static synchronized BitmapUtils getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapUtils();
        }
        return instance;
    }

    public boolean isCache(String uri, View container) {
        return uri != null && cache.get(uri) != null;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, new BitmapDisplayConfig(), null);
    }

    // Without a callback the bitmap goes into the view (the image of an ImageView, else the background).
    public <T extends View> void display(final T container, final String uri, final BitmapDisplayConfig config,
                                         final BitmapLoadCallBack<T> callBack) {
        Bitmap cached = uri == null ? null : cache.get(uri);
        if (cached != null) {
            completed(container, uri, cached, config, callBack, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        show(container, config.getLoadingDrawable());
        loader.execute(() -> {
            byte[] data = null;
            Bitmap bitmap = null;
            if (uri != null && !uri.isEmpty()) {
                try (InputStream in = uri.startsWith("http") ? new URL(uri).openStream()
                        : new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri)) {
                    data = in.readAllBytes();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = config.getBitmapConfig();
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                } catch (IOException e) {
                    // reported as a failed load below
                }
            }
            final byte[] read = data;
            final Bitmap result = bitmap;
            mainHandler.post(() -> {
                if (callBack != null && read != null) {
                    // onLoading is called only once, after the whole file is read, with total
                    // equal to current; xUtils reports progress while the download runs.
                    callBack.onLoading(container, uri, config, read.length, read.length);
                }
                if (result != null) {
                    cache.put(uri, result);
                    completed(container, uri, result, config, callBack, BitmapLoadFrom.URI);
                } else if (callBack != null) {
                    callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
                } else {
                    show(container, config.getLoadFailedDrawable());
                }
            });
        });
    }

    private static <T extends View> void completed(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                                   BitmapLoadCallBack<T> callBack, BitmapLoadFrom from) {
        if (callBack != null) {
            callBack.onLoadCompleted(container, uri, bitmap, config, from);
        } else if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
        }
    }

    private static void show(View container, Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else {
            container.setBackground(drawable);
        }
    }
}
