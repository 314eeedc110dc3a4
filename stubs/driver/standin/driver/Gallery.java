// Stand-in for the device's gallery app: answers any pick of a picture (ACTION_GET_CONTENT image/*) with the one the user taps.
package standin.driver;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorFragment;

/**
 * Once install has been called, image picks resolve to this activity and a "media" provider serves
 * the given paths; the activity hosts the image selector fragment and returns the path it reports
 * as a single pick as a file Uri, then finishes.
 */
public class Gallery extends FragmentActivity implements MultiImageSelectorFragment.Callback {
    /** Installs this gallery for picks and serves the pictures (their paths) as the device's MediaStore. */
    public static void install(List<String> paths) {
        android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "standin.driver";
        app.activityInfo.name = Gallery.class.getName();
        // a pick of a picture, with or without the openable category
        for (Intent pick : new Intent[]{new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)}) {
            org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, app);
        }
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            // Every query gives every installed path in the DATA column, whatever its uri,
            // projection, selection or order, unlike a device's MediaStore, which applies them.
            public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{android.provider.MediaStore.Images.Media.DATA});
                for (String p : paths) c.addRow(new Object[]{p});
                return c;
            }

            public String getType(Uri uri) {
                return "image/jpeg";
            }

            public Uri insert(Uri uri, android.content.ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MultiImageSelectorFragment()).commitNow();
    }

    @Override
    public void onSingleImageSelected(String path) {
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        finish();
    }

    @Override
    public void onImageSelected(String path) {
    }

    @Override
    public void onImageUnselected(String path) {
    }

    @Override
    public void onCameraShot(File imageFile) {
    }
}
