/*
 * Adapter that lists cached blog posts whose upload is either running or has failed. Status 3
 * shows a progress bar, and status 1 shows the retry and delete controls with a failure label. A
 * retry tap goes straight to the optional OnButtonClickListener. A delete tap first asks for
 * confirmation in a dialog. On confirm it removes the bean from the caller's list, refreshes the
 * list and then tells the listener. Rows are sized to the full screen width through one shared set
 * of layout params.
 */
package com.norrovel.dating.blog.adapter;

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
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.activity.MomentsStatusBean;
import com.norrovel.dating.lib.bean.blog.BlogStatusBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CachedBlogAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<BlogStatusBean> dataList;
    private Context mContext;
    /**
     * Built once in the constructor as AbsListView params of screen width by wrapped height,
     * because the rows live in a list view; every row reuses this same object.
     */
    private ViewGroup.LayoutParams params;
    private OnButtonClickListener mListener;

    /**
     * Optional. While it is null, retry taps do nothing and a confirmed delete still removes the
     * row locally.
     */
    public void setListener(OnButtonClickListener mListener) {
        this.mListener = mListener;
    }

    public CachedBlogAdapter(Context context, List<BlogStatusBean> blogList) {
        mContext = context;
        this.dataList = blogList;
        this.mInflater = LayoutInflater.from(context);

        params = new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(context),
            ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem does not guard against null, so it relies on
        // getCount having returned zero.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public BlogStatusBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // View holder pattern. A new row is inflated once and its child views are looked up and
        // stored in the tag. A recycled convertView reuses those stored views without looking them
        // up again.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the shared screen-width params are applied on the next
            // line.
            convertView = mInflater.inflate(R.layout.item_blog_cached, null, false);
            convertView.setLayoutParams(params);
            viewHolder.mProgressBar = ViewUtils.findViewById(convertView, R.id.mProgressBar);
            viewHolder.lnlOperate = ViewUtils.findViewById(convertView, R.id.lnlOperate);
            viewHolder.ivRetry = ViewUtils.findViewById(convertView, R.id.ivRetry);
            viewHolder.ivDelete = ViewUtils.findViewById(convertView, R.id.ivDelete);
            viewHolder.tv_failed = ViewUtils.findViewById(convertView, R.id.tv_failed);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        final BlogStatusBean blogStatusBean = getItem(position);

        // status 1: upload failed, status 3: uploading
        if (blogStatusBean.getStatus() == 1) {
            viewHolder.lnlOperate.setVisibility(View.VISIBLE);
            viewHolder.mProgressBar.setVisibility(View.GONE);
            viewHolder.tv_failed.setVisibility(View.VISIBLE);
        } else if (blogStatusBean.getStatus() == 3) {
            viewHolder.lnlOperate.setVisibility(View.GONE);
            viewHolder.mProgressBar.setVisibility(View.VISIBLE);
            // The bean's progress value is passed to the bar unchanged, so it must already be on
            // the bar's scale.
            viewHolder.mProgressBar.setProgress(blogStatusBean.getProgress());
            viewHolder.tv_failed.setVisibility(View.GONE);
        }

        // Listeners are set again on every call so that a recycled row captures the position and
        // bean it is showing now, not the ones from its earlier use.
        viewHolder.ivRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utils.isFastClick()) {
                    return;
                }
                if (mListener != null) {
                    // The position is the index when the row was bound, which the listener
                    // receives together with the bean.
                    mListener.onRetryClick(position, blogStatusBean);
                }
            }
        });

        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utils.isFastClick()) {
                    return;
                }

                // Delete does not call the listener directly; doDelete asks for confirmation
                // first.
                doDelete(position, blogStatusBean);
            }
        });

        return convertView;
    }

    class ViewHolder {
        public ProgressBar mProgressBar;
        public LinearLayout lnlOperate;
        public ImageView ivRetry;
        public ImageView ivDelete;
        public TextView tv_failed;
    }

    /**
     * Reads a cached bitmap keyed by the moments bean's id from ACache off the main thread. Back
     * on the main thread, it stores the bitmap on the bean and shows it in the view. A null result
     * leaves both unchanged.
     */
    private class IconLoadAsyncTask extends AsyncTask<String, Integer, Bitmap> {
        private SimpleDraweeView ivPhoto;
        private MomentsStatusBean momentsStatusBean;

        public IconLoadAsyncTask(SimpleDraweeView ivPhoto, MomentsStatusBean momentsStatusBean) {
            this.ivPhoto = ivPhoto;
            this.momentsStatusBean = momentsStatusBean;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            ACache mACache = ACache.get(App.getInstance());
            return mACache.getAsBitmap(momentsStatusBean.getId());
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                momentsStatusBean.setImageBitmap(result);
                ivPhoto.setImageBitmap(result);
            }
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Callbacks for the row buttons. onRetryClick fires on every allowed retry tap, but
     * onDeleteClick fires only after the user confirms in the dialog.
     */
    public interface OnButtonClickListener {
        void onRetryClick(int position, BlogStatusBean blogStatusBean);
        void onDeleteClick(int position, BlogStatusBean blogStatusBean);
    }

    /**
     * The confirm button removes the bean from the shared list by equals(), refreshes the list and
     * then calls the listener with the position from bind time, which may no longer match the
     * bean's index after the removal. The cancel button only closes the dialog.
     */
    private void doDelete(final int position, final BlogStatusBean blogStatusBean) {
        final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
        confirmDialog.builder().setTitle(R.string.moments_tips_delete_cache_title)
                .setMsg(R.string.moments_tips_delete_cache)
                .setPositiveButton(R.string.moments_tips_right_button, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dataList.remove(blogStatusBean);
                        notifyDataSetChanged();
                        if (mListener != null) {
                            mListener.onDeleteClick(position, blogStatusBean);
                        }
                    }
                }).setNegativeButton(R.string.moments_tips_left_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                })
                .show();
    }
}
