/*
 * Shows cached moments in a ListView: text items show a tip icon, and other items show a photo
 * loaded from ACache by the moment's id on a background task. A status of 1 shows a retry and
 * delete bar, and a status of 3 shows a progress bar filled from the bean's progress. Retry is
 * passed to the listener, while delete first asks for confirmation, then removes the bean from the
 * shared list, refreshes and notifies the listener. A loaded bitmap is kept on the bean so later
 * binds skip the cache read, and a tag on the photo view stops a finished load from drawing into a
 * row recycled for another item.
 */
package com.norrovel.dating.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.am.utility.cache.ACache;
import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.activity.MomentsStatusBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CachedMomentsAdapter extends BaseAdapter {

    private List<MomentsStatusBean> dataList;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Rows are inflated with a null parent, which drops the layout's root params, so every row
     * gets these instead: full screen width, wrap-content height.
     */
    private ViewGroup.LayoutParams params;

    private OnButtonClickListener mListener;

    public void setListener(OnButtonClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnButtonClickListener {
        void onDeleteClick(int position, MomentsStatusBean momentsStatusBean);

        void onRetryClick(int position, MomentsStatusBean momentsStatusBean);
    }

    public CachedMomentsAdapter(Context context, List<MomentsStatusBean> dataList) {
        this.mContext = context;
        this.dataList = dataList;
        this.mInflater = LayoutInflater.from(context);
        params = new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(context), AbsListView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public MomentsStatusBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Views are looked up once per inflated row and cached in its tag; recycled rows reuse the
        // cached holder.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_moments_cached, null, false);
            convertView.setLayoutParams(params);

            viewHolder.ivPhoto = ViewUtils.findViewById(convertView, R.id.ivPhoto);
            viewHolder.ivTipsText = ViewUtils.findViewById(convertView, R.id.ivTipsText);
            viewHolder.mProgressBar = ViewUtils.findViewById(convertView, R.id.mProgressBar);
            viewHolder.lnlOperate = ViewUtils.findViewById(convertView, R.id.lnlOperate);
            viewHolder.ivRetry = ViewUtils.findViewById(convertView, R.id.ivRetry);
            viewHolder.ivDelete = ViewUtils.findViewById(convertView, R.id.ivDelete);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MomentsStatusBean momentsStatusBean = getItem(position);

        // 根据消息类型，把View的可见性做相应的展示
        if (momentsStatusBean.getType().equals("text")) {
            viewHolder.ivPhoto.setVisibility(View.GONE);
            viewHolder.ivTipsText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivPhoto.setVisibility(View.VISIBLE);
            // Tagging the photo view with its current bean lets IconLoadAsyncTask check, when it
            // finishes, that the view still shows the same moment.
            viewHolder.ivPhoto.setTag(R.id.ivPhoto, momentsStatusBean);

            // Uses the bitmap cached on the bean when present; otherwise it clears the image so a
            // recycled row does not show the previous moment's photo while the cache read runs.
            if (momentsStatusBean.getImageBitmap() != null) {
                viewHolder.ivPhoto.setImageBitmap(momentsStatusBean.getImageBitmap());
            } else {
                viewHolder.ivPhoto.setImageBitmap(null);
                new IconLoadAsyncTask(viewHolder.ivPhoto, momentsStatusBean).execute("ok");
            }

            viewHolder.ivTipsText.setVisibility(View.GONE);
        }

        // 进度条的展示与状态同步
        if (momentsStatusBean.getStatus() == 1) {
            viewHolder.lnlOperate.setVisibility(View.VISIBLE);
            viewHolder.mProgressBar.setVisibility(View.GONE);
        } else if (momentsStatusBean.getStatus() == 3) {
            viewHolder.lnlOperate.setVisibility(View.GONE);
            viewHolder.mProgressBar.setVisibility(View.VISIBLE);

            viewHolder.mProgressBar.setProgress(momentsStatusBean.getProgress());
        }

        // 失败时的操作点击事件
        viewHolder.ivRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick()) {
                    return;
                }

                if (mListener != null) {
                    mListener.onRetryClick(position, momentsStatusBean);
                }
            }
        });
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick()) {
                    return;
                }
                doDelete(position, momentsStatusBean);
            }
        });

        return convertView;
    }

    class ViewHolder {
        public SimpleDraweeView ivPhoto;
        public ImageView ivTipsText;
        public ProgressBar mProgressBar;

        public LinearLayout lnlOperate;
        public ImageView ivRetry;
        public ImageView ivDelete;
    }

    /**
     * The list changes only after the positive button is pressed; the negative button just
     * dismisses.
     */
    private void doDelete(final int position, final MomentsStatusBean momentsStatusBean) {
        final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);

        confirmDialog.builder()
                .setTitle(R.string.moments_tips_delete_cache_title)
                .setMsg(R.string.moments_tips_delete_cache)
                .setPositiveButton(R.string.moments_tips_right_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Removes by object, not by index, so the right bean goes even if
                        // positions moved since binding; the listener still receives the position
                        // captured at bind time.
                        dataList.remove(momentsStatusBean);
                        notifyDataSetChanged();

                        // 响应删除操作回调
                        if (mListener != null) {
                            mListener.onDeleteClick(position, momentsStatusBean);
                        }
                    }
                })
                .setNegativeButton(R.string.moments_tips_left_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                }).show();

    }

    /**
     * Reads one moment's bitmap from the app-wide ACache off the UI thread and delivers it on the
     * UI thread.
     */
    private class IconLoadAsyncTask extends AsyncTask<String, Integer, Bitmap> {
        private SimpleDraweeView ivPhoto;

        private MomentsStatusBean momentsStatusBean;

        public IconLoadAsyncTask(SimpleDraweeView ivPhoto, MomentsStatusBean token) {
            this.ivPhoto = ivPhoto;
            this.momentsStatusBean = token;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Bitmap doInBackground(String... params) {
            ACache mACache = ACache.get(App.getInstance());
            // The key is the moment's id, so whatever stored the image must use the same id.
            return mACache.getAsBitmap(momentsStatusBean.getId());
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result, such as a missing cache entry, leaves the bean and the view
            // unchanged.
            if (bitmap != null) {
                momentsStatusBean.setImageBitmap(bitmap);
                // The reference comparison skips drawing when the view was rebound to another
                // moment, while the bitmap is still kept on its own bean.
                if (ivPhoto.getTag(R.id.ivPhoto) == momentsStatusBean) {
                    ivPhoto.setImageBitmap(bitmap);
                }
            }
        }

        @Override
        protected void onCancelled() {
        }
    }

}
