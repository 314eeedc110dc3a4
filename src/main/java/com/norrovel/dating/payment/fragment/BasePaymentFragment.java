/*
 * Base for payment fragments that pair a ViewPager with a row of indicator dots. Subclasses supply
 * the dot container, and the fragment registers itself as the page listener. It enables the dot
 * for the selected page and disables the previous one. generateDot must run before any page
 * selection, because it sets the starting position that onPageSelected reads.
 */
package com.norrovel.dating.payment.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.payment.bean.ItemInfo;

import java.util.List;

public abstract class BasePaymentFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Is -1 until generateDot runs; after that it is the index of the one enabled dot.
     */
    private int prePosition = -1;

    /**
     * Appends length dots of 20x20 px, each 30 px from the previous one, all disabled. length must
     * be at least 1, since the first child is then enabled.
     */
    protected void generateDot(int length){
        View view;
        Context c = getActivity();
        ViewGroup container = getDotContainer();
        for (int i = 0; i < length; i++){
            view = new View(c);
            view.setBackgroundResource(R.drawable.payment_dot);
            view.setEnabled(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            if (i!=0){
                layoutParams.leftMargin = 30;
            }

            container.addView(view, layoutParams);
        }
        // Starts with the first dot lit, which matches page 0.
        container.getChildAt(0).setEnabled(true);
        prePosition = 0;
    }

    protected abstract ViewGroup getDotContainer();

    public abstract void setItemList(List<ItemInfo> data);

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ViewGroup container = getDotContainer();
        // Both indices must have a dot, so the container needs at least as many dots as the pager
        // has pages.
        container.getChildAt(prePosition).setEnabled(false);
        container.getChildAt(position).setEnabled(true);
        prePosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
