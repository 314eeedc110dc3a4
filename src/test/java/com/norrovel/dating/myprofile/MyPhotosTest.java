package com.norrovel.dating.myprofile;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.R;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.profile.Members;

import com.norrovel.dating.lib.app.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.driver.AppDriver;
import standin.driver.Gallery;

@RunWith(RobolectricTestRunner.class)
public class MyPhotosTest {

    @After
    public void logOut() {
        App.clearUser();
    }

    /** Two pictures picked from the gallery are cropped (square), uploaded, kept by the server and counted in My profile. */
    @Test
    public void twoGalleryPicturesAreCroppedUploadedAndShown() throws Exception {
        App.clearUser();
        AppDriver app = StandIns.boot();
        gallery(600, 400);
        JSONObject me = Members.register("mpPhotoA", 1);
        Members.login(app, "mpPhotoA");
        app.tap("rlProfile");
        app.settle();
        app.tap("Add photo to attract 20x's more attention"); // the tooltip, once a day
        app.settle();
        // the first from the empty album, the next from the album's add tile
        for (String[] add : new String[][]{{"imageview_add_pulic_no_photo", "pic0.jpg"}, {"layoutAddPhoto", "pic1.jpg"}}) {
            for (String t : new String[]{add[0], "Choose from library", add[1], "crop_select"}) {
                app.tap(t);
                app.settle();
            }
            app.find("Uploaded. Please wait for approval.");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the prompt closes itself
            app.settle();
        }
        // the album's last tile counts the public photos
        View last = (View) app.find("layoutPhotoEndCount").getParent();
        assertEquals("2", ((TextView) last.findViewById(R.id.textViewPhotoEndCount)).getText().toString());
        JSONArray pictures = Members.post(me.getString("session_id") + "/5.0/user_profile", "").getJSONArray("pictures");
        assertEquals(2, pictures.size());
        Bitmap cropped = BitmapFactory.decodeStream(new URL(pictures.getJSONObject(0).getString("picture")).openStream());
        assertEquals(cropped.getWidth(), cropped.getHeight());
    }

    /** Installs the gallery app (standin.driver.Gallery) over MediaStore and puts pictures pic0.jpg, pic1.jpg... (widths as given, 400 high) in it. */
    static void gallery(int... widths) throws Exception {
        ResolveInfo galleryApp = new ResolveInfo();
        galleryApp.activityInfo = new ActivityInfo();
        galleryApp.activityInfo.packageName = "standin.driver";
        galleryApp.activityInfo.name = Gallery.class.getName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), galleryApp);
        final List<Object[]> pictures = new ArrayList<>();
        for (int i = 0; i < widths.length; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + i + ".jpg");
            Bitmap b = Bitmap.createBitmap(widths[i], 400, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xff203040 + i * 0x404000);
            try (FileOutputStream o = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
            pictures.add(new Object[]{f.getPath()});
        }
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                for (Object[] row : pictures) {
                    c.addRow(row);
                }
                return c;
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
