/*
 * Backs a three-column grid of the user's photos in which each cell can show a delete button.
 * getView binds a cell from the picture list and stores the cell's index as a string tag on its
 * delete button. The button's confirmation dialog reads that tag back and calls deletePhoto.
 * deletePhoto asks the server to remove the photo. Only after the server confirms does it remove
 * the photo from the list, save the user, post update events and redraw the grid. The list is held
 * by reference rather than copied, so removals made here are visible to whoever passed it in.
 */
package com.norrovel.dating.myprofile.adapter.taurus;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.NoPhotoEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class AddPhotoAlbumAdapter extends BaseAdapter {

    /**
     * Number of grid columns. It is used only to work out how many rows there are and which row a
     * cell sits in.
     */
    private static final int COLUMN = 3;
    private LinkedList<PictureBean> mListBean;
    private Context mContext = null;
    /**
     * Set by callers to show the delete button on every cell. It is switched back to false here
     * once the last photo has been deleted.
     */
    public boolean isShowDel = false;
    /**
     * Zero selects the mode in which the delete request gets null as its second argument, removing
     * index 0 posts an avatar update, and deleting the only photo shows the main-photo warning.
     * Any other value sends "1".
     */
    public int type = 0;

    /**
     * Row count of the grid, recomputed on every getView call so that cells in the last row can be
     * marked.
     */
    private int row;

    public int showDelPos;

    public AddPhotoAlbumAdapter(Context mContext, LinkedList<PictureBean> ListBean) {
        this.mContext = mContext;
        mListBean = ListBean;
    }

    @Override
    public int getCount() {
        return mListBean.size();
    }

    /**
     * Only swaps the reference; callers must call notifyDataSetChanged themselves.
     */
    public void setListBean(LinkedList<PictureBean> ListBean) {
        this.mListBean = ListBean;
    }

    @Override
    public Object getItem(int position) {
        return mListBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private class ViewHolder {
        SimpleDraweeView mImg;
        ImageView mLoading;
        View deleteIV;
        View bottomIv;
    }

    /**
     * pos is used again when the response arrives to remove the entry, so the list must not be
     * reordered while the request is pending. The photo is sent by its item id as a string.
     */
    private void deletePhoto(final int pos) {

        final CustomProgressDialog progressDialog = new CustomProgressDialog(
                mContext);
        progressDialog.show();
        PictureBean bean = mListBean.get(pos);
        Call<BaseBean> deleteCall = RestClient.deletePhoto("" + bean.getItem_id(), type == 0 ? null : "1");
        deleteCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                // Removed locally only after the server succeeds, and before notifyDataSetChanged
                // so the redraw no longer includes it.
                mListBean.remove(pos);
                App.saveUser();
                // After index 0 is removed in type 0, a different photo now sits first, so
                // AvatarUpdatedEvent is posted.
                if (type == 0 && pos == 0) {
                    EventBus.getDefault().post(new AvatarUpdatedEvent());
                }
                // An emptied grid hides the delete buttons and posts NoPhotoEvent before
                // PhotoUpdateEvent.
                if (mListBean.size() == 0) {
                    EventBus.getDefault().post(new NoPhotoEvent());
                    isShowDel = false;
                }
                notifyDataSetChanged();
                progressDialog.dismiss();
                EventBus.getDefault().post(new PhotoUpdateEvent());
            }

            @Override
            public void onFinish(Call call) {

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // The failure and error paths also dismiss the dialog; only the failure path shows
                // a toast.
                super.onFailure(call, t);
                progressDialog.dismiss();
                ToastUtils.textToast(R.string.fail_to_del);
            }

            @Override
            public void onError(BaseBean response) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder holder;
        // Ceiling of size / COLUMN. For 7 photos: 7 / 3 = 2, and since 7 % 3 = 1 the result
        // becomes 3.
        row = mListBean.size() / COLUMN;
        row = (mListBean.size() % COLUMN) > 0 ? row + 1 : row;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_add_photo_view, parent, false);
            holder = new ViewHolder();
            holder.mImg = (SimpleDraweeView) convertView
                    .findViewById(R.id.my_profile_photo_img);
            holder.mLoading = (ImageView) convertView
                    .findViewById(R.id.loading_img);
            holder.deleteIV = convertView.findViewById(R.id.del_img);
            holder.bottomIv = convertView.findViewById(R.id.bottom_view);
            // The listener is attached once per inflated view. It reads the index from the tag at
            // click time, because a recycled view may now be showing a different position.
            holder.deleteIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String info = (String) v.getTag();
                    CustomAlertDialog delteDialog = new CustomAlertDialog(mContext).builder()
                            .setMsg(com.norrovel.dating.lib.R.string.Delete_photo)
                            .setNegativeButton(mContext.getResources().getString(R.string.Cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setPositiveButton(mContext.getResources().getString(R.string.Delete), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Parses the index written into the tag during the view's
                                    // latest bind.
                                    int pos = Integer.parseInt(info);
                                    deletePhoto(pos);
                                }
                            });
                    // When the last remaining photo is deleted in type 0, the default message is
                    // replaced with the main-photo title and message.
                    if (type == 0 && mListBean.size() == 1) {

                        delteDialog.setMsg(R.string.public_no_photo_delete)
                                .setTitle(R.string.Delete_Main_photo);
                    }
                    delteDialog.show();
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rewritten on every bind, including recycled views, so the shared click listener always
        // deletes the photo currently shown.
        holder.deleteIV.setTag("" + position);
        if (isShowDel) {
            holder.deleteIV.setVisibility(View.VISIBLE);
        } else {
            holder.deleteIV.setVisibility(View.GONE);
        }
        if (mListBean.get(position).getFrom_local() == 1) {
            holder.mLoading.setVisibility(View.GONE);
        } else {
            holder.mLoading.setVisibility(View.GONE);
        }

        //网络链接
        String imgUrl;

        PictureBean bean = mListBean.get(position);
        imgUrl = bean.getPicture();
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = bean.getPicture();
        }
        // Strings that are not valid URLs skip loading.
        if (URLUtil.isValidUrl(imgUrl)) {
            PhotoLoader.setCropPictureSmall(holder.mImg, imgUrl, null);
        }
        //判断第几行
        int rowPos = position / COLUMN + 1;
        // rowPos is 1-based. Position 6 gives 6 / 3 + 1 = 3, which equals row for 7 photos, so the
        // bottom view shows only on the last row.
        if (rowPos == row) {
            holder.bottomIv.setVisibility(View.VISIBLE);
        } else {
            holder.bottomIv.setVisibility(View.GONE);
        }
        return convertView;
    }

}
