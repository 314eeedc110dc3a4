/*
 * Shows a list adapter in a Dialog pinned to the bottom of the screen at full width, with an
 * optional title and an optional footer row. Constructors store the adapter and flags and then
 * call init, which sets the window attributes, content layout, footer and adapter, so the flags
 * must be set first. Every item tap dismisses the dialog; a tap on the footer row goes to the
 * OnMoreItemClickListener, and a tap on any other row goes to the listener from setItemListener.
 * show reapplies the window size before each display, and refesh or pickFirst push data changes or
 * a synthetic first-item click.
 */
package com.norrovel.dating.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

public class SpinnerPopWindow extends Dialog implements AdapterView.OnItemClickListener {
    private AdapterView.OnItemClickListener mItemSelectListener;
    public ListAdapter mAdapter;
    private Context mContext;
    private LinearLayout mContentView;
    private ListView mListView;
    private boolean hasMoreItem = true;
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


    public SpinnerPopWindow(Context context, ListAdapter adapter) {
        // Every constructor path ends here or in the four-argument constructor, so all of them use
        // the bottom dialog theme.
        super(context, R.style.Theme_Dialog_From_Bottom);
        mContext = context;
        mAdapter = adapter;
        init();
    }

    public SpinnerPopWindow(Context context, ListAdapter adapter, boolean hasMoreItem, boolean hasBackground) {
        super(context, R.style.Theme_Dialog_From_Bottom);
        mContext = context;
        mAdapter = adapter;
        this.hasMoreItem = hasMoreItem;
        this.hasBackground = hasBackground;
        init();
    }

    public SpinnerPopWindow(Context context, ListAdapter adapter, boolean hasMoreItem) {
        this(context, adapter, hasMoreItem, true);
    }

    public SpinnerPopWindow(Context context, ListAdapter adapter, boolean hasMoreItem, int animStyleId) {
        this(context, adapter, hasMoreItem);
    }

    public SpinnerPopWindow(Context context, ListAdapter adapter, boolean hasMoreItem, boolean hasBackground, int animStyleId) {
        this(context, adapter, hasMoreItem, hasBackground);
    }

    @Override
    public void show() {
        //将此处的width设置为满屏，height设置为ListView的高度
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT
                , WindowManager.LayoutParams.WRAP_CONTENT);
        super.show();
    }

    private void init() {
        // Window attributes are set before setContentView: bottom gravity and full width keep the
        // dialog along the lower edge of the screen.
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Masking out only FLAG_DIM_BEHIND keeps the other window flags, and the screen behind is
        // not dimmed.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        setContentView(R.layout.spiner_window_layout);
        // A touch outside cancels the dialog, and cancelling also dismisses it.
        setCanceledOnTouchOutside(true);
        // The views are looked up after setContentView, because before that call they cannot be
        // found.
        mListView = (ListView) findViewById(R.id.lvSpinerContent);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (hasMoreItem) {
            footView = LayoutInflater.from(mContext).inflate(R.layout.spiner_windown_footerview, null);
            // Added before setAdapter, as older ListView releases require. The footer becomes the
            // last row, so taps on it arrive in onItemClick.
            mListView.addFooterView(footView);
            TextView tvMore = (TextView) footView.findViewById(R.id.tvMore);
        }
        if (hasBackground) {
            mListView.setBackgroundResource(R.drawable.background_radiu_shadow);
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    public void setContentViewBackgroud(int resId) {
    }

    public void setListViewBackgroud(int resId) {
        mListView.setBackgroundResource(resId);
    }

    public void setListViewBgColor(int color) {
        mListView.setBackgroundColor(color);
    }

    public void setContentWidth(int width) {
    }

    public void setContentWidth(float percent) {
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
        dismiss();
        // The footer is recognised by view identity, so the more-listener receives the footer view
        // and the item listener never sees that row. When hasMoreItem is false, footView is null
        // and the flag skips the check.
        if (hasMoreItem && view == footView) {
            if (mOnMoreItemClickListener != null) {
                mOnMoreItemClickListener.onMoreItemClick(view);
            }
            return;
        }
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(parent, view, position, id);
        }
    }

    public void refesh(Cursor cursor) {
        // Throws ClassCastException unless the adapter is a SimpleCursorAdapter; the replaced
        // cursor is not closed here.
        SimpleCursorAdapter ada = (SimpleCursorAdapter) mAdapter;
        ada.swapCursor(cursor);
    }

    public void refesh() {
        // The adapter must be a BaseAdapter or this cast throws.
        BaseAdapter adapter = (BaseAdapter) mAdapter;
        adapter.notifyDataSetChanged();
    }

    /**
     * 选择第一个值
     */
    public void pickFirst() {
        // Runs after pending layout. Row 0 is null if no row has been laid out, and the dialog
        // stays open.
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
        // A null or empty title changes nothing, so the title keeps its current text and
        // visibility.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setListViewNoDivide() {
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
