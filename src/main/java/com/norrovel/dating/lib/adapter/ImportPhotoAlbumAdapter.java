/*
 * List adapter that shows Facebook albums, each row labelled with the album name and photo count
 * and showing the album's first picture as a cover. Tapping a row turns the album's photos into
 * ImportPhotoBean objects holding each photo's source URL, writes them as JSON into the shared
 * Bundle and opens ImportPhotoSelectActivity for a result. The Bundle passed to the constructor is
 * reused and modified on every tap, so any other extras it holds go along with each launch.
 */
package com.norrovel.dating.lib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ImportPhotoSelectActivity;
import com.norrovel.dating.lib.bean.ImportPhotoBean;
import com.norrovel.dating.lib.bean.facebook.FbAlbumDataBean;
import com.norrovel.dating.lib.bean.facebook.FbPictureInfoBean;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ImportPhotoAlbumAdapter extends android.widget.BaseAdapter {
    private Context mContext;
    private List<FbAlbumDataBean> list;
    private Bundle bundle;

    public ImportPhotoAlbumAdapter(Context mContext, List<FbAlbumDataBean> mFbAlbumsBean, Bundle bundle) {
        this.mContext = mContext;
        this.list = mFbAlbumsBean;
        this.bundle = bundle;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, and getItem returns null in that case.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final FbAlbumDataBean data = list.get(position);
        ViewHolder viewHolder = null;
        // Holder lookups run once per inflated view; recycled views return the holder stored in
        // their tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_import_photo_album, null);
            viewHolder = new ViewHolder();
            viewHolder.itemView = view.findViewById(R.id.llItemFbAlbum);

            viewHolder.ivFirst = (SimpleDraweeView) view.findViewById(R.id.ivFirst);
            viewHolder.tvPhotoNameAndNum = (TextView) view.findViewById(R.id.tvAlbumName);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        String content = "";
        if (TextUtils.isEmpty(data.getName())) {
            // The label is the name, or "Untitled Album" when it is empty, plus the photo count;
            // "Beach" with 4 photos gives "Beach (4)", and missing photo data gives "(0)".
            content = "Untitled Album" + " (" + (data.getPhotos() == null || data.getPhotos().getData() == null ? "0" : data.getPhotos().getData().size()) + ")";
        } else {
            content = data.getName() + " (" + (data.getPhotos() == null || data.getPhotos().getData() == null ? "0" : data.getPhotos().getData().size()) + ")";
        }

        viewHolder.tvPhotoNameAndNum.setText(content);

        // The listener is set on every bind so the data it captures matches the current row, even
        // on a recycled view.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ImportPhotoBean> mPhotoBeans = new ArrayList<ImportPhotoBean>();
                if (data.getPhotos() != null && data.getPhotos().getData() != null) {
                    List<FbPictureInfoBean> mFbPictureInfoBean = data.getPhotos().getData();
                    for (int i = 0; i < mFbPictureInfoBean.size(); i++) {
                        ImportPhotoBean mPhotoBean = new ImportPhotoBean();
                        mPhotoBean.setUrl(mFbPictureInfoBean.get(i).getSource());
                        mPhotoBeans.add(mPhotoBean);
                    }
                }
                Gson gson = new Gson();
                // The same key is written on each tap, replacing the previous album's JSON in the
                // shared Bundle.
                bundle.putString("EXTRA_IMPORT_PHOTO_ALBUMS", gson.toJson(mPhotoBeans));
                Intent intent = new Intent(mContext, ImportPhotoSelectActivity.class);
                // The context must be an Activity, since it is cast to start the result request
                // with code 1000.
                intent.putExtras(bundle);
                //跳转
                ((Activity) mContext).startActivityForResult(intent, 1000);
            }

        });

        // The cover loads only when the album has at least one photo, using getPicture of the
        // first entry rather than the source URL used for import; the controller built next
        // replaces the one set by setImageURI and adds tap-to-retry.
        if (data.getPhotos() != null && data.getPhotos().getData() != null
                && !data.getPhotos().getData().isEmpty()) {
            String url = data.getPhotos().getData().get(0).getPicture();
            Uri uri = Uri.parse(data.getPhotos().getData().get(0).getPicture());
            viewHolder.ivFirst.setImageURI(uri);

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(url)
                    .setTapToRetryEnabled(true)
                    .build();
            viewHolder.ivFirst.setController(controller);
        }

        return view;
    }

    static class ViewHolder {
        public View itemView;
        public SimpleDraweeView ivFirst;
        public TextView tvPhotoNameAndNum;
    }


}
