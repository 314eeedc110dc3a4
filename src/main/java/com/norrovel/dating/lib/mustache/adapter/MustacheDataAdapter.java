/*
 * Shows the key/value entries of a MustacheBase's cached list as selectable RecyclerView rows,
 * with an optional header view at position 0. It runs in one of three modes: single choice, multi
 * choice with an optional maximum and mutex rules, or multi-state, where each tap cycles a row
 * through normal, selected and excluded. The selection lives in selectDataSet and excludedDataSet.
 * The view holder's click handler changes these sets, passes selectDataSet to the listener and
 * calls notifyDataSetChanged so that onBindViewHolder redraws every row from the sets.
 * setMutexKeysMap reads mustacheDataList, so it works only after a constructor has run.
 */
package com.norrovel.dating.lib.mustache.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MustacheDataAdapter extends RecyclerView.Adapter {
    /**
     * The entry whose key maps to "one_to_all" in mutexKeysMap; it is added back when a
     * multi-choice deselect leaves the selection empty.
     */
    private Map.Entry<String, String> overEntry;
    /**
     * The check icon of the row currently shown as chosen in single-choice mode; it is hidden when
     * another row is tapped.
     */
    private ImageView singleSelectedView;

    /**
     * The label and colour shown in tvSelectedState for each row state in multi-state mode.
     */
    protected enum Stage {
        Normal(R.string.mustache_dialog_item_state_normal, R.color.mustache_data_option_state_normal),
        Selected(R.string.mustache_dialog_item_state_selected, R.color.mustache_data_option_state_selected),
        Excluded(R.string.mustache_dialog_item_state_excluded, R.color.mustache_data_option_state_excluded);

        final int promptMessage;
        final int promptTextColor;

        Stage(int promptMessage, int promptTextColor) {
            this.promptMessage = promptMessage;
            this.promptTextColor = promptTextColor;
        }
    }


    private Context mContext;
    private List<Map.Entry<String, String>> mustacheDataList;
    private MustacheBase mMustacheBase;
    private LayoutInflater mLayoutInflater;

    /**
     * 已选择的数据集合
     */
    private LinkedHashSet<Map.Entry<String, String>> selectDataSet = new LinkedHashSet<Map.Entry<String, String>>();

    /**
     * 已排除的数据集合
     */
    private Set<Map.Entry<String, String>> excludedDataSet = new HashSet<Map.Entry<String, String>>();
    /**
     * Maps an entry key either to "one_to_all" or to a comma-separated list of keys that cannot be
     * selected together with it.
     */
    public Map<String, String> mutexKeysMap;
    /**
     * 是否是多选择
     */
    private boolean isMultiSelect = false;

    /**
     * 是否是多状态选择
     */
    private boolean hasMultiState = false;
    /**
     * 非golden用户不能选择当前选中项之后的item
     */
    private boolean afterNeedGold = false;
    /**
     * In single-choice mode this is one key; in multi-choice mode it is passed to
     * getDataSetByKeys.
     */
    private String selectedKeys;
    private int layoutResource = R.layout.item_mustache_pick_dialog;
    private boolean isOneToAll = false;
    private String mutexKeyForOne = "";
    /**
     * View types that getItemViewType returns and onCreateViewHolder uses to choose a layout.
     */
    private int TYPE_NORMAL = 1000;
    private int TYPE_HEADER = 1001;

    /**
     * getItemCount and position mapping check headView on every call, so the header must be set
     * before the list is bound.
     */
    public void setHeadView(View headView) {
        this.headView = headView;
    }

    private View headView;
    public Set<Map.Entry<String, String>> getExcludedDataSet() {
        return excludedDataSet;
    }

    public Set<Map.Entry<String, String>> getSelectDataSet() {
        return selectDataSet;
    }

    public Map<String, String> getMutexKeysMap() {
        return mutexKeysMap;
    }

    /**
     * Only the first "one_to_all" value is used. If its key is not in the list, overEntry keeps
     * its earlier value.
     */
    public void setMutexKeysMap(Map<String, String> mutexKeysMap) {
        this.mutexKeysMap = mutexKeysMap;
        if (mutexKeysMap != null) {
            for (Map.Entry<String, String> mapEntry : mutexKeysMap.entrySet()) {
                if (mapEntry.getValue().equals("one_to_all")) {
                    for (Map.Entry<String, String> allEntry : mustacheDataList) {
                        if (mapEntry.getKey().equals(allEntry.getKey())) {
                            overEntry = allEntry;
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Delegates to the full constructor with empty selected and excluded keys and with the gold
     * restriction off.
     */
    public MustacheDataAdapter(Context context, MustacheBase mMustacheBase,
                               boolean hasMultiState, boolean isMultiSelect) {
        this(context, mMustacheBase, hasMultiState, isMultiSelect, "", "", false);
        mLayoutInflater = LayoutInflater.from(context);
    }

    public MustacheDataAdapter(Context context, MustacheBase mMustacheBase,
                               boolean hasMultiState, boolean isMultiSelect, @LayoutRes int resource) {
        this(context, mMustacheBase, hasMultiState, isMultiSelect, "", "", false);
        this.layoutResource = resource;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Fills the selection and exclusion sets from the given keys before any row is bound.
     */
    public MustacheDataAdapter(Context context, MustacheBase mMustacheBase,
                               boolean hasMultiState, boolean isMultiSelect, String selectedKeys, String excludedKeys, boolean afterNeedGold) {
        this.mContext = context;
        this.mMustacheBase = mMustacheBase;
        this.mustacheDataList = mMustacheBase.getCacheDataList();
        this.hasMultiState = hasMultiState;
        this.isMultiSelect = isMultiSelect;
        this.selectedKeys = selectedKeys;
        this.afterNeedGold = afterNeedGold;

        selectDataSet.clear();
        if (isMultiSelect) {
            selectDataSet.addAll(mMustacheBase.getDataSetByKeys(selectedKeys));
        } else {
            // A single-choice key that is missing from the cache map leaves the selection empty.
            if (mMustacheBase.getCacheDataMap().containsKey(selectedKeys)) {
                selectDataSet.add(mMustacheBase.getDataEntryByKey(selectedKeys));
            }
        }

        excludedDataSet.clear();
        if (!isMultiSelect) {
            //单选时，记录已选项的位置，并把excludedKeys对应的项加入excludedDataSet
            for (int i = 0; i < mustacheDataList.size(); i++) {
                Map.Entry<String, String> entry = mustacheDataList.get(i);
                if (!TextUtils.isEmpty(selectedKeys) && entry.getKey().equals(selectedKeys)) {
                    selectIndex = i;
                    excludedDataSet.add(mMustacheBase.getDataEntryByKey(excludedKeys));
                    break;
                }
            }

        } else {
            excludedDataSet.addAll(mMustacheBase.getDataSetByKeys(excludedKeys));
        }
        mLayoutInflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            headView.setLayoutParams(lp);
            holder = new MustacheDataViewHolder(headView);
        } else {
            // Inflated without a parent, so full width and wrap-content height are set explicitly.
            View view = mLayoutInflater.inflate(layoutResource, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            holder = new MustacheDataViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // The header row gets no binding.
        if (!isHeaderView(position)) {
            if (haveHeaderView()) {
                // Converts the adapter position to a list index; with a header, adapter position 3
                // is list entry 2.
                position = position - 1;
            }
            MustacheDataViewHolder holder = (MustacheDataViewHolder) holder1;
            Map.Entry<String, String> entry = mustacheDataList.get(position);
            holder.dataEntry = entry;


            String TextCon = entry.getValue();
            holder.imIcon.setVisibility(View.GONE);
            // A value such as "A_gold" splits into "A" and "gold", so the gold icon shows and only
            // "A" appears as the text.
            if (TextCon.split("_").length > 1) {
                if ("gold".equals(TextCon.split("_")[1])) {
                    //如果值以_分割，而且_后面为gold，则说明是gold Icon
                    holder.imIcon.setVisibility(View.VISIBLE);//显示gold Icon
                }
            }

            // The holder's original text colours are captured once, before any grey override, so
            // that a recycled holder can be restored.
            if (holder.defaultOptionColors == null) {
                holder.defaultOptionColors = holder.tvOption.getTextColors();
            }
            // Both values are list indices. With selectIndex 2, rows 3 and later are greyed; with
            // no preselection (-1), every row is greyed.
            if (afterNeedGold && position > selectIndex) {
                //判断需要gold
                holder.tvOption.setTextColor(ContextCompat.getColor(mContext, R.color.lightgray));
            } else {
                ColorStateList colors = holder.defaultOptionColors;
                holder.tvOption.setTextColor(colors);
            }


            holder.tvOption.setText(StringUtils.liveWithNoParenthese(TextCon.split("_")[0]));
            // Resets the paint flags so that strike-through from a recycled excluded row does not
            // carry over.
            holder.tvOption.getPaint().setFlags(0);
            if (!hasMultiState) {
                if (selectDataSet.contains(entry)) {
                    holder.ivSelected.setVisibility(View.VISIBLE);
                    holder.tvOption.setSelected(true);
                } else {
                    holder.ivSelected.setVisibility(View.INVISIBLE);
                    holder.tvOption.setSelected(false);
                }
            } else {
                // The selected state is checked first, so an entry in both sets shows as selected.
                if (selectDataSet.contains(entry)) {
                    updateStage(holder.tvSelectedState, Stage.Selected);
                } else if (excludedDataSet.contains(entry)) {
                    holder.tvOption.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    updateStage(holder.tvSelectedState, Stage.Excluded);
                } else {
                    updateStage(holder.tvSelectedState, Stage.Normal);
                }
            }

            // Rebinding the row whose key equals the initial selectedKeys points
            // singleSelectedView back at that row's icon.
            if (!isMultiSelect) {
                if (entry.getKey().equals(selectedKeys)) {
                    singleSelectedView = holder.ivSelected;
                }
            }
        }

    }


    @Override
    public int getItemCount() {
        int count = (mustacheDataList == null ? 0 : mustacheDataList.size());
        if (headView != null)
            count += 1;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position)) {
            return TYPE_HEADER;
        } else {
            return TYPE_NORMAL;
        }

    }

    /**
     * -1 means that no entry was preselected in single-choice mode.
     */
    private int selectIndex = -1;

    class MustacheDataViewHolder extends RecycleBaseViewHolder {

        @BindViewById(id = "imIcon")
        public ImageView imIcon;
        @BindViewById(id = "lnlRootView")
        private LinearLayout lnlRootView;//item的根布局

        @BindViewById(id = "tvOption")
        public TextView tvOption;

        private ColorStateList defaultOptionColors;

        @BindViewById(id = "tvSelectedState")
        private TextView tvSelectedState;

        @BindViewById(id = "ivSelected")
        public ImageView ivSelected;

        public Map.Entry<String, String> dataEntry;

        public MustacheDataViewHolder(View itemView) {
            super(itemView);
            // In multi-state mode the check icon is replaced by the text state label, which starts
            // as normal.
            if (hasMultiState && ivSelected != null && tvSelectedState != null) {
                ivSelected.setVisibility(View.GONE);
                tvSelectedState.setVisibility(View.VISIBLE);
                tvSelectedState.setText(R.string.mustache_dialog_item_state_normal);
            }
        }


        @OnClickEvent(ids = "lnlRootView")
        public void onOptionSelect(View view) {
            // A row with an empty key reports the current selection unchanged and does not redraw.
            if (TextUtils.isEmpty(dataEntry.getKey())) {
                //空数据集key为空取消选择；
                if (mOnRadioDataPickedListener != null) {
                    mOnRadioDataPickedListener.onRadioDataPicked(selectDataSet);
                }

            } else {
                if (!isMultiSelect) {
                    // In single-choice mode with the gold restriction, a non-golden user who taps
                    // a row after the preselected index gets the upgrade dialog, and the selection
                    // does not change.
                    if (afterNeedGold && !App.getUser_2().isGolden()) {
                        int nowIndex = mustacheDataList.indexOf(dataEntry);
                        if (nowIndex != -1) {
                            if (nowIndex > selectIndex) {
                                CustomAlertDialogUtil.getGoldenUpgradeDialog(mContext).show();

                                // The analytics event is logged only for the income data type.
                                if (mMustacheBase instanceof MustacheManager.MustacheIncome) {
                                    AnalyticsHelper.logEvent("EVENT_UPGRADE_MYPROFILE_INCOME");
                                }

                                return;
                            }
                        }
                    }

                    //判断单选择，selectDataSet清空
                    selectDataSet.clear();
                    if (singleSelectedView != null) {
                        singleSelectedView.setVisibility(View.INVISIBLE);
                    }
                    ivSelected.setVisibility(View.VISIBLE);
                    singleSelectedView = ivSelected;

                    // Strips a "_gold" style suffix from the entry object itself, which is also
                    // the object held in mustacheDataList, so the list keeps the shortened value.
                    dataEntry.setValue(dataEntry.getValue().split("_")[0]);
                    selectDataSet.add(dataEntry);
                    if (mOnRadioDataPickedListener != null) {
                        mOnRadioDataPickedListener.onRadioDataPicked(selectDataSet);
                    }
                } else {
                    if (!hasMultiState) {
                        // In plain multi-choice mode, a tap toggles the row.
                        if (selectDataSet.contains(dataEntry)) {
                            selectDataSet.remove(dataEntry);
                            ivSelected.setVisibility(View.INVISIBLE);

                            //取消选择后若已无选中项，自动选择one_to_all对应的选项
                            setAutoSelectDefaultOption(dataEntry);
                        } else {
                            // Conflicting keys are removed before the add, so the size check below
                            // runs on the reduced set.
                            doMutex();
                            // A maximum of 0 means no limit. With a maximum of 3 and three entries
                            // selected, a tap adds nothing unless doMutex removed one first.
                            if (selectMaximum == 0 || (selectMaximum != 0 && selectDataSet.size() < selectMaximum)) {
                                selectDataSet.add(dataEntry);
                                ivSelected.setVisibility(View.VISIBLE);
                            }

                        }
                    } else {
                        // Multi-state cycle: normal becomes selected, selected becomes excluded,
                        // and excluded becomes normal again.
                        if (!selectDataSet.contains(dataEntry) && !excludedDataSet.contains(dataEntry)) {
                            selectDataSet.add(dataEntry);

                        } else if (selectDataSet.contains(dataEntry)) {
                            selectDataSet.remove(dataEntry);
                            excludedDataSet.add(dataEntry);

                        } else if (excludedDataSet.contains(dataEntry)) {
                            excludedDataSet.remove(dataEntry);
                        }
                    }
                    if (mOnRadioDataPickedListener != null) {
                        mOnRadioDataPickedListener.onRadioDataPicked(selectDataSet);
                    }
                }

                // The full rebind brings every row's icons and labels in line with the updated
                // sets.
                notifyDataSetChanged();
            }

        }

        /**
         * If overEntry exists and the deselect left the set empty, overEntry is added back.
         * Deselecting the last chosen key therefore selects the "one_to_all" option, and the next
         * rebind shows it.
         */
        private void setAutoSelectDefaultOption(Map.Entry<String, String> entry) {
            if (overEntry != null) {
                if (selectDataSet.size() <= 1) {
                    ivSelected.setVisibility(View.VISIBLE);
                    if (selectDataSet.size() == 0) {
                        selectDataSet.add(overEntry);
                    }
                }
            }
        }

        private void doMutex() {
            if (mutexKeysMap != null) {
                // Sets isOneToAll when any rule is "one_to_all"; nothing in the adapter sets it
                // back to false.
                for (Map.Entry<String, String> mutexEntry : mutexKeysMap.entrySet()) {
                    if (mutexEntry.getValue().equals("one_to_all")) {
                        isOneToAll = true;
                        mutexKeyForOne = mutexEntry.getKey();
                        break;
                    }
                }
                //1.当前map有mutex关系
                if (mutexKeysMap.containsKey(dataEntry.getKey())) {
                    String mutexKeys = mutexKeysMap.get(dataEntry.getKey());
                    // Tapping the "one_to_all" key clears every other selection before that key is
                    // added.
                    if (mutexKeys.equals("one_to_all")) {
                        isOneToAll = true;
                        mutexKeyForOne = dataEntry.getKey();
                        selectDataSet.clear();

                    } else {
                        // The tapped key's own list of conflicting keys is removed from the
                        // selection.
                        Set<Map.Entry<String, String>> mutexSet = mMustacheBase.getDataSetByKeys(mutexKeys);

                        if (mutexSet != null && mutexSet.size() >= 0) {
                            selectDataSet.removeAll(mutexSet);
                        }
                    }

                } else {//当前map没有互斥关系
                    // A key with no rule of its own deselects the "one_to_all" option. With rules
                    // {"0":"one_to_all"} and "0" selected, tapping "5" removes "0" and then adds
                    // "5".
                    if (isOneToAll) {
                        selectDataSet.remove(mMustacheBase.getDataSetByKeys(mutexKeyForOne).iterator().next());
                    } else {
                        for (Map.Entry<String, String> entry : mutexKeysMap.entrySet()) {
                            String value = entry.getValue();

                            // Commas are wrapped around both strings so that only whole keys
                            // match. With rules {"3":"1,2"}, tapping "2" tests ",1,2," against
                            // ",2," and removes the entry for key 3, while tapping "12" would not
                            // match.
                            String testStr = "," + value + ",";
                            String testStrKey = "," + dataEntry.getKey() + ",";

                            //查看当前点击key
                            if (testStr.contains(testStrKey)) {
                                selectDataSet.remove(mMustacheBase.getDataSetByKeys(entry.getKey()).iterator().next());
                            }

                        }
                    }

                }
            }
        }

    }

    /**
     * Applies a Stage's label and colour to a row's state text.
     */
    private void updateStage(TextView tvState, Stage stage) {
        tvState.setText(stage.promptMessage);
        tvState.setTextColor(ContextCompat.getColor(mContext, stage.promptTextColor));
    }


    /**
     * The largest number of entries multi-choice mode may hold; 0 means unlimited.
     */
    private int selectMaximum;//记录可选择最大数

    public void setSelectMaximum(int selectMaximum) {
        this.selectMaximum = selectMaximum;
    }



    private boolean haveHeaderView() {
        return headView != null;
    }

    private boolean isHeaderView(int position) {
        return haveHeaderView() && position == 0;
    }


    /**
     * Receives the adapter's live selectDataSet object itself, so later taps change the same set.
     */
    public interface OnRadioDataPickedListener {
        void onRadioDataPicked(Set<Map.Entry<String, String>> dataSet);
    }

    /**
     * Assigned directly by the caller; while it is null, picks change the selection but nothing is
     * notified.
     */
    public OnRadioDataPickedListener mOnRadioDataPickedListener;


}
