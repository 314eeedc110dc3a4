/*
 * Renders one swipeable match card from a LetsMeetGameBean, choosing between an upload-photo
 * prompt (user id "-1"), a see-who-likes-you upgrade prompt (user id "-2"), or a profile card. For
 * a profile card, fillData sets up a photo ViewPager with a page indicator of at most five
 * numbered dots. It also fills the name and info text and adds colored tag chips only while they
 * fit a width budget. getTextWidth supplies the width of each chip and addView inserts it. The
 * pager listener keeps the dot group and scrollDirection in step with the current page, and
 * getScrollDirection exposes that value to the card's container.
 */
package com.norrovel.dating.letsmeet.view.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.letsmeet.adapter.ItemHeaderAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.Letsmeet.LetsMeetGameBean;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 可滑动的卡片
 */
@SuppressLint("NewApi")
public class CardItemView extends LinearLayout {
    //最大轮循次数
    final int MAX_ROUND_NUM = 5;
    private CardView cv_card;
    //滑过左滑标记
    public View leftPassView;
    //滑过右滑标记
    public View rightPassView;
    //展示的头像(大图)
    public SimpleDraweeView mHeaderView;
    //名称
    public TextView mTextViewName;
    //年龄，性别，地址
    public TextView mTextViewInfo;
    //喜欢我
    private LinearLayout ll_like_you;
    //上传新图附
    private LinearLayout uploadPhotoFL;
    private LinearLayout viewWhoLikeYouFL;
    private FrameLayout fl_card;
    private TextView tv_who_like_you_title;
    private TextView tv_who_like_you_02;
    private Button bt_who_like_you_no;
    private Button bt_who_like_you_continue;
    public LinearLayout fl_info;
    //图片数量
    public TextView tv_photo_num;
    public LinearLayout ll_info_tag;

    private ImageView iv_more;//更多，描述
    private int textPadding;
    private int textMargin;

    public View rootView;
    private Context mContext;

    private ViewPager vvp_header;
    private TextView tv_0;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;

    /**
     * Working list of indicator dots for the current card. fillData trims it to the number of
     * pictures when there are fewer than five, and clears it for a single picture. The pager
     * listener then only touches the dots left in it.
     */
    private ArrayList<TextView> tvList=new ArrayList<>();

    /**
     * Where the photo pager sits: 2 for zero or one picture, 0 on the first page, 1 on the last
     * page, -1 on a middle page. It stays -1 until fillData runs.
     */
    private int scrollDirection = -1;

    public CardItemView(Context context) {
        this(context, null);
    }

    public CardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The card_item layout is inflated directly into this view, so every findViewById below
        // searches that layout.
        rootView = inflate(context, R.layout.card_item, this);

        mContext = getContext();

        cv_card = (CardView) findViewById(R.id.cv_card);
        leftPassView = findViewById(R.id.pass_left);
        rightPassView = findViewById(R.id.pass_right);
        mHeaderView = (SimpleDraweeView) findViewById(R.id.card_image_view);
        mTextViewName = (TextView) findViewById(R.id.tv_name);
        mTextViewInfo = (TextView) findViewById(R.id.tv_info);
        ll_like_you = (LinearLayout) findViewById(R.id.ll_like_you);
        uploadPhotoFL = (LinearLayout) findViewById(R.id.upload_photo);
        viewWhoLikeYouFL = (LinearLayout) findViewById(R.id.view_who_like_you);
        fl_card = (FrameLayout) findViewById(R.id.fl_card);
        tv_who_like_you_title = (TextView) findViewById(R.id.tv_who_like_you_title);
        tv_who_like_you_02 = (TextView) findViewById(R.id.tv_who_like_you_02);
        bt_who_like_you_no = (Button) findViewById(R.id.bt_who_like_you_no);
        bt_who_like_you_continue = (Button) findViewById(R.id.bt_who_like_you_continue);
        fl_info = (LinearLayout) findViewById(R.id.fl_info);
        tv_photo_num = (TextView) findViewById(R.id.tv_photo_num);
        ll_info_tag = (LinearLayout) findViewById(R.id.ll_info_tag);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        textPadding = ScreenUtils.dip2px(mContext, 5);
        textMargin = ScreenUtils.dip2px(mContext, 5);

