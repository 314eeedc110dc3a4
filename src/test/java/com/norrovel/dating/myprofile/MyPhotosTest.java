package com.norrovel.dating.myprofile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.norrovel.dating.lib.app.App;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyPhotosTest {

    @After
    public void logOut() {
        App.clearUser();
    }

    /** Puts pictures pic0.jpg, pic1.jpg... (widths as given, 400 high) into the device's gallery, MediaStore. */
    static void gallery(int... widths) throws Exception {
        final MatrixCursor pictures = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (int i = 0; i < widths.length; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + i + ".jpg");
            Bitmap b = Bitmap.createBitmap(widths[i], 400, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xff203040 + i * 0x404000);
            try (FileOutputStream o = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
            pictures.addRow(new Object[]{f.getPath()});
        }
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                return pictures;
            }

            public String getType(Uri uri) {
                return "image/jpeg";
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }
}
