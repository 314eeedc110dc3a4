/*
 * Binds one access-request row from a CommonArrayBean into views looked up through a ViewHolder.
 * The CommonArrayBean overload of initViews finds the views and then calls setViews, which fills
 * them in. The overload that takes an AdapterModel does nothing. Section titles depend on two
 * values: the approved value of the previous row this instance bound (aprovedID) and the static
 * positionNo, which every instance shares and which AccessPhotoAdapter's delete handler also
 * changes. Accept-button taps go to the OnAcceptClickListener given at construction.
 */
package com.norrovel.dating.myprofile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.pullview.adapter.AdapterItem;
import com.am.pullview.adapter.AdapterModel;
import com.am.pullview.adapter.ViewHolder;
import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.CommonArrayBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.facebook.drawee.view.SimpleDraweeView;

public class AccessItem implements AdapterItem {
    /**
     * Each initViews call reassigns these, so they always point at the views of the row bound most
     * recently.
     */
    TextView mTextViewSubTitle, mTextViewUsername, mTextViewAge, mTextViewPhotoNum;
    LinearLayout mLinearLayoutMainView;
    SimpleDraweeView mImageViewAvatar;
    /**
     * Holds the approved value of the bean bound just before, so setViews can spot the row where
     * approved changes.
     */
    int aprovedID = 0;

    Context mContext;

    ImageView mImageViewLevel, mImageviewPhotoIcon;
    private OnAcceptClickListener onAcceptClickListener;
    /**
     * Static, so all instances share it. A value of 0 means no "Authorised" title position has
     * been recorded yet.
     */
    private static int positionNo = 0;

    ViewGroup mAcceptBtn;

    public AccessItem(Context context, OnAcceptClickListener onAcceptClickListener) {
        mContext = context;
        this.onAcceptClickListener = onAcceptClickListener;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.item_access_photo;
    }

    @Override
    public void initViews(ViewHolder viewHolder, AdapterModel model, int position) {

    }

    /**
     * Each id must exist in item_access_photo with the cast type, or the cast throws.
     */
    public void initViews(ViewHolder viewHolder, CommonArrayBean bean, int position) {
        mTextViewSubTitle = (TextView) viewHolder.getView(R.id.textview_sub_title);
        mLinearLayoutMainView = (LinearLayout) viewHolder.getView(R.id.main_view);
        mImageViewAvatar = (SimpleDraweeView) viewHolder.getView(R.id.imageView_avatar);
        mTextViewUsername = (TextView) viewHolder.getView(R.id.textview_username);
        mImageViewLevel = (ImageView) viewHolder.getView(R.id.imageview_level);
        mTextViewAge = (TextView) viewHolder.getView(R.id.textview_age);
        mTextViewPhotoNum = (TextView) viewHolder.getView(R.id.textview_photo_num);
        mImageviewPhotoIcon = (ImageView) viewHolder.getView(R.id.imageview_photo_icon);
        mAcceptBtn = (ViewGroup) viewHolder.getView(R.id.access_btn);
        setViews(bean, position);
    }

    public static int getPositionNo() {
        return positionNo;
    }

    /**
     * AccessPhotoAdapter also calls this, to move the recorded title position down by one when a
     * row before it is deleted.
     */
    public static void setPositionNo(int positionNo) {
        AccessItem.positionNo = positionNo;
    }

    private void setViews(final CommonArrayBean bean, final int position) {
        // Example with approved values 0,0,1,1 bound in order: row 0 shows "Requested". Row 1
        // equals aprovedID 0, so its title is hidden. Row 2 differs, so it shows "Authorised" and
        // sets positionNo to 2. Row 3 is not 2, so its title is hidden.
        if (position == 0 && bean.getApproved() == 0) {// first data need show title
            mTextViewSubTitle.setVisibility(View.VISIBLE);
            mTextViewSubTitle.setText(R.string.Requested_Access);
        } else if (AccessItem.getPositionNo() == 0) {
            if (aprovedID != bean.getApproved()) {
                mTextViewSubTitle.setVisibility(View.VISIBLE);
                mTextViewSubTitle.setText(R.string.Authorised_Access);
                //记录 标题需要显示的位置ID
                AccessItem.setPositionNo(position);
            } else {
                mTextViewSubTitle.setVisibility(View.GONE);
            }
        } else {
            //请求列表发生变化的时候，校正标题位置ID
            if (AccessItem.getPositionNo() == position) {
                mTextViewSubTitle.setVisibility(View.VISIBLE);
                mTextViewSubTitle.setText(R.string.Authorised_Access);
                //记录 标题需要显示的位置ID
                AccessItem.setPositionNo(position);
            } else {
                mTextViewSubTitle.setVisibility(View.GONE);
            }
        }
        // Recorded only after the title logic has run, so the next row is compared against this
        // one.
        aprovedID = bean.getApproved();
        PhotoLoader.setUserAvatar(mImageViewAvatar, bean.getGender(), bean.getPicture());
        mTextViewUsername.setText(bean.getUsername());
        // The level icon needs both the app_is_mm flag and an income verify value of "1". equals
        // is called on that value, so it must not be null.
        if (mContext.getResources().getBoolean(R.bool.app_is_mm) && bean.getIncome_verify().equals("1")) {
            mImageViewLevel.setVisibility(View.VISIBLE);
        } else {
            mImageViewLevel.setVisibility(View.GONE);
        }

        // Prefers city, then state, each joined to the country. For example, city "Lyon" with
        // country "France" gives "Lyon, France". These checks test for null, not for empty.
        String tempRegion = "";
        if (bean.getCity() == null) {
            if (bean.getState() == null) {
                tempRegion = bean.getCountry();
            } else {
                tempRegion = bean.getState() + ", " + bean.getCountry();
            }
        } else {
            tempRegion = bean.getCity() + ", " + bean.getCountry();
        }

        // Re-enabled and re-wired on every bind, because the row's views may be reused for another
        // bean.
        mAcceptBtn.setEnabled(true);
        mAcceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time, not the row's current position.
                onAcceptClickListener.onAcceptClick(view, position, bean);
            }
        });
        // Any approved value other than 1 keeps the button visible.
        if (bean.getApproved() != 1) {
            mAcceptBtn.setVisibility(View.VISIBLE);
        } else {
            mAcceptBtn.setVisibility(View.GONE);
        }

        // The line is hidden only when all three location fields are empty; otherwise it shows the
        // age and then the region.
        if (TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry()) && TextUtils.isEmpty(bean.getState())) {
            mTextViewAge.setVisibility(View.GONE);
        } else {
            mTextViewAge.setVisibility(View.VISIBLE);
            mTextViewAge.setText(bean.getAge() + "· " + tempRegion);
        }

        // If there is no sent date, the text keeps whatever it was set to before.
        if (!TextUtils.isEmpty(bean.getSent_date())) {
            mTextViewPhotoNum.setText(mContext.getString(R.string.Requested_on) + " " + bean.getSent_date());
        }
    }

    public interface OnAcceptClickListener {
        void onAcceptClick(View clickView, int position,UserProfileItemBean userProfileItemBean);
    }


}
