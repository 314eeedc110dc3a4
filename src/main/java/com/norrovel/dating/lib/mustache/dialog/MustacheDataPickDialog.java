/*
 * Shows a bottom-anchored picker over the entries of a MustacheBase, in single-select or
 * multi-select mode, optionally with a second "excluded" state per row. The getInstance factories
 * pack the options into the fragment arguments. onViewCreated reads them back, wires the header
 * buttons and builds the adapter, and onStart sizes the window and scrolls to the first selected
 * or default row. A single-select pick finishes at once, while multi-select waits for the done or
 * next button. onDataPicked then joins the keys and values, sums the numeric keys, dismisses the
 * dialog and calls the plain or multi-state listener. The public listeners, mutexKeysMap,
 * setTitle2Content and setSelectMaximum are read in onViewCreated, so they must be set before the
 * view is created.
 */
package com.norrovel.dating.lib.mustache.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.adapter.MustacheDataAdapter;
import com.norrovel.dating.lib.mustache.listener.OnMultiStateMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Description: 标签数据筛选弹出框目前支持单选和多选
 */
public class MustacheDataPickDialog extends DialogFragment {
    /**
     * Keys for the arguments bundle written by getInstance and read back in onViewCreated.
     */
    public static final String ARG_MUSTACHE_DATA = "arg_mustache_data";
    public static final String ARG_TITLE = "arg_title";
    public static final String ARG_IS_MULTI_SELECT = "arg_is_multi_select";
    public static final String ARG_SELECTED_KEYS = "arg_selected_keys";
    public static final String ARG_HAS_MULTI_STATE = "arg_has_multi_state";
    public static final String ARG_EXCLUDED_KEYS = "arg_excluded_keys";
    public static final String ARG_HAS_PREVIOUS_STATE = "arg_has_previous_state";
    public static final String ARG_HAS_NEXT_STATE = "arg_has_next_state";
    public static final String ARG_AFTER_NEED_GOLD = "arg_after_need_gold";

    /*是否居住在一起*/
    public static final String ARG_IS_LIVING_WITH = "age_is_living_with";


    private Context mContext;
    private MustacheBase mMustacheBase;

    private String title;
    /**
     * When true, several rows can be picked, the done control is shown and a touch outside the
     * dialog does not cancel it.
     */
    private boolean isMultiSelect = false;
    /**
     * Public flag; when true, onDataPicked goes ahead even if nothing is selected or excluded.
     */
    public boolean isCancelable = true;
    /**
     * Preselected keys, handed to the adapter and to getFirstSelectedIndex, which decide their
     * format.
     */
    private String selectedKeys;
    private boolean hasMultiState = false;
    private boolean hasPrevious = false;
    private boolean hasNext = false;
    private boolean afterNeedGold = false;
    private String excludedKeys = "";
    /**
     * Row index of mMustacheBase.defaultKey, used as the scroll target when no selected row is
     * found.
     */
    private int DefaultPostion;

    /**
     * Window height computed in onStart; half of it centres the scroll target.
     */
    int acHeight;
    /**
     * Title bar height in dp, subtracted from half the window height when scrolling.
     */
    private int MUSTACHEDATAPICKDIALOGTITLE_HEIGHT = 50;

    @BindViewById(id = "lnlContent")
    private ViewGroup lnlContent;
    @BindViewById(id = "ibBack")
    private TextView ibBack;
    @BindViewById(id = "ibDone")
    private TextView ibDone;
    @BindViewById(id = "ivPrevious")
    private ImageView ivPrevious;
    @BindViewById(id = "ivNext")
    private ImageView ivNext;
    @BindViewById(id = "tvTitle")
    private TextView tvTitle;
    @BindViewById(id = "tvTitle2")
    private TextView tvTitle2;
    @BindViewById(id = "rvDataList")
    private RecyclerView rvDataList;
    LinearLayoutManager mLayoutManager;
    private MustacheDataAdapter mMustacheDataAdapter;
    List<Entry<String, String>> mData;

