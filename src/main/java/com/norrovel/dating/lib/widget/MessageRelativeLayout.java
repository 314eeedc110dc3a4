/*
 * Guesses whether the soft keyboard is open from how the layout's bottom edge changes between
 * layouts. onLayout records the largest bottom seen so far. A smaller bottom is taken as keyboard
 * open, and one equal to the maximum as keyboard closed. isNeedToScrollBottom follows that state.
 * The list must be set with setListView before a layout with the keyboard open.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * Message，处理键盘是否开启，进而导致聊天列表的滚动
 */
public class MessageRelativeLayout extends RelativeLayout {

    /**
     * 是否已记录根视图最初的高度
     */
    private boolean mHasInit = false;
    private boolean mHasKeyboard = false;
    private boolean isNeedToScrollBottom = false;
    /**
     * Largest bottom seen so far. It is taken as the height with no keyboard.
     */
    private int mHeight;
    private boolean isFirst  = true;

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    private ListView listView;

    public MessageRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        /**
         * 设置mHasInit为true,说明页面第一次调用该方法;
         * 设置mHeight 为右下角 y 点值
         */
        if (!mHasInit) {
            mHasInit = true;
            // Example: first layout bottom 1800, keyboard open bottom 1100. mHeight stays 1800, so
            // 1800 > 1100 reads as keyboard open.
            mHeight = bottom;
        } else {
            /**
             * 从第２次开始
             * mHeight 取记录过的最大 bottom
             */
            mHeight = mHeight < bottom ? bottom : mHeight;
        }

        if (mHasInit && mHeight > bottom) {
            /**
             * 获焦时初始化后会从第２次开始调用到此
             * 然后将其置为true 此时输入框已经获焦
             */
            mHasKeyboard = true;
            // After the max update above, mHeight is never below bottom, so one of these two
            // branches always runs.
            isNeedToScrollBottom = true;
        } else if (mHeight == bottom) {
            /**
             * 每失去输入框焦点 就为false
             */
            mHasKeyboard = false;
            isNeedToScrollBottom = false;
        }

        /**
         * 初始化后　失去焦点第二次进入此处
         */
        if (mHasInit && mHasKeyboard && mHeight == bottom) {
            /**
             * 有键盘的情况下其bool变量为true
             * 失去焦点即第二次的时候变为false执行到此
             */
            mHasKeyboard = false;//键盘开关
        }

		/*当前为有键盘状态，View数大于1*/
        if (mHasKeyboard && isNeedToScrollBottom && listView.getCount() > 1) {
            isNeedToScrollBottom = false;
        }
    }

    /**
     * The next onLayout overwrites this value, because one of its two branches always sets the
     * flag.
     */
    public void setNeedToScrollBotom(boolean isNeedToScrollBottom) {
        this.isNeedToScrollBottom = isNeedToScrollBottom;
    }

}
