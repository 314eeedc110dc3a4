/*
 * Pages through one user's pictures, one page per entry in the profile's picture list. Each page
 * inflates a card image view, loads its picture through PhotoLoader and opens the user's profile
 * when tapped. Pages are added to the container in instantiateItem and removed in destroyItem, and
 * the page view itself is the key that isViewFromObject compares.
 */
package com.norrovel.dating.letsmeet.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

public class ItemHeaderAdapter extends PagerAdapter
{

    private UserProfileItemBean    userProfileItemBean;
    private Context                mContext;
    private LinkedList<PictureBean> pictureBeanLinkedList;

    private LayoutInflater inflater;

    public ItemHeaderAdapter(Context mContext, UserProfileItemBean item)
    {
        this.mContext = mContext;
        // Keeps the profile's picture list as given; a null list yields a count of 0.
        this.pictureBeanLinkedList = item.getPictures();
        this.userProfileItemBean = item;

        inflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {

        // Inflated without a parent, so it is added to the container by hand on the next line.
        View view = inflater.inflate(R.layout.item_spark_card_image, null);
        container.addView(view);

        SimpleDraweeView mSdv_item = (SimpleDraweeView) view.findViewById(R.id.sdv_item);

        RoundingParams roundingParams = new RoundingParams();
        ScreenUtils.dip2px(mContext, 3);
        // All four radii are 0, so the image corners stay square.
        roundingParams.setCornersRadii(0, 0, 0, 0);
        mSdv_item.getHierarchy().setRoundingParams(roundingParams);

        // The position is always below getCount, so get() stays in range; gender is passed along
        // with the picture.
        PhotoLoader.setUserAvatar(mSdv_item, userProfileItemBean.getGender(), pictureBeanLinkedList.get(position), 300, false);

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap anywhere on the page opens the profile of the adapter's user, whichever
                // picture is showing.
                IntentUtils.toUserProfile(mContext, userProfileItemBean);
            }
        });
        return view;
    }

    // 父类的destroyItem()方法管理容器中的position处的对象时，是从容器中将该对象对应的界面删除掉
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public int getCount()
    {
        return pictureBeanLinkedList == null ? 0 : pictureBeanLinkedList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // An identity check works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

}