        // The string resource is a format pattern and gets the app name as its single argument.
        tv_who_like_you_02.setText(String.format(mContext.getString(R.string.and_all_the_features),mContext.getString(R.string.mason_app_name)));
        vvp_header=(ViewPager) findViewById(R.id.vvp_header);

        tv_0=(TextView) findViewById(R.id.tv_0);
        tv_1=(TextView) findViewById(R.id.tv_1);
        tv_2=(TextView) findViewById(R.id.tv_2);
        tv_3=(TextView) findViewById(R.id.tv_3);
        tv_4=(TextView) findViewById(R.id.tv_4);
    }

    /**
     * Opens the upload-photo dialog with flags that mark the caller as source 2 and skip the photo
     * description step.
     */
    private View.OnClickListener upLoadPhotoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle extBundle = new Bundle();
            extBundle.putInt("ImageSelectorCallFrom", 2);
            extBundle.putBoolean("UploadPhotoWithoutDesc", true);
            UploadPhotoUtil.showUploadPhotoDialog(mContext, extBundle);
        }
    };


    /**
     * Logs the upgrade event and opens the Upgrade page at once. After 500 ms it posts a
     * UserBlockEvent for the "-2" card and re-enables sliding on the parent panel. The cast needs
     * this view to be a direct child of CardSlidePanel, otherwise it throws ClassCastException.
     */
    private View.OnClickListener upgradeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventUtils.post(new UserBlockEvent("-2", "1"));
                    ((CardSlidePanel) getParent()).setTrueAction(true);
                    ((CardSlidePanel) getParent()).setCanNotSlide(false);
                }
            }, 500);
            AnalyticsHelper.logEvent("EVENT_UPGRADE_LETSMEET_CAED_SEE_WHO_LIKES_YOU");
            ActivityUtils.getInstance().openPage(mContext, "Upgrade");
        }
    };

    /**
     * Must be called once per card after construction; itemData.getUsr_id() must not be null,
     * because equals is called on it.
     */
    public void fillData(final LetsMeetGameBean itemData) {
        // "-1": upload photo card
        if (itemData.getUsr_id().equals("-1")) {
            // INVISIBLE rather than GONE keeps the profile card's space in the layout, so the
            // overlay has the same size.
            fl_card.setVisibility(View.INVISIBLE);
            uploadPhotoFL.setVisibility(View.VISIBLE);
            uploadPhotoFL.setOnClickListener(upLoadPhotoOnClickListener);
            ImageView headerIV = (ImageView) findViewById(R.id.upload_btn);
            if (null != App.getUser_2()) {
                // Checks run male, female, then couple, so a later match overrides an earlier one.
                // If none matches, the failed-avatar drawable stays.
                int defaultIcon = R.drawable.main_avartar_failed;
                if (MustacheManager.getInstance().getGender().isMale(App.getUser_2().getGender())) {
                    defaultIcon = R.drawable.letsmeet_addphoto_button;
                }
                if (MustacheManager.getInstance().getGender().isFemale(App.getUser_2().getGender())) {
                    defaultIcon = R.drawable.letsmeet_addphoto_button_female;
                }
                if (MustacheManager.getInstance().getGender().isCouple(App.getUser_2().getGender())) {
                    defaultIcon = R.drawable.letsmeet_addphoto_button_couple;
                }
                headerIV.setBackgroundResource(defaultIcon);
            }

        // "-2": view who likes you card
        } else if (itemData.getUsr_id().equals("-2")) {
            fl_card.setVisibility(View.INVISIBLE);
            viewWhoLikeYouFL.setVisibility(View.VISIBLE);
            viewWhoLikeYouFL.setOnClickListener(upgradeOnClickListener);
            bt_who_like_you_continue.setOnClickListener(upgradeOnClickListener);
            // Declining resets the panel's slide flags and then removes this card through the
            // panel, passing 0 to vanishOnBtnClick.
            bt_who_like_you_no.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CardSlidePanel) getParent()).setTrueAction(true);
                    ((CardSlidePanel) getParent()).setCanNotSlide(false);
                    ((CardSlidePanel) getParent()).vanishOnBtnClick(0);
                }
            });
        }else{
            final int allNum=itemData.getPictures().size();
            // Rebuilds the list with all five dots, blank and unselected, then marks dot 0 as page
            // "1" before trimming.
            tvList.clear();
            tvList.add(tv_0);
            tvList.add(tv_1);
            tvList.add(tv_2);
            tvList.add(tv_3);
            tvList.add(tv_4);
            for(TextView textview:tvList){
                textview.setText("");
                textview.setVisibility(View.VISIBLE);
                textview.setBackgroundResource(R.drawable.null_point_with_white_circle);
            }
            tvList.get(0).setText("1");
            tvList.get(0).setBackgroundResource(R.drawable.theme_point);
            // With zero or one picture no indicator is needed, so all dots are hidden and the list
            // is emptied. onPageSelected then skips the dot logic.
            if (allNum<=1){
                for (int i=0;i<tvList.size();i++){
                    tvList.get(i).setVisibility(View.GONE);
                }
                tvList.clear();
            }else if (tvList.size()>0&&allNum<MAX_ROUND_NUM) {
                // Removes dots from the end until the list size equals the picture count. For
                // example, 3 pictures hide and drop tv_3 and tv_4, leaving 3 dots.
                for (int i=0;i<(MAX_ROUND_NUM-allNum)&&tvList.size()>0;i++){
                    tvList.get(tvList.size()-1).setVisibility(View.GONE);
                    tvList.remove(tvList.size()-1);
                }
            }

            if (itemData.getPictures().size() <= 1) {
                scrollDirection = 2;
            } else {
                scrollDirection = 0;
            }
            ItemHeaderAdapter itemHeaderAdapter=new ItemHeaderAdapter(mContext,itemData);
            vvp_header.setAdapter(itemHeaderAdapter);
            // The listener captures allNum and tvList. Because tvList is a field, it reads the
            // trimmed list as fillData left it.
            vvp_header.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Redraws the group holding this page. All dots are reset, the dots past this
                    // group's size are hidden, and dot position % 5 is highlighted with the page
                    // number. For example, 7 pictures at position 5 give a group of 2: dots 2 to 4
                    // are hidden and dot 0 shows "6". The loop guard stops before index 0, so at
                    // least one dot stays.
                    if (tvList.size()>1) {
                        for (int j=0;j<tvList.size();j++){
                            tvList.get(j).setText("");
                            tvList.get(j).setBackgroundResource(R.drawable.null_point_with_white_circle);
                            tvList.get(j).setVisibility(View.VISIBLE);
                        }
                        for (int j=0;j<(tvList.size()- getCurrentRoundNum(position,allNum))&&tvList.size()-1-j>0;j++){
                            tvList.get(tvList.size()-1-j).setVisibility(View.GONE);
                        }
                        tvList.get(position%MAX_ROUND_NUM).setVisibility(View.VISIBLE);
                        tvList.get(position%MAX_ROUND_NUM).setText((position+1)+"");
                        tvList.get(position%MAX_ROUND_NUM).setBackgroundResource(R.drawable.theme_point);
                    }
                    // Recomputes scrollDirection for the new page. With 4 pictures, position 0
                    // gives 0, position 3 gives 1, and positions 1 and 2 give -1.
                    if (itemData.getPictures().size() <= 1) {
                        scrollDirection = 2;
                    } else {
                        if (position == 0) {
                            scrollDirection = 0;
                        } else if (position == itemData.getPictures().size() - 1) {
                            scrollDirection = 1;
                        } else {
                            scrollDirection = -1;
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Starts every newly filled card on its first photo.
            vvp_header.setCurrentItem(0, true);

            PhotoLoader.setBigUserAvatar(mHeaderView, itemData.getGender(), itemData.getPicture(), 300);
            RoundingParams roundingParams = new RoundingParams();
            float topLeftRadius = 0;
            float topRightRadius = 0;
            float bottomRightRadius = 0;
            float bottomLeftRadius = 0;
            // All four radii are 0, so the header image is drawn with square corners.
            roundingParams.setCornersRadii(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
            mHeaderView.getHierarchy().setRoundingParams(roundingParams);

            mTextViewName.setText(itemData.getUsername());
            StringBuilder regionSb = new StringBuilder("");
            String city = itemData.getCity();
            String state = itemData.getState();
            String country = itemData.getCountry();

            String address = StringFormatUtils.getAddressString(country, state, city);
            regionSb.append(address);

            if (!TextUtils.isEmpty(itemData.getGender())) {
                String gender = MustacheManager.getInstance().getGender().getData(itemData.getGender(), "");
                // Produces "age, gender · region" when the bean has a gender, otherwise "age,
                // region". The gender text is looked up through MustacheManager with an empty
                // fallback.
                mTextViewInfo.setText(itemData.getAge() + ", " + gender + " · " + regionSb.toString());
            } else {
                mTextViewInfo.setText(itemData.getAge() + ", " + regionSb.toString());
            }

            int tagNum = 0;
            boolean canAdd = true;
            MustacheManager mMustacheManager = MustacheManager.getInstance();

            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            mHeaderView.measure(w, h);
            float headerWidth = mHeaderView.getMeasuredWidth() - ScreenUtils.dip2px(mContext, 30);
            // Pixel budget for the tag row: screen width minus two side margins of each card
            // dimension and 20 dp more. Each added tag subtracts its getTextWidth value.
            float usefulWidth = ScreenUtils.getScreenWidth(mContext) - getResources().getDimension(R.dimen.lets_meet_card_margin_left) * 2 - getResources().getDimension(R.dimen.lets_meet_card_margin) * 2 - ScreenUtils.dip2px(mContext, 20);

            // Tags from an earlier fill are inserted at the front of ll_info_tag. Removing the
            // first childCount - 2 children clears them and keeps the last two children.
            if (ll_info_tag.getChildCount() > 2) {
                int childCount = ll_info_tag.getChildCount();
                for (int i = 0; i < childCount - 2; i++) {
                    ll_info_tag.removeView(ll_info_tag.getChildAt(0));
                }
            }
            // Placeholder text for a missing value; sign and occupation values equal to it are not
            // shown as tags.
            String dataDefaultStr = mContext.getResources().getString(com.norrovel.dating.lib.R.string.mustache_data_default_value);

            //居住方式
            if (itemData.getIs_hide_living_with() == 0 && getResources().getBoolean(R.bool.profile_living_with) && canAdd && itemData.getDisability() != null) {
                String tempLivingWith = mMustacheManager.getDisability().getMustacheDataAllAbbr(itemData.getDisability(), ";", "");
                String[] living = tempLivingWith.split(";");
                for (int i = 0; i < living.length; i++) {
                    // The first value that does not fit sets canAdd to false and stops the loop.
                    // That also blocks the sign tag, but not the occupation tag, which ignores
                    // canAdd. Empty pieces from the split cost no width.
                    if (usefulWidth - getTextWidth(living[i]) >= 0) {
                        if (!TextUtils.isEmpty(living[i])) {
                            addView(living[i], tagNum++, ContextCompat.getColor(mContext,R.color.lets_meet_living_text));
                            usefulWidth -= getTextWidth(living[i]);
                        }
                    } else {
                        canAdd = false;
                        break;
                    }
                }
            }

            //星座
            String signStr = itemData.getAstrological_sign();
            if (canAdd && !TextUtils.isEmpty(signStr)) {
                // The width test runs before the placeholder test, so a placeholder sign is
                // skipped only when it would also have fitted.
                if (usefulWidth - getTextWidth(signStr) >= 0) {
                    if (!TextUtils.isEmpty(signStr) && !dataDefaultStr.equals(signStr)) {
                        addView(signStr, tagNum++, ContextCompat.getColor(mContext,R.color.lets_meet_sign_text));
                        usefulWidth -= getTextWidth(signStr);
                    }
                }
            }

            //工作
            String occupationKey = itemData.getOccupation();
            // Occupations that count as "other" are never tagged.
            if (!TextUtils.isEmpty(occupationKey) && !mMustacheManager.getOccupation().isOther(occupationKey)) {
                String occuptionStr = mMustacheManager.getOccupation().getData(occupationKey);
                // Only the text before the first "/" is used as the tag. split always returns at
                // least one element, so index 0 exists.
                String[] occuptionStrs = occuptionStr.split("/");
                if (!TextUtils.isEmpty(occuptionStrs[0]) && !dataDefaultStr.equals(occuptionStrs[0])) {
                    if (usefulWidth - getTextWidth(occuptionStrs[0]) >= 0) {
                        if (!TextUtils.isEmpty(occuptionStrs[0])) {
                            addView(occuptionStrs[0], tagNum++, ContextCompat.getColor(mContext,R.color.lets_meet_occupation_text));
                            usefulWidth -= getTextWidth(occuptionStrs[0]);
                        }
                    }
                }
            }

            //喜欢我
            if (App.getUser_2().isGolden() && itemData.getLike_me()) {
                ll_like_you.setVisibility(View.VISIBLE);
            } else {
                ll_like_you.setVisibility(View.GONE);
            }
            int photoNum = 0;
            photoNum += StringUtils.stringToInt(itemData.getNumberofpictures());//免费
            photoNum += StringUtils.stringToInt(itemData.getNumber_of_private_pictures());//申请
            // Luxury picture counts are added only when the app supports luxury photos.
            // StringUtils.stringToInt converts the counts stored as strings.
            if (getResources().getBoolean(R.bool.app_support_luxury_show)) {
                photoNum += StringUtils.stringToInt(itemData.getNumber_of_luxury_pictures());//奢华
            }
            tv_photo_num.setVisibility(View.GONE);
        }
    }

    private float addView(String text, int i, int colorId) {
        float textwidth = 0;
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, textMargin, 0);
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setSingleLine(true);
        textView.setPadding(textPadding, 0, textPadding, 0);
        textView.setTextSize(15);
        textView.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        // The drawable is tinted in place with setColorFilter. The tint is applied to the instance
        // returned here.
        Drawable drawable1 = ResourcesCompat.getDrawable(getResources(),
                R.drawable.theme_button_colored, null);
        drawable1.setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
        textView.setBackground(drawable1);
        ll_info_tag.addView(textView, i, layoutParams);
        return textwidth;
    }

    /**
     * Estimates a chip's width with the same 15 sp size addView uses, plus both paddings and the
     * right margin. For example, with 5 dp at density 3 giving 15 px and text measuring 100 px,
     * the result is 15*2 + 100 + 15 = 145 px.
     */
    private float getTextWidth(String text) {
        TextPaint paint = new TextPaint();
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // The text size is converted to pixels with scaledDensity, so it matches
        // TextView.setTextSize(15), which treats the value as sp.
        paint.setTextSize(15 * scaledDensity);
        float newPaintWidth = paint.measureText(text);
        return textPadding * 2 + newPaintWidth + textMargin;
    }

    /**
     * Returns how many dots the group holding position needs: the pictures left from that group's
     * first index, capped at MAX_ROUND_NUM. For 12 pictures, position 11 is in the group starting
     * at 10, so remaining = 12 - 10 = 2. Position 3 gives remaining = 12, capped to 5.
     */
    private int getCurrentRoundNum(int position,int allNum){
        int currentRoundNum=MAX_ROUND_NUM;
        int remaining = allNum - (position / MAX_ROUND_NUM) * MAX_ROUND_NUM;
        if (remaining < MAX_ROUND_NUM) {
            currentRoundNum = remaining;
        } else {
            currentRoundNum = MAX_ROUND_NUM;
        }
        return currentRoundNum;
    }

    /**
     * Returns the page state set by fillData and the pager listener: 0, 1, 2 or -1.
     */
    public int getScrollDirection() {
        return scrollDirection;
    }
}