    public OnMustacheDataPickedListener mOnMustacheDataPickedListener;

    public OnMultiStateMustacheDataPickedListener mOnMultiStateMustacheDataPickedListener;

    /**
     * Public; passed to the adapter in onViewCreated, so it has to be assigned before then.
     */
    public Map<String, String> mutexKeysMap;
    private String title2Content;
    /**
     * Stays 0 unless setSelectMaximum is called; passed through to the adapter.
     */
    private int selectMaximum;
    /**
     * -1 means the initial scroll has not run yet, so setSelected scrolls only once per view
     * creation.
     */
    private int firstSelectedIndex = -1;

    /**
     * Stores the data object as a Serializable argument, so it survives fragment recreation
     * together with the other options.
     */
    public static MustacheDataPickDialog getInstance(MustacheBase aMustacheBase, String title, boolean isMultiSelect, String selectedKeys,
                                                     boolean hasMultiState, String excludedKeys, boolean hasPrevious, boolean hasNext, boolean afterNeedGold) {
        MustacheDataPickDialog mMustacheDataPickDialog = new MustacheDataPickDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_MUSTACHE_DATA, aMustacheBase);
        bundle.putString(ARG_TITLE, title);
        bundle.putBoolean(ARG_IS_MULTI_SELECT, isMultiSelect);
        bundle.putString(ARG_SELECTED_KEYS, selectedKeys);
        bundle.putBoolean(ARG_HAS_MULTI_STATE, hasMultiState);
        bundle.putString(ARG_EXCLUDED_KEYS, excludedKeys);
        bundle.putBoolean(ARG_HAS_PREVIOUS_STATE, hasPrevious);
        bundle.putBoolean(ARG_HAS_NEXT_STATE, hasNext);
        bundle.putBoolean(ARG_AFTER_NEED_GOLD,afterNeedGold);
        mMustacheDataPickDialog.setArguments(bundle);
        return mMustacheDataPickDialog;
    }

    /**
     * Shorthand without multi-state rows and with an empty excluded-key string.
     */
    public static MustacheDataPickDialog getInstance(MustacheBase aMustacheBase, String title, boolean isMultiSelect,
                                                     String selectedKeys, boolean hasPrevious, boolean hasNext, boolean afterNeedGold) {
        return getInstance(aMustacheBase, title, isMultiSelect, selectedKeys, false, "", hasPrevious, hasNext,afterNeedGold);
    }

    /**
     * Shorthand with an empty title, no navigation arrows and no gold flag.
     */
    public static MustacheDataPickDialog getInstance(MustacheBase aMustacheBase, boolean isMultiSelect,
                                                     String selectedKeys, boolean hasMultiState, String excludedKeys) {
        return getInstance(aMustacheBase, "", isMultiSelect, selectedKeys, hasMultiState, excludedKeys, false, false,false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style has to be set in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_MustacheDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside-touch cancel is on only for single-select; if there are no arguments, the dialog
        // is treated as single-select.
        getDialog().setCanceledOnTouchOutside(getArguments() == null || !getArguments().getBoolean(ARG_IS_MULTI_SELECT));

        View view = inflater.inflate(R.layout.dialog_mustache_choose, container);
        // Binds the @BindViewById fields and the @OnClickEvent handler; the view fields are used
        // from onViewCreated on.
        MasonViewUtils.getInstance(mContext).inject(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Reset so that a recreated view scrolls to the selection again.
        firstSelectedIndex = -1;
        if (getArguments() != null) {
            mMustacheBase = (MustacheBase) getArguments().getSerializable(ARG_MUSTACHE_DATA);
            title = getArguments().getString(ARG_TITLE);
            isMultiSelect = getArguments().getBoolean(ARG_IS_MULTI_SELECT);
            selectedKeys = getArguments().getString(ARG_SELECTED_KEYS);
            hasMultiState = getArguments().getBoolean(ARG_HAS_MULTI_STATE);
            excludedKeys = getArguments().getString(ARG_EXCLUDED_KEYS);
            hasPrevious = getArguments().getBoolean(ARG_HAS_PREVIOUS_STATE);
            hasNext = getArguments().getBoolean(ARG_HAS_NEXT_STATE);
            afterNeedGold = getArguments().getBoolean(ARG_AFTER_NEED_GOLD);
        }

        // Passes 1 for multi-select and 2 for single-select, the same codes setSelected uses.
        DefaultPostion = mMustacheBase.getFirstSelectedIndex(mMustacheBase.defaultKey, isMultiSelect ? 1 : 2);
        tvTitle.setText(title);
        // The text buttons are the defaults; the arrow images take their place when hasPrevious or
        // hasNext is set.
        View doneView = ibDone;
        View backView = ibBack;
        if (hasPrevious) {
            backView = ivPrevious;
            ibBack.setVisibility(View.GONE);
            ivPrevious.setVisibility(View.VISIBLE);
        }
        if (hasNext) {
            doneView = ivNext;
            ibDone.setVisibility(View.GONE);
        }

        if (isMultiSelect) {
            doneView.setVisibility(View.VISIBLE);
            tvTitle2.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(title2Content)) {
                tvTitle2.setText(title2Content);
            }
        } else {
            doneView.setVisibility(View.GONE);
            tvTitle2.setVisibility(View.GONE);
        }

        // In multi-select, the done control starts dimmed when nothing is preselected.
        if (isMultiSelect) {
            if (!TextUtils.isEmpty(selectedKeys)) {
                changeViewState(doneView, true);
            } else {
                changeViewState(doneView, false);
            }
        }
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvDataList.setLayoutManager(mLayoutManager);
        rvDataList.addItemDecoration(new RecyclerViewDivider(mContext, 0,
                R.color.list_divider_default_color));
        mMustacheDataAdapter = new MustacheDataAdapter(mContext, mMustacheBase, hasMultiState, isMultiSelect, selectedKeys,
                excludedKeys, afterNeedGold);
        // Cached list whose size decides in onStart whether the window is sized to its content.
        mData = mMustacheBase.getCacheDataList();
        mMustacheDataAdapter.setMutexKeysMap(mutexKeysMap);
        // Final copy so the anonymous listener below can reach the chosen done control.
        final View finalDoneView = doneView;
        // Single-select finishes as soon as the adapter reports a non-empty pick, and dismisses
        // without calling a listener when the pick is empty. Multi-select only toggles how the
        // done control looks.
        mMustacheDataAdapter.mOnRadioDataPickedListener = new MustacheDataAdapter.OnRadioDataPickedListener() {
            @Override
            public void onRadioDataPicked(Set<Entry<String, String>> selectDataSet) {
                if (!isMultiSelect) {
                    if (selectDataSet != null && selectDataSet.size() > 0) {
                        onDataPicked();
                    } else {
                        dismiss();
                    }
                } else {
                    if (selectDataSet != null && selectDataSet.size() > 0) {
                        changeViewState(finalDoneView, true);
                    } else {
                        changeViewState(finalDoneView, false);
                    }
                }
            }
        };
        mMustacheDataAdapter.setSelectMaximum(selectMaximum);
        // Inflated without a parent and attached only in multi-select, where it takes adapter
        // position 0 and shifts every row down by one.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_mustache_header, null);
        TextView contentTv = (TextView) headView.findViewById(R.id.tvTitle);
        if (isMultiSelect) {
            mMustacheDataAdapter.setHeadView(headView);
            if (!TextUtils.isEmpty(title2Content)) {
                contentTv.setText(title2Content);
            }
        }
        rvDataList.setAdapter(mMustacheDataAdapter);

    }

    /**
     * Example: in multi-select with the first selected row at 5, the target is position 6 because
     * of the header. With acHeight 1200 px and 50 dp at 150 px, the row lands 600 - 150 = 450 px
     * from the top. Index 0 is never scrolled to, because the list already starts there.
     */
    private void setSelected() {
        if (-1 == firstSelectedIndex) {
            firstSelectedIndex = mMustacheBase.getFirstSelectedIndex(selectedKeys, isMultiSelect ? 1 : 2);
            if (firstSelectedIndex > 0) {
                mLayoutManager.scrollToPositionWithOffset(isMultiSelect ? firstSelectedIndex + 1 : firstSelectedIndex,
                        acHeight / 2 - ScreenUtils.dip2px(getContext(), MUSTACHEDATAPICKDIALOGTITLE_HEIGHT));//偏移
            } else if (DefaultPostion > 0) {
                mLayoutManager.scrollToPositionWithOffset(isMultiSelect ? DefaultPostion + 1 : DefaultPostion,
                        acHeight / 2 - ScreenUtils.dip2px(getContext(), MUSTACHEDATAPICKDIALOGTITLE_HEIGHT));//偏移
            }
        }
    }


    /**
     * onStart can run more than once, but firstSelectedIndex keeps the scroll from repeating.
     */
    @Override
    public void onStart() {
        super.onStart();

        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            int dialogWidth = ScreenUtils.getScreenWidth(getContext());// 宽度
            int dialogHeight = ScreenUtils.getScreenHeight(getContext()) * 2 / 3;// 高度
            acHeight = 0;
            // Up to 10 rows, the content is measured unconstrained and capped at two thirds of the
            // screen. For example, on a 1920 px screen the cap is 1280, so a 900 px content height
            // is kept. Longer lists always use the cap.
            if (mData.size() <= 10) {
                lnlContent.measure(0, 0);
                int height = lnlContent.getMeasuredHeight();
                height = height < dialogHeight ? height : dialogHeight;
                acHeight = height;
            } else {
                acHeight = dialogHeight;
            }
            // Full-width window anchored to the bottom of the screen, at the height computed
            // above.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(dialogWidth, acHeight);
            setSelected();
        }

    }

    /**
     * Back and previous dismiss the dialog and notify back(); done and next run onDataPicked.
     */
    @OnClickEvent(ids = {"ibBack", "ibDone", "ivPrevious", "ivNext"})
    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.ibBack || id == R.id.ivPrevious) {
            clearSelected();
        } else if (id == R.id.ibDone || id == R.id.ivNext) {
            onDataPicked();
        }
    }

    /**
     * Only the plain listener's back() is called, even when the dialog is in multi-state mode.
     */
    private void clearSelected() {
        dismiss();
        if (mOnMustacheDataPickedListener != null) {
            mOnMustacheDataPickedListener.back();
        }
    }

    /**
     * Read in onViewCreated, so it must be called before the view is created.
     */
    public void setTitle2Content(String title2Content) {
        this.title2Content = title2Content;
    }

    public void setSelectMaximum(int aSelectMaximum) {
        selectMaximum = aSelectMaximum;
    }

    /**
     * Keys are joined in the set's iteration order and must parse as integers for the sum. For
     * example, keys "1" and "4" give "1,4" and a total of 5. Values come from makeSelectValuesStr
     * in list order.
     */
    private void onDataPicked() {
        Set<Entry<String, String>> selectDataSet = mMustacheDataAdapter.getSelectDataSet();
        Set<Entry<String, String>> excludedDataSet = mMustacheDataAdapter.getExcludedDataSet();
        // Continues if isCancelable is set or at least one row is selected or excluded.
        if (isCancelable || (selectDataSet != null && selectDataSet.size() != 0)
                || (excludedDataSet != null && excludedDataSet.size() != 0)) {
            String selectKeys = "";
            int selectKeysTotal = 0;
            for (Entry<String, String> entry : selectDataSet) {
                selectKeys += entry.getKey() + ",";
                selectKeysTotal += Integer.parseInt(entry.getKey());
            }
            String selectValues = makeSelectValuesStr(selectDataSet);
            // Trims the trailing separator; an empty selection stays "".
            if (selectKeys.endsWith(",")) {
                selectKeys = selectKeys.substring(0, selectKeys.length() - 1);
            }
            if (selectValues.endsWith(", ")) {
                selectValues = selectValues.substring(0, selectValues.length() - 2);
            }
            // Multi-select with nothing selected or excluded and no preset excluded keys returns
            // here and leaves the dialog open.
            if (isMultiSelect && TextUtils.isEmpty(selectValues) && excludedDataSet.size() == 0 && TextUtils.isEmpty(excludedKeys)) {
                return;
            }
            if (hasMultiState) {
                String excludeKeys = "";
                String excludedValues = "";
                int excludedTotal = 0;
                // The excluded rows are joined and summed the same way as the selected ones.
                for (Entry<String, String> entry : excludedDataSet) {
                    excludeKeys += entry.getKey() + ",";
                    excludedValues += entry.getValue() + ", ";
                    excludedTotal += Integer.parseInt(entry.getKey());
                }
                if (excludeKeys.endsWith(",")) {
                    excludeKeys = excludeKeys.substring(0, excludeKeys.length() - 1);
                }
                if (excludedValues.endsWith(", ")) {
                    excludedValues = excludedValues.substring(0, excludedValues.length() - 2);
                }
                // Dismisses before notifying, so a listener can open the next dialog right away.
                dismiss();
                if (mOnMultiStateMustacheDataPickedListener != null) {
                    mOnMultiStateMustacheDataPickedListener.onMultiStateMustacheDataPicked(selectDataSet, selectKeys,
                            selectValues, selectKeysTotal, excludedDataSet, excludeKeys, excludedValues, excludedTotal);
                }
            } else {
                dismiss();
                if (mOnMustacheDataPickedListener != null) {
                    mOnMustacheDataPickedListener.onMustacheDataPicked(selectDataSet, selectKeys, selectValues, selectKeysTotal);
                }
            }
        }
    }

    /**
     * Finds each selected key's position in the cached list, sorts the positions and joins their
     * values in list order, each followed by ", ". For example, if the set iterates keys found at
     * positions 3 and 0, index becomes [0, 3] and the result is "value0, value3, ".
     */
    private String makeSelectValuesStr(Set<Entry<String, String>> selectDataSet) {
        String selectValues = "";
        int order = 0;
        List<Entry<String, String>> cachedDataList = mMustacheBase.getCacheDataList();
        int[] index = new int[selectDataSet.size()];
        for (Entry<String, String> entry : selectDataSet) {
            int i = 0;
            for (Entry<String, String> entryCached : cachedDataList) {
                if (entryCached.getKey().equals(entry.getKey())) {
                    index[order] = i;
                    break;
                }
                i++;
            }
            order++;
        }
        // Sorting makes the output follow list order instead of the set's iteration order.
        Arrays.sort(index);
        for (int i = 0; i < index.length; i++) {
            selectValues += cachedDataList.get(index[i]).getValue() + ", ";
        }
        return selectValues;
    }

    /**
     * Changes only the look (a dimmed text colour or a multiply tint); clicks still reach
     * onClickEvent, where the empty-selection check in onDataPicked applies.
     */
    private void changeViewState(View view, boolean canClick) {
        if (view instanceof TextView) {
            if (!canClick) {
                ((TextView) view).setTextColor(ContextCompat.getColor(mContext, R.color.white50));
            } else {
                ((TextView) view).setTextColor(ContextCompat.getColor(mContext, R.color.white));
            }
        } else if (view instanceof ImageView) {
            if (!canClick) {
                ((ImageView) view).setColorFilter(ContextCompat.getColor(mContext, R.color.black10), PorterDuff.Mode.MULTIPLY);
            } else {
                ((ImageView) view).clearColorFilter();
            }
        }
    }
}
