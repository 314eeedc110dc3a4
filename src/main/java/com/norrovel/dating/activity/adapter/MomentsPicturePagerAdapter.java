/*
 * Pages through views the caller builds in advance, one per index. The page object is the view
 * itself: it is added to the pager's container on instantiate and removed on destroy. A page
 * containing an ivPicture gets a tap handler that opens GalleryDialogFragment over the moment's
 * new_images, forwarding the public mOnCommentListener as it is at tap time.
 */
package com.norrovel.dating.activity.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.activity.ActivityItemBean;
import com.norrovel.dating.lib.dialog.GalleryDialogFragment;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MomentsPicturePagerAdapter extends PagerAdapter {

    private List<View> viewList;
    private FragmentManager manager;
    private List<PictureBean> listPictures;
    private Context context;
    /**
     * Both fields are public. A listener assigned after construction is still picked up because it
     * is read when the image is tapped.
     */
    public ActivityItemBean mActivityItemBean;
    public GalleryDialogFragment.OnCommentListener mOnCommentListener;
    private boolean isBlock;
    private boolean isShowAllComments;

    public MomentsPicturePagerAdapter(Context mContext,List<View> list, FragmentManager manager, List<PictureBean> listPictures,
                                      ActivityItemBean activityItemBean, boolean isBlock,boolean isShowAllComments) {
        viewList = list;
        this.listPictures = listPictures;
        this.manager = manager;
        this.context = mContext;
        this.mActivityItemBean = activityItemBean;
        this.isBlock = isBlock;
        this.isShowAllComments = isShowAllComments;
    }


    @Override
    public int getCount() {
        // A null or empty view list gives zero pages.
        return viewList != null && viewList.size() > 0 ? viewList.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so identity comparison is enough here.
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        // Each view in viewList is attached to the container when its page is created, and
        // destroyItem detaches it again.
        container.addView(view);
        SimpleDraweeView ivPicture = (SimpleDraweeView)view.findViewById(R.id.ivPicture);
        // Pages without an ivPicture view get no tap handler.
        if (ivPicture != null){
            ivPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no new_images, the tap is ignored.
                    if(mActivityItemBean.getNew_images() != null && mActivityItemBean.getNew_images().size() > 0){
                        // The gallery always opens at index 0, not at the tapped page. context
                        // must be a BaseActivity, because it is cast to one to get the fragment
                        // manager.
                        GalleryDialogFragment galleryDialogFragment = GalleryDialogFragment.newInstance(0,
                                mActivityItemBean.getNew_images(),mActivityItemBean.getUsr_id(), mActivityItemBean, 1, false,isBlock,isShowAllComments);
                        galleryDialogFragment.setOnCommentListener(mOnCommentListener);
                        galleryDialogFragment.show(((BaseActivity)context).getSupportFragmentManager(), "");
                    }
                }
            });
        }
        return view;
    }
}
