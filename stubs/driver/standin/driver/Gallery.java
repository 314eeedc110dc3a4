// Stand-in for the device's gallery app: answers a pick of a picture (ACTION_GET_CONTENT) with the one the user taps.
package standin.driver;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.io.File;

import me.nereo.multi_image_selector.MultiImageSelectorFragment;

public class Gallery extends FragmentActivity implements MultiImageSelectorFragment.Callback {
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
