/*
 * Shows a list adapter in a PopupWindow that wraps its content, with an optional title and an
 * optional footer "more" button. Each constructor stores the context, adapter and flags and then
 * calls init, which inflates the layout, wires the footer and binds the adapter, so the flags must
 * be set before init runs. Item taps first dismiss the popup and then reach the listener from
 * setItemListener, while taps on the footer's tvMore go to the OnMoreItemClickListener. Later
 * setters restyle the list, title and content container, and refesh or pickFirst push data changes
 * or a synthetic first-item click.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ScreenUtils;

public class Spinner2PopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    /**
     * Receives item taps after the popup has been dismissed; while null, a tap only dismisses.
     */
    private AdapterView.OnItemClickListener mItemSelectListener;
    public ListAdapter mAdapter;
    private Context mContext;
    private LinearLayout mContentView;
    private ListView mListView;
    /**
     * Read only inside init; it defaults to true, so the two-argument constructor adds a footer.
     */
    private boolean hasMoreItem = true;
    /**
     * Null whenever hasMoreItem is false, which is why setFootViewText checks the flag before
     * using it.
     */
    private View footView;
    private boolean hasBackground = true;
    private TextView tvTitle;
    private OnMoreItemClickListener mOnMoreItemClickListener;

    public void setItemListener(AdapterView.OnItemClickListener liener) {
        mItemSelectListener = liener;
    }

    public void setOnMoreItemClickListener(OnMoreItemClickListener liener) {
        mOnMoreItemClickListener = liener;
    }


    public Spinner2PopWindow(Context context, ListAdapter adapter) {
        super(context);
        mContext = context;
        mAdapter = adapter;
        init();
    }

    /**
     * Both flags are stored before init because init reads them. This path also sets the
     * right-side submenu animation, which the overloads taking an animStyleId replace afterwards.
     */
    public Spinner2PopWindow(Context context, ListAdapter adapter, boolean hasMoreItem, boolean hasBackground) {
        super(context);
        mContext = context;
        mAdapter = adapter;
        this.hasMoreItem = hasMoreItem;
        this.hasBackground = hasBackground;
        this.setAnimationStyle(R.style.SubMenuPopWinAnimStyleRight);
        init();
    }

    /**
     * Goes through the four-argument constructor, so it gets the default background and the
     * right-side animation.
     */
    public Spinner2PopWindow(Context context, ListAdapter adapter, boolean hasMoreItem) {
        this(context, adapter, hasMoreItem, true);
    }

    public Spinner2PopWindow(Context context, ListAdapter adapter, boolean hasMoreItem, int animStyleId) {
        this(context, adapter, hasMoreItem);
        this.setAnimationStyle(animStyleId);
    }

    public Spinner2PopWindow(Context context, ListAdapter adapter, boolean hasMoreItem, boolean hasBackground, int animStyleId) {
        this(context, adapter, hasMoreItem, hasBackground);
        this.setAnimationStyle(animStyleId);
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout2, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A fully transparent drawable gives the popup a background with no visible fill; together
        // with focusable and outside-touchable, touches outside the popup and the back key dismiss
        // it.
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);
        // Taps on the content container that no child consumes dismiss the popup, and this
        // includes the side padding added by setContentWidth(float).
        mContentView = (LinearLayout) view.findViewById(R.id.lnlContentView);
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mListView = (ListView) view.findViewById(R.id.lvSpinerContent);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        if (hasMoreItem) {
            footView = LayoutInflater.from(mContext).inflate(R.layout.spiner_windown_footerview, null);
            // The footer is added before setAdapter, an order that ListView requires on older
            // platform releases.
            mListView.addFooterView(footView);
            // Only tvMore gets a click handler, and the listener is read at click time, so it may
            // be set after construction.
            TextView tvMore = (TextView) footView.findViewById(R.id.tvMore);
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMoreItemClickListener != null) {
                        mOnMoreItemClickListener.onMoreItemClick(v);
                    }
                }
            });
        }
        if (hasBackground) {
            mListView.setBackgroundResource(R.drawable.background_radiu_shadow);
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    public void setContentViewBackgroud(int resId) {
        mContentView.setBackgroundResource(resId);
    }

    public void setListViewBackgroud(int resId) {
        mListView.setBackgroundResource(resId);
    }

    public void setListViewBgColor(int color) {
        mListView.setBackgroundColor(color);
    }

    /**
     * Replaces any earlier layout params of the container with a fixed width and full parent
     * height.
     */
    public void setContentWidth(int width) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(layoutParams);

    }

    /**
     * Centers the content by padding each side with half of the unused screen width. On a 1080 px
     * screen with percent 0.5, padding is 1080 * 0.5 / 2 = 270 px a side, leaving 540 px; a
     * percent of 1 gives no padding.
     */
    public void setContentWidth(float percent) {
        int width = ScreenUtils.getScreenWidth(App.getInstance());
        int padding = (int) (width * (1 - percent) / 2);
        mContentView.setPadding(padding, 0, padding, 0);
    }

    public void setFootViewText(String text) {
        if (hasMoreItem) {
            TextView tvMore = (TextView) footView.findViewById(R.id.tvMore);
            tvMore.setText(text);
        }
    }

    public void setFootViewText(int resId) {
        if (hasMoreItem) {
            TextView tvMore = (TextView) footView.findViewById(R.id.tvMore);
            tvMore.setText(resId);
        }
    }


    public interface OnMoreItemClickListener {
        public void onMoreItemClick(View v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before forwarding, so the listener runs with the popup already closed and may
        // show it again.
        dismiss();
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(parent, view, position, id);
        }
    }

    public void refesh(Cursor cursor) {
        // The adapter passed in must be a SimpleCursorAdapter or this cast throws; swapCursor does
        // not close the previous cursor, so closing it stays with the caller.
        SimpleCursorAdapter ada = (SimpleCursorAdapter) mAdapter;
        ada.swapCursor(cursor);
    }

    public void refesh() {
        // The adapter must be a BaseAdapter; notifyDataSetChanged makes the list re-read it.
        BaseAdapter adapter = (BaseAdapter) mAdapter;
        adapter.notifyDataSetChanged();
    }

    /**
     * 选择第一个值
     */
    public void pickFirst() {
        // Posted to the list's queue so it runs after pending layout. getChildAt(0) is the first
        // visible row, or null when no row has been laid out, and the id passed is 0. The popup
        // stays open and the list selection is unchanged.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                if (mItemSelectListener != null) {
                    mItemSelectListener.onItemClick(mListView, (View) mListView.getChildAt(0), 0, 0);
                }
            }
        });
    }

    public void showTitle(int resId) {
        String res = mContext.getResources().getString(resId);
        showTitle(res);
    }

    public void showTitle(String title) {
        // A null or empty title leaves the title view as it is, including its visibility.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setListViewNoDivide() {
        // A divider height of zero removes the gap between rows while the divider drawable stays
        // set.
        mListView.setDividerHeight(0);
    }

    public void setListViewDivide(Drawable table) {
        mListView.setDivider(table);
    }

    public void setListViewDivideHeight(int height) {
        mListView.setDividerHeight(height);
    }

    public void setTitleColor(int contentBgResId, int contentResId) {
        // contentResId is resolved through the context as a color resource and applied to the
        // title text.
        tvTitle.setTextColor(mContext.getResources().getColor(contentResId));
    }

    public void setTitleBackground(Drawable drawable) {
        tvTitle.setBackground(drawable);
    }

}
