/*
 * Builds bottom-anchored list dialogs for picking one MustacheBean. The overloads turn a title
 * resource into a string and pass a style code of -1 or -2 to the full createDialog. That method
 * picks the theme and layout, dims the screen behind the dialog and makes the back button and
 * background taps cancel it. It then hands the items, selection key and value, callback and dialog
 * itself to SelectPickerItemAdapter, and scrolls the list to the entry whose key matches.
 */
package com.norrovel.dating.lib.manager;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.SelectPickerItemAdapter;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.utils.ScreenUtils;

public class SelectPickerManager {
    /**
     * Shared by every dialog: each call to createDialog overwrites it with the new dialog's list,
     * so it only ever refers to the list of the most recently created dialog.
     */
    private static ListView mListView;

    public static Dialog createDialog(Context context, int titleID, MustacheBean[] mustacheList,
                                      String key, String value, SelectPickerItemAdapter.ChooseItem onchooseItem, boolean needChangeTextColor) {
        return createDialog(context, context.getResources().getString(titleID),
                mustacheList, key, value, onchooseItem, -1, needChangeTextColor);
    }

    public static Dialog createDialog(Context context, int titleID, MustacheBean[] mustacheList,
                                      String key, String value, SelectPickerItemAdapter.ChooseItem onchooseItem) {
        return createDialog(context, context.getResources().getString(titleID),
                mustacheList, key, value, onchooseItem, -1, true);
    }

    public static Dialog createDialog(Context context, String titleID, MustacheBean[] mustacheList,
                                      String key, String value, SelectPickerItemAdapter.ChooseItem onchooseItem) {
        return createDialog(context, titleID,
                mustacheList, key, value, onchooseItem, -1, true);
    }

    /**
     * Code -2 gets the same theme and layout as -1 in the full createDialog, and the done button
     * is hidden there for every style.
     */
    public static Dialog createDialogNoConfirmButton(Context context, String title, MustacheBean[] mustacheList,
                                                     String key, String value, SelectPickerItemAdapter.ChooseItem onchooseItem) {
        return createDialog(context, title,
                mustacheList, key, value, onchooseItem, -2, true);
    }

    public static Dialog createDialogNoConfirmButton(Context context, int titleID, MustacheBean[] mustacheList,
                                                     String key, String value, SelectPickerItemAdapter.ChooseItem onchooseItem) {
        return createDialog(context, context.getResources().getString(titleID),
                mustacheList, key, value, onchooseItem, -2, true);
    }

    public static Dialog createDialog(Context context, String titleID, MustacheBean[] mustacheList,
                                      String key, String value, SelectPickerItemAdapter.ChooseItem onchooseItem,
                                      boolean needChageTextColor) {
        return createDialog(context, titleID,
                mustacheList, key, value, onchooseItem, -1, needChageTextColor);
    }

    /**
     * dialogStyle -1 and -2 use the mustache dialog theme. R.style.state_city_dialog is used as
     * the theme itself, and the list container is stretched to fill its parent. Any other value is
     * used directly as a theme resource id.
     */
    public static Dialog createDialog(Context context, String title,
                                      MustacheBean[] mustacheList, String key, String value,
                                      SelectPickerItemAdapter.ChooseItem onChooseItem,
                                      int dialogStyle,
                                      boolean needChangeTextColor) {

        final Dialog mDialog;

        if (dialogStyle == -1) {
            mDialog = new Dialog(context, R.style.AppTheme_MustacheDialog);
            mDialog.setContentView(R.layout.select_list_dialog_view);
            mDialog.findViewById(R.id.ibBack).setVisibility(View.INVISIBLE);
        } else if (dialogStyle == -2) {
            mDialog = new Dialog(context, R.style.AppTheme_MustacheDialog);
            mDialog.setContentView(R.layout.select_list_dialog_view);
            mDialog.findViewById(R.id.ibBack).setVisibility(View.INVISIBLE);
        } else if (dialogStyle == R.style.state_city_dialog) {
            mDialog = new Dialog(context, dialogStyle);
            mDialog.setContentView(R.layout.select_list_dialog_view);
            LinearLayout mLinearLayout = (LinearLayout) mDialog.findViewById(R.id.linearlayout_selection_list);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mLinearLayout.setLayoutParams(layoutParams);
        } else {
            mDialog = new Dialog(context, dialogStyle);
            mDialog.setContentView(R.layout.select_list_dialog_view);
        }

        // Keeps the dialog fully opaque while dimming the content behind it by half;
        // FLAG_DIM_BEHIND is needed for dimAmount to take effect.
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.alpha = 1f;
        lp.dimAmount = 0.5f;
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // top bar
        TextView back = (TextView) mDialog.findViewById(R.id.ibBack);
        // Made visible for every style, including -1 and -2, where it was hidden a few lines
        // earlier.
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mDialog.cancel();
            }
        });

        mDialog.findViewById(R.id.ibDone).setVisibility(View.GONE);

        // Tapping the root layout around the list cancels the dialog, in addition to touches
        // outside the window.
        ViewGroup viewGroup = (ViewGroup) mDialog.findViewById(R.id.select_list_dialog_view_main);
        viewGroup.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mDialog.cancel();
            }
        });

        TextView mTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
        mTitle.setText(title);

        mListView = (ListView) mDialog.findViewById(R.id.select_list);
        SelectPickerItemAdapter mAdapter = new SelectPickerItemAdapter(context, mustacheList, onChooseItem
                , key, value, mDialog, needChangeTextColor);

        mListView.setAdapter(mAdapter);
        // Defaults to the first row. The loop does not stop at a match, so with duplicate keys the
        // last match wins. For keys [a, b, c] and key "b" the position is 1; a null or empty key
        // keeps 0.
        int postion = 0;
        for (int i = 0; i < mustacheList.length; i++) {
            if (key != null && !TextUtils.isEmpty(key) && key.equals(mustacheList[i].getKey()))
                postion = i;
        }
        mListView.setSelection(postion);
        mAdapter.notifyDataSetChanged();

        // Full screen width and two thirds of the screen height, pinned to the bottom. The
        // multiplication happens before the integer division, so a 1000-pixel screen gives a
        // height of 666.
        int dialogWidth = ScreenUtils.getScreenWidth(context);
        int dialogHeight = ScreenUtils.getScreenHeight(context) * 2 / 3;
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout(dialogWidth, dialogHeight);
        mDialog.setCanceledOnTouchOutside(true);
        return mDialog;
    }

}
