// Stand-in for FlycoBanner's BaseIndicatorBanner (not served): a banner with one dot per page, the selected dot animated.
package com.flyco.banner.widget.Banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.banner.anim.BaseAnimator;
import com.flyco.banner.widget.Banner.base.BaseBanner;

public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends BaseBanner<E, T> {
    private LinearLayout dots;
    private Class<? extends BaseAnimator> selectAnimClass;

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("unchecked")
    public T setSelectAnimClass(Class<? extends BaseAnimator> selectAnimClass) {
        this.selectAnimClass = selectAnimClass;
        return (T) this;
    }

    @Override
    protected View onCreateIndicator() {
        dots = new LinearLayout(mContext);
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size;
            dots.addView(dot, lp);
        }
        return dots;
    }

    @Override
    protected void setCurrentIndicator(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? 0xFFFFFFFF : 0x88888888);
            dots.getChildAt(i).setBackground(d);
        }
        // Dots here are fixed 6dp ovals, white when selected and grey otherwise; the library's
        // setters for indicator size, colours and style have no counterpart in this stub.
        if (selectAnimClass != null && position < dots.getChildCount()) {
            try {
                selectAnimClass.newInstance().playOn(dots.getChildAt(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
