/*
 * Collects static view helpers: typed findViewById wrappers, sizing of image views to a picture's
 * aspect ratio across the screen width, resource lookups through the App singleton, font selection
 * by a numeric code, and colouring or relabelling IndicatorViewPager tabs through their
 * R.id.tvSubTab child. The tab helpers build on the lookup and resource helpers in this class, so
 * tab colours always come from the application's resources. Several sizing helpers divide by the
 * given width and expect a positive value.
 */
package com.norrovel.dating.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.config.TypefaceConfig;
import com.norrovel.dating.lib.view.CustomTextWidthColorBar;
import com.facebook.drawee.view.GenericDraweeView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

/**
 * Funtions:
 * 1.AdjustImageView
 * 2.样式相关方法
 */


public class ViewUtils implements TypefaceConfig {

    /**
     * The cast is unchecked, so a wrong target type is not caught here. It fails with
     * ClassCastException where the caller assigns the result.
     */
    public static <T> T findViewById(Activity act, int id) {
        return (T) act.findViewById(id);
    }

    public static <T> T findViewById(View view, int id) {
        return (T) view.findViewById(id);
    }

    /**
     * 根据图片宽高调整imgView的大小
     *
     * @param context
     * @param pictureBean
     * @param img
     */
    public static void adjustMomentImageView(Context context, PictureBean pictureBean,
                                             @Nullable final ImageView img) {
        // This guard keeps a zero or negative size away from the overload below, which divides by
        // the width. It calls the four-argument ImageView overload, which also requires
        // LinearLayout parameters.
        if (pictureBean.getIx() > 0 && pictureBean.getIy() > 0) {
            adjustMomentImageView(context, pictureBean.getIx(), pictureBean.getIy(), img);
        }
    }

