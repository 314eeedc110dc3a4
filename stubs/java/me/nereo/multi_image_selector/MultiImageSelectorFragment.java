// Stand-in for multi-image-selector's MultiImageSelectorFragment (not served): a grid of the MediaStore pictures (each over its file name); a tap hands the path to the host's Callback.
package me.nereo.multi_image_selector;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiImageSelectorFragment extends Fragment {
    public interface Callback {
        void onSingleImageSelected(String path);

        void onImageSelected(String path);

        void onImageUnselected(String path);

        void onCameraShot(File imageFile);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<String> paths = new ArrayList<>();
        try (Cursor c = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) paths.add(c.getString(0));
        }
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<String>(getActivity(), 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // the picture over its file name
                TextView tv = convertView != null ? (TextView) convertView : new TextView(getContext());
                File f = new File(getItem(position));
                tv.setText(f.getName());
                Drawable d = Drawable.createFromPath(f.getPath());
                if (d != null) d.setBounds(0, 0, parent.getWidth() / 3, parent.getWidth() / 3);
                tv.setCompoundDrawables(null, d, null, null);
                return tv;
            }
        });
        // No fragment arguments are read, so there is no camera cell and no multi-select, and
        // every tap calls onSingleImageSelected, unlike the library, whose arguments choose single
        // or multi mode, the count and the camera.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((Callback) getActivity()).onSingleImageSelected(paths.get(position));
            }
        });
        return grid;
    }
}
