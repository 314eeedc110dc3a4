/*
 * Builds a bottom-anchored menu from a string array each time showMenu runs. Each item becomes a
 * full-width button, and a cancel button goes last. The setters only store state and return this
 * for chaining, so they must run before showMenu to take effect. The exception is
 * setCancelableOnTouchMenuOutside, which acts on the dialog at once. An item tap dismisses the
 * dialog and then passes that item's array index to the listener.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A menu that slides up from the bottom: the items (the first one is a title unless setNeedTitle(false))
 * and a cancel button below them (built in code). A tap on an item closes it and reports the item's index.
 */
public class ActionSheetDialog {

    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }

    private final Context mContext;
    private final Dialog mDialog;
    /**
     * Empty by default, so showMenu with no items shows only the cancel button.
     */
    private String[] mItems = new String[0];
    private String mCancelTitle;
    private boolean mNeedTitle = true;
    private MenuItemClickListener mListener;

    public ActionSheetDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The default cancel text is the platform's localized Cancel string; setCancelButtonTitle
        // replaces it.
        mCancelTitle = context.getString(android.R.string.cancel);
    }

    public ActionSheetDialog setCancelableOnTouchMenuOutside(boolean cancelable) {
        mDialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public ActionSheetDialog setCancelButtonTitle(String title) {
        mCancelTitle = title;
        return this;
    }

    public ActionSheetDialog setNeedTitle(boolean needTitle) {
        mNeedTitle = needTitle;
        return this;
    }

    public ActionSheetDialog addItems(String[] items) {
        mItems = items;
        return this;
    }

    public ActionSheetDialog setItemClickListener(MenuItemClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Builds the content afresh on every call, so setters run after one show apply at the next.
     */
    public void showMenu() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < mItems.length; i++) {
            // With mNeedTitle true, index 0 becomes a grey label that cannot be clicked. The
            // buttons still report their array index, so with items {title, A, B} a tap on A
            // reports 1.
            if (i == 0 && mNeedTitle) {
                TextView title = new TextView(mContext);
                title.setText(mItems[0]);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(Color.GRAY);
                // 12dp of padding converted to pixels: at density 2.0 this is 24px.
                int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
                title.setPadding(pad, pad, pad, pad);
                root.addView(title);
                continue;
            }
            // Copied into a final local so each anonymous listener captures its own index rather
            // than the loop variable.
            final int position = i;
            addButton(root, mItems[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is already closed by the time the listener runs.
                    mDialog.dismiss();
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });
        }
        addButton(root, mCancelTitle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without calling the item listener.
                mDialog.cancel();
            }
        });
        root.setBackgroundColor(Color.WHITE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        // A transparent window background lets only the white root show, with the window pinned to
        // the bottom at full width and content height.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.show();
    }

    private void addButton(LinearLayout root, String text, View.OnClickListener listener) {
        Button button = new Button(mContext);
        button.setText(text);
        button.setAllCaps(false);
        button.setOnClickListener(listener);
        root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void dismissMenu() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