    /**
     * 根据图像宽高调整图像imgView的大小
     *
     * @param context
     * @param width
     * @param height
     * @param img
     */
    public static void adjustMomentImageView(@Nullable final Context context, int width, int height,
                                             @Nullable final GenericDraweeView img, String picUrl) {
        // The width is the screen width minus 36dp, and the height keeps the picture's ratio. For
        // example, on a 1080px screen at density 3, width = 1080 - 108 = 972, and an 800x600
        // picture gives height 972*600/800 = 729. A width argument of 0 throws ArithmeticException
        // here.
        ViewGroup.LayoutParams lp = img.getLayoutParams();
        lp.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 36);
        lp.height = lp.width * height / width;
        img.setLayoutParams(lp);
        // The image is loaded only after the new size has been applied to the view.
        img.setImageURI(Uri.parse(picUrl));
    }

    /**
     * 根据图像宽高调整图像imgView的大小
     *
     * @param context
     * @param width
     * @param height
     * @param img
     */
    public static void adjustMomentAndBlogImageView(Context context, int width, int height,
                                                    @Nullable final ImageView img) {
        // This uses the same 36dp-inset sizing as above but does not load any image.
        ViewGroup.LayoutParams lp = img.getLayoutParams();
        lp.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 36);
        lp.height = lp.width * height / width;
        img.setLayoutParams(lp);
    }

    /**
     * 根据图像宽高调整图像imgView的大小
     *
     * @param context
     * @param width
     * @param height
     * @param img
     */
    public static void adjustMomentImageView(Context context, int width, int height,
                                             @Nullable final ImageView img) {
        // The cast requires the view to sit in a LinearLayout, otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
        lp.gravity = Gravity.LEFT;
        // The margins are 5dp converted to pixels and truncated. For example, density 2.75 gives
        // (int) 13.75 = 13px.
        lp.leftMargin = (int) (5 * (ScreenUtils.getDensity(context)));
        lp.topMargin = (int) (5 * (ScreenUtils.getDensity(context)));
        // Unlike the other sizing methods, this uses the full screen width with no inset, and the
        // height scales as width * height / width of the picture.
        lp.width = ScreenUtils.getScreenWidth(context);
        lp.height = lp.width * height / width;
        img.setLayoutParams(lp);
    }

    /**
     * 判断控件的tag值与string字符串是否相同
     *
     * @param imgUri
     * @param img
     * @return
     */
    public static boolean isNotEqualsUriPath(String imgUri, View img) {
        // A view with no pic_tag concatenates to the text "null", which is not empty. Any
        // non-empty imgUri therefore counts as different from an untagged view, while an empty
        // imgUri always gives false.
        return (!TextUtils.isEmpty(imgUri)
                && !TextUtils.isEmpty("" + img.getTag(R.id.pic_tag))
                && !("" + img.getTag(R.id.pic_tag)).equals(imgUri));
    }

    /**
     * 计算可滚动的离
     *
     * @param editText
     * @return
     */
    public static boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //计算上滑总距离
        int scrollRange = editText.getLayout().getHeight();
        //editText内部可视高度，指示滑动到最上面或者最下下面
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();

        //计算出滚动的总距离
        int scrollDifference = scrollRange - scrollExtent;

        // A text exactly as tall as the visible area cannot scroll either way.
        if (scrollDifference == 0) {
            return false;
        }
        // For example, a layout height of 500 with 300 visible gives difference 200, so scrollY 0
        // returns true because 0 < 199. A shorter text gives a negative difference, so scrollY 0
        // returns false. getLayout() is null before the view is laid out, so this needs a measured
        // EditText.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * 获取resource中的相应的String
     *
     * @param resId
     * @return String
     */
    public static String getString(int resId) {
        // Resources come from the application instance rather than an Activity, so this works
        // without a Context argument.
        Resources res = App.getInstance().getResources();
        return res.getString(resId);
    }

    /**
     * 首先格式化原字符串，然后再返回String
     *
     * @param resId
     * @param arg
     * @return String
     */
    public static String getString(int resId, Object... arg) {
        Resources res = App.getInstance().getResources();
        // The resource string is used as a String.format pattern in the default locale, and arg
        // fills its format specifiers in order.
        return String.format(res.getString(resId), arg);
    }

    /**
     * 获取resource中的相应的String数组
     *
     * @param resId
     * @return String[]
     */
    public static String[] getStringArray(int resId) {
        Resources res = App.getInstance().getResources();
        return res.getStringArray(resId);
    }

    /**
     * 获取resource中的相应的Color
     *
     * @param resId
     * @return Color
     */
    public static int getColor(int resId) {
        return ContextCompat.getColor(App.getInstance(), resId);
    }

    /**
     * 获取resource中的相应的Drawable
     *
     * @param resId
     * @return Drawable
     */
    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(App.getInstance(), resId);
    }

    /**
     * 获取resource中的相应的Dimension
     *
     * @param resId
     * @return DimensionPixelSize
     */
    public static int getDimensionPixelSize(int resId) {
        Resources res = App.getInstance().getResources();
        return res.getDimensionPixelSize(resId);
    }


    /**
     * 获取resource中的Boolean
     *
     * @param resId
     * @return Boolean
     */
    public static boolean getBoolean(int resId) {
        Resources res = App.getInstance().getResources();
        return res.getBoolean(resId);
    }


    /**
     * 获取resource中的Integer
     *
     * @param resId
     * @return Integer
     */
    public static int getInteger(int resId) {
        Resources res = App.getInstance().getResources();
        return res.getInteger(resId);
    }


    /**
     * @param mContext
     * @param typeface
     * @param mTextView
     */
    public static void setTypeface(Context mContext, int typeface, TextView mTextView) {
        // Codes 1 and 7 load the same Roman font, and any code outside 0 to 8 keeps
        // Typeface.DEFAULT. Each asset code creates a new Typeface from the assets on every call.
        Typeface font = Typeface.DEFAULT;
        if (typeface == 0) {
            font = Typeface.DEFAULT;
        } else if (typeface == 1) {
            font = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirLTStd-Roman.ttf");
        } else if (typeface == 2) {
            font = Typeface.SANS_SERIF;
        } else if (typeface == 3) {
            font = Typeface.SERIF;
        } else if (typeface == 4) {
            font = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirLTStd-Book.ttf");
        } else if (typeface == 5) {
            font = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirLTStd-Light.ttf");
        } else if (typeface == 6) {
            font = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirLTStd-Medium.ttf");
        } else if (typeface == 7) {
            font = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirLTStd-Roman.ttf");
        } else if (typeface == 8) {
            font = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirLTStd-Heavy.ttf");
        }
        mTextView.setTypeface(font);
    }

    /**
     * @param mContext
     * @param typeface
     * @param mTextView
     */
    public static void setTypeface(Context mContext, int typeface, Button mTextView) {
        // A Button argument picks this overload at compile time because it is more specific. This
        // version has no code 8, so code 8 falls back to DEFAULT for buttons.
        Typeface font = Typeface.DEFAULT;
        if (typeface == 0) {
            font = Typeface.DEFAULT;
        } else if (typeface == 1) {
            font = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirLTStd-Roman.ttf");
        } else if (typeface == 2) {
            font = Typeface.SANS_SERIF;
        } else if (typeface == 3) {
            font = Typeface.SERIF;
        } else if (typeface == 4) {
            font = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirLTStd-Book.ttf");
        } else if (typeface == 5) {
            font = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirLTStd-Light.ttf");
        } else if (typeface == 6) {
            font = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirLTStd-Medium.ttf");
        } else if (typeface == 7) {
            font = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirLTStd-Roman.ttf");
        }
        mTextView.setTypeface(font);
    }

    /**
     * Activity中两个系统常用Viewpager 的滑动Listener
     */
    public static IndicatorViewPager.OnIndicatorPageChangeListener getOnIndicatorPageChangeListener
    (final IndicatorViewPager mIndicatorViewPager) {
        // On each page change the previous tab's text goes back to the primary colour and the new
        // tab's text takes the theme colour. Each item view must contain a tvSubTab, because the
        // found view is used without a null check.
        return new IndicatorViewPager.OnIndicatorPageChangeListener() {

            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                Indicator indicator = mIndicatorViewPager.getIndicatorView();
                if (indicator != null && indicator.getItemView(preItem) != null) {
                    TextView tvSubTab = (TextView) findViewById(indicator.getItemView(preItem), R.id.tvSubTab);
                    tvSubTab.setTextColor(getColor(R.color.theme_primary_text_color));
                }
                if (indicator != null && indicator.getItemView(currentItem) != null) {
                    TextView tvSubTab = (TextView) findViewById(indicator.getItemView(currentItem), R.id.tvSubTab);
                    tvSubTab.setTextColor(getColor(R.color.text_theme));
                }
            }
        };
    }


    public static ColorBar getColorBar(Indicator indicatorView) {
        // The bar uses the same text_theme colour as the selected tab text, with its height taken
        // from the indicator_height dimension.
        return new CustomTextWidthColorBar(App.getInstance(), indicatorView, getColor(R.color.text_theme), getDimensionPixelSize(R.dimen.indicator_height));
    }

    /**
     * Only the given tab is coloured, and the others are left untouched. Pairing this with the
     * listener above keeps exactly one highlighted tab after later page changes.
     */
    public static void setSelectTab(IndicatorViewPager indicatorViewPager, int selectItem) {

        Indicator indicator = indicatorViewPager.getIndicatorView();
        if (indicator != null) {
            View itemView = indicator.getItemView(selectItem);
            if (itemView != null && findViewById(itemView, R.id.tvSubTab) != null) {
                TextView tabTextView = (TextView) findViewById(itemView, R.id.tvSubTab);
                tabTextView.setTextColor(getColor(R.color.text_theme));
            }
        }
    }


    /**
     * Nothing happens if the indicator, the item view or its tvSubTab is missing.
     */
    public static void setTabText(IndicatorViewPager indicatorViewPager, int selectItem, String tabTextStr) {

        Indicator indicator = indicatorViewPager.getIndicatorView();
        if (indicator != null) {
            View itemView = indicator.getItemView(selectItem);
            if (itemView != null && findViewById(itemView, R.id.tvSubTab) != null) {
                TextView tabTextView = (TextView) findViewById(itemView, R.id.tvSubTab);
                tabTextView.setText(tabTextStr);
            }
        }

    }

    /**
     * The text is resolved through the App resources, then handed to the String overload with the
     * same null checks.
     */
    public static void setTabText(IndicatorViewPager indicatorViewPager, int selectItem, int tabTextRes) {

        setTabText(indicatorViewPager, selectItem, getString(tabTextRes));
    }

}
