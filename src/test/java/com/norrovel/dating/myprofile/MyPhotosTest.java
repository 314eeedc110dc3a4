package com.norrovel.dating.myprofile;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.login.StandInFacebookLogin;
import com.norrovel.dating.R;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.profile.Members;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

    /** Two pictures picked from the gallery are cropped (square), uploaded, kept by the server and counted in My profile. */
    @Test
    public void twoGalleryPicturesAreCroppedUploadedAndShown() throws Exception {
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
        // the album's last tile counts the public photos; its first photo tile shows the first picture
        assertEquals("2 public photos", texts((View) app.find("layoutPhotoEndCount").getParent()));
        app.scroll("mStickyScrollView", "imageViewAlbum");
        android.graphics.Rect tile = new android.graphics.Rect();
        app.find("imageViewAlbum").getGlobalVisibleRect(tile);
        int pixel = AppDriver.drawn(app.root()).getPixel(tile.centerX(), tile.centerY());
        for (int c = 16; c >= 0; c -= 8) {
            assertEquals(0xff203040 >> c & 0xff, pixel >> c & 0xff, 8); // pic0's colour, give or take its JPEG
        }
        JSONArray pictures = Members.post(me.getString("session_id") + "/5.0/user_profile", "").getJSONArray("pictures");
        assertEquals(2, pictures.size());
        Bitmap cropped = BitmapFactory.decodeStream(new URL(pictures.getJSONObject(0).getString("picture")).openStream());
        assertEquals(cropped.getWidth(), cropped.getHeight());
    }

    /** After an upload My profile's header opens the public album with the new photo (before it, the pick of a first one). */
    @Test
    public void afterAnUploadTheHeaderOpensTheAlbum() throws Exception {
        AppDriver app = StandIns.boot();
        gallery(500);
        JSONObject me = Members.register("mpPhotoH", 1);
        Members.login(app, "mpPhotoH");
        app.tap("rlProfile");
        app.settle();
        for (String t : new String[]{"Add photo to attract 20x's more attention", "imageview_add_pulic_no_photo", "Choose from library", "pic0.jpg", "crop_select", "header"}) {
            app.tap(t);
            app.settle();
        }
        app.find("my_profile_photo_img"); // the photo's tile
        android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) app.find("gridview");
        String picture = Members.post(me.getString("session_id") + "/5.0/user_profile", "").getJSONArray("pictures").getJSONObject(0).getString("picture");
        assertEquals(picture, ((com.norrovel.dating.lib.bean.PictureBean) grid.getItemAtPosition(0)).getPicture());
    }

    /** In the public album a photo is made the main one, one moved to the private album and one deleted. */
    @Test
    public void photoMadeMainMovedPrivateAndDeleted() throws Exception {
        AppDriver app = StandIns.boot();
        JSONObject me = Members.register("mpPhotoB", 1);
        String session = me.getString("session_id");
        Members.post(session + "/5.0/upload_photo_from_url", "picture_url=file:///a.jpg,file:///b.jpg,file:///c.jpg");
        Members.login(app, "mpPhotoB");
        app.tap("rlProfile");
        app.settle();
        app.tap("header");
        app.settle();
        photo(app, 2); // c
        app.tap("Main photo");
        app.settle();
        photo(app, 2); // a, in c's place
        app.tap("imageview_delete");
        app.settle();
        app.tap("Delete");
        app.settle();
        app.back(); // the photo viewer stays open
        app.settle();
        photo(app, 1); // b
        app.tap("imageview_change_privacy_option");
        app.settle();
        app.tap("Yes");
        app.settle();
        assertEquals("The photo has been moved to your private album.", ShadowToast.getTextOfLatestToast());
        app.back();
        app.settle();
        android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) app.find("gridview");
        assertEquals(1, grid.getCount());
        assertEquals("file:///c.jpg", ((com.norrovel.dating.lib.bean.PictureBean) grid.getItemAtPosition(0)).getPicture());
        app.back(); // My profile: its album's last tile counts the one photo left
        app.settle();
        assertEquals("1 public photo", texts((View) app.find("layoutPhotoEndCount").getParent()));
        JSONObject profile = Members.post(session + "/5.0/user_profile", "");
        assertEquals("file:///c.jpg", profile.getJSONObject("photo").getString("picture"));
        assertEquals(1, profile.getJSONArray("pictures").size());
        assertEquals("file:///b.jpg", profile.getJSONArray("private_pictures").getJSONObject(0).getString("picture"));
    }

    /** The texts that the user sees in the view, one space apart */
    /** Facebook photos chosen first, second and third keep those numbers when their row scrolls away and back; a deselect renumbers the rest */
    @Test
    public void facebookPhotosKeepTheirOrderAfterAScrollAndADeselect() throws Exception {
        AppDriver app = StandIns.boot();
        gallery(400);
        String picture = "file://" + new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic0.jpg").getPath();
        StringBuilder photos = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            photos.append(i == 0 ? "" : ",").append("{\"picture\":\"" + picture + "\",\"source\":\"" + picture + "\"}");
        }
        StandInFacebookLogin.setAccount("{\"id\":\"700055\",\"name\":\"Fb Order\",\"albums\":{\"data\":[{\"name\":\"Holiday\",\"photos\":{\"data\":[" + photos + "]}}]}}");
        Members.register("mpFbOrder", 1);
        Members.login(app, "mpFbOrder");
        app.tap("rlProfile");
        app.settle();
        app.tap("Add photo to attract 20x's more attention");
        app.settle();
        app.scroll("mStickyScrollView", "imageview_add_pulic_no_photo");
        for (String t : new String[]{"imageview_add_pulic_no_photo", "Choose from Facebook", "tvAlbumName"}) {
            app.tap(t);
            app.settle();
        }
        for (float x : new float[]{.12f, .37f, .62f}) {
            app.touch("rvPhotos", x, .05f);
            app.settle();
        }
        for (float[] drag : new float[][]{{.9f, .1f}, {.9f, .1f}, {.9f, .1f}, {.1f, .9f}, {.1f, .9f}, {.1f, .9f}}) {
            app.touch("rvPhotos", .5f, drag[0], .5f, drag[1]);
            app.settle();
        }
        assertEquals("1 2 3", texts(app.find("rvPhotos")));
        app.touch("rvPhotos", .12f, .05f);
        app.settle();
        assertEquals("1 2", texts(app.find("rvPhotos")));
    }

    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        String s = "";
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            s = (s + " " + texts(((android.view.ViewGroup) v).getChildAt(i))).trim();
        }
        return s;
    }

    /** Taps the photo of the album page's grid in that row (one photo a row), where the user sees it */
    private static void photo(AppDriver app, int row) {
        View grid = app.find("gridview");
        app.touch("gridview", .5f, (row + .5f) * ((android.view.ViewGroup) grid).getChildAt(0).getHeight() / grid.getHeight());
        app.settle();
    }

    /** Installs the gallery app (standin.driver.Gallery) over MediaStore and puts pictures pic0.jpg, pic1.jpg... (widths as given, 400 high) in it. */
    static void gallery(int... widths) throws Exception {
        List<String> pictures = new ArrayList<>();
        for (int i = 0; i < widths.length; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + i + ".jpg");
            Bitmap b = Bitmap.createBitmap(widths[i], 400, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xff203040 + i * 0x404000);
            try (FileOutputStream o = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
            pictures.add(f.getPath());
        }
        Gallery.install(pictures);
    }
}
