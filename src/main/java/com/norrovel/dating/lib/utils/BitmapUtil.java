package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture decoding and blurring
 */
public class BitmapUtil {

    private static final int MAX_SIDE = 1280;

    /**
     * A blurred copy of the bitmap, shrunk by scale first: a box blur of the given radius, done in
     * Java (RenderScript has no native side on the JVM host).
     */
    public static Bitmap rsBlur(Context context, Bitmap source, int radius, float scale) {
        // At least one pixel per side: a 100x40 picture at scale 0.01 gives 1x1.
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        // The copy is a mutable ARGB_8888 bitmap, which setPixels needs.
        Bitmap out = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxBlur(px, tmp, w, h, radius, 1, w);
        boxBlur(tmp, px, h, w, radius, w, 1);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    // Averages each pixel with radius neighbours along a line; lines of len pixels, step apart, start every stride
    private static void boxBlur(int[] in, int[] out, int len, int lines, int radius, int step, int stride) {
        for (int l = 0; l < lines; l++) {
            int base = l * stride;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Near the edges the window is cut and n counts only the pixels inside it; radius
                // 2 at i = 0 averages 3 pixels.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
                    int c = in[base + k * step];
                    // >>> keeps alpha values above 127 from being sign-extended.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }

    /** Decodes the picture of uri (or else of file), subsampled so that no side is much above MAX_SIDE */
    public static Bitmap scaleImage(Context context, Uri uri, File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size. Its stream is used up, so decode opens the source
        // again.
        options.inJustDecodeBounds = true;
        decode(context, uri, file, options);
        int sample = 1;
        // A side of 5000 gives sample 2 (5000/4 = 1250 < 1280), so the decoded sides stay below 2
        // * MAX_SIDE.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(context, uri, file, options);
    }

    private static Bitmap decode(Context context, Uri uri, File file, BitmapFactory.Options options) throws IOException {
        // uri is used when both are given.
        InputStream in = uri != null ? context.getContentResolver().openInputStream(uri) : new FileInputStream(file);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    public static String getPath(Context context, Uri uri) {
        return FileUtil.getFilePath(context, uri);
    }
}
