/*
 * Holds a key-to-label table for one profile attribute and turns stored key selections into
 * display text and pick dialogs. init loads the table once, from a path set by setDataPath, by the
 * class's BindMustacheByName annotation or by an overriding getDataPath, in that order of
 * precedence. Keys are numeric strings used as bit flags: a selection is either a comma list of
 * keys or their sum, and isContains tests whether two values share a bit. The getData overloads
 * reduce a comma list to a sum and then either look up that exact key (type 2) or join every label
 * whose bits overlap it (type 1). The showDataPickDialog overloads fill in defaults and all end in
 * one method that builds MustacheDataPickDialog with this instance and its selected value.
 */
package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.annotation.BindMustacheByName;
import com.norrovel.dating.lib.mustache.dialog.MustacheDataPickDialog;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.utils.MustacheUtils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Serializable and Parcelable, but writeToParcel stores nothing and CREATOR builds a new empty
 * instance, so an unparceled object has no table and no Context until init runs on it.
 */
public class MustacheBase implements Serializable, Parcelable {

    /** Key/Value 数据缓存 */
    protected LinkedHashMap<String, String> mCacheDataMap = new LinkedHashMap<String, String>();

    /** 选中的值 */
    public String selected = "";

    /** 排除的值 */
    public String excluded = "";
    protected Context mContext;
    public String defaultKey;

    /**
     * Handed to the pick dialog only when it has entries.
     */
    public Map<String, String> mutexKeysMap;

    /**
     * Returns the live map, not a copy, so changes to it affect every later lookup.
     */
    public LinkedHashMap<String, String> getmCacheDataMap() {
        return mCacheDataMap;
    }

    /**
     * Set by setDataPath or through the annotation; if still empty when init runs, getDataPath()
     * supplies it.
     */
    private String dataPath = "";

    // 数据资源文件路径，子类可覆盖
    protected String getDataPath() {
        return "";
    }

    public void setDataPath(String path) {
        dataPath = path;
    }

    /**
     * Must run before the getData, list and dialog methods, which read mContext; keeping the
     * application context means the object holds no Activity. The annotation is applied first so
     * its path wins over getDataPath(), and because the table loads only when empty, a second init
     * keeps the existing data.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        injectObject(this);
        if (TextUtils.isEmpty(dataPath)) {
            dataPath = getDataPath();
        }
        if (mCacheDataMap.size() <= 0) {
            mCacheDataMap = MustacheUtils.getInstance()
                    .getData(mContext, dataPath);
        }
    }

    /**
     * Finds the public setDataPath by reflection and calls it with the annotation's dataPath when
     * that is non-empty; any failure is printed and ignored, leaving dataPath unchanged.
     */
    private void injectObject(Object handler) {
        Class<?> handlerType = handler.getClass();
        // Load configuration from BindMustacheByName annotation over the class
        if (handlerType.isAnnotationPresent(BindMustacheByName.class)) {
            BindMustacheByName bindDataByName = handlerType
                    .getAnnotation(BindMustacheByName.class);
            if (bindDataByName != null) {
                try {
                    Method method = handlerType.getMethod("setDataPath",
                            String.class);
                    String dataPath = bindDataByName.dataPath();
                    if (!TextUtils.isEmpty(dataPath)) {
                        method.invoke(handler, dataPath);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * An exact key match wins; otherwise each numeric key sharing a bit with total adds its label,
     * the delimiter and a space, in map order. Example: table 1:A, 2:B, 4:C with total 5 and
     * delimiter "," gives "A, C". Blank keys are skipped, a non-numeric key throws
     * NumberFormatException, and with no match defValue is returned.
     */
    protected String getMustacheData(Integer total, String dealimter,
                                     String defValue) {
        String str = total + "";
        String value = defValue;
        if (mCacheDataMap.containsKey(str)) {
            value = mCacheDataMap.get(str);
        } else {
            String mDatas = "";
            for (String key : mCacheDataMap.keySet()) {
                if (TextUtils.isEmpty(key.trim())) {
                    continue;
                }
                int k = Integer.parseInt(key);
                if (!isContains(total, k)) {
                    continue;
                }
                mDatas += mCacheDataMap.get(key) + dealimter + " ";
            }
            if (!TextUtils.isEmpty(mDatas)) {
                // Cutting two characters removes a one-character delimiter such as "," together
                // with its trailing space.
                if (mDatas.endsWith(dealimter + " ")) {
                    mDatas = mDatas.substring(0, mDatas.length() - 2);
                }
                value = mDatas;
            }
        }
        return value;
    }

    /**
     * Same matching as getMustacheData, but each label is cut at its first newline, so a label
     * "A\nmore" contributes only "A".
     */
    protected String getMustacheDataAbbr(Integer total, String dealimter,
                                         String defValue) {
        String str = total + "";
        String value = defValue;
        if (mCacheDataMap.containsKey(str)) {
            value = mCacheDataMap.get(str);
            if (value.indexOf("\n") != -1) {
                value = mCacheDataMap.get(str).substring(0,
                        mCacheDataMap.get(str).indexOf("\n"));
            }
        } else {
            String mDatas = "";
            for (String key : mCacheDataMap.keySet()) {
                if (TextUtils.isEmpty(key.trim())) {
                    continue;
                }
                int k = Integer.parseInt(key);
                if (!isContains(total, k)) {
                    continue;
                }
                String tempStr = "";
                if (mCacheDataMap.get(key).indexOf("\n") != -1) {
                    tempStr = mCacheDataMap.get(key).substring(0,
                            mCacheDataMap.get(key).indexOf("\n"));
                } else {
                    tempStr = mCacheDataMap.get(key);
                }
                mDatas += tempStr + dealimter + " ";
            }
            if (!TextUtils.isEmpty(mDatas)) {
                if (mDatas.endsWith(dealimter + " ")) {
                    mDatas = mDatas.substring(0, mDatas.length() - 2);
                }
                value = mDatas;
            }
        }
        return value;
    }

    /**
     * 获取数据Map
     *
     * @return Map<String, String>
     */
    public Map<String, String> getCacheDataMap() {
        return mCacheDataMap;
    }

    /**
     * 获取数据列表
     *
     * @return List<Entry<String, String>>
     */
    public List<Entry<String, String>> getCacheDataList() {
        // Reads a fresh list through MustacheUtils instead of the cache, using the mContext and
        // dataPath set by init.
        return MustacheUtils.getInstance().getDataList(mContext, dataPath);
    }

    /**
     * A single key that is not itself in the table is taken as a bit sum and expanded by
     * getKeysByTotal, so "6" becomes "2,4". The result keeps table order, not the order of the
     * given keys, and holds the table's own entries; empty keys give an empty set.
     */
    public Set<Entry<String, String>> getDataSetByKeys(String keys) {
        Set<Entry<String, String>> set = new HashSet<>();
        if (!TextUtils.isEmpty(keys)) {
            set = new LinkedHashSet<>();
            String[] keysArray = keys.split(",");
            if (keysArray.length == 1) {
                keysArray = getKeysByTotal(keys, 1).split(",");
            }
            List<String> keysList = Arrays.asList(keysArray);
            Iterator<Entry<String, String>> iter = mCacheDataMap.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Entry<String, String> entry = iter.next();
                if (keysList.contains(entry.getKey())) {
                    set.add(entry);
                }
            }
        }
        return set;
    }

    /**
     * 获取列表展示数据
     *
     * @return data
     */
    public String getData() {
        return getData(selected);
    }

    /**
     * 获取列表展示数据
     *
     * @param type 数据类型
     * @return data
     */
    public String getData(int type) {
        return getData((selected), type);
    }

    public String getData(int type, String defValue) {
        return getData(selected, type, defValue);
    }

    /**
     * Starts from the mustache_data_default_value string; a comma list is summed and the sum
     * looked up as an exact key (type 2), so "1,4" finds the label stored under "5".
     */
    public String getData(String _keys) {
        String data = mContext.getResources().getString(
                R.string.mustache_data_default_value);
        if (!TextUtils.isEmpty(_keys)) {
            if (_keys.contains(",")) {
                _keys = getKeySum(_keys);
            }
            data = getData(_keys, 2);
        }
        return data;
    }

    /**
     * 获取列表展示数据
     *
     * @return data
     */
    public String getData(String _keys, int type) {
        // Same as the one-argument form with a caller-chosen type; the default string is passed
        // down as defValue.
        String data = mContext.getResources().getString(
                R.string.mustache_data_default_value);
        if (!TextUtils.isEmpty(_keys)) {
            if (_keys.contains(",")) {
                _keys = getKeySum(_keys);
            }
            data = getData(_keys, type, data);
        }
        return data;
    }

    /**
     * The literal "null" is treated like empty. Type 1 parses the key as an int and joins
     * overlapping labels, throwing NumberFormatException on non-numeric input; type 2 is an exact
     * lookup; any other type, or a miss, returns defValue.
     */
    public String getData(String _keys, int type, String defValue) {
        if (!TextUtils.isEmpty(_keys) && !"null".equals(_keys)) {
            // A sum produced by a caller has no comma, so summing here only happens for lists
            // passed in directly.
            if (_keys.contains(",")) {
                _keys = getKeySum(_keys);
            }
            if (type == 1) {
                defValue = getData(Integer.valueOf(Integer.parseInt(_keys)),
                        ",", defValue);
            } else if (type == 2) {
                if (mCacheDataMap.containsKey(_keys)) {
                    defValue = mCacheDataMap.get(_keys);
                }
            }
        }
        return defValue;
    }

    /**
     * 获取列表展示数据
     *
     * @return data
     */
    public String getData(String _keys, String defValue) {
        String data = defValue;
        if (!TextUtils.isEmpty(_keys)) {
            if (_keys.contains(",")) {
                _keys = getKeySum(_keys);
            }
            data = getData(_keys, 2, defValue);
        }
        return data;
    }

    /**
     * Adds the integer value of each part, skipping empty parts and "null": "1,,4" gives "5", and
     * input with no usable part gives "0". A non-numeric part throws NumberFormatException.
     */
    public String getKeySum(String keys) {
        int sum = 0;
        String[] keysArray = keys.split(",");
        for (String key : keysArray) {
            if (key != null && !TextUtils.isEmpty(key) && !"null".equals(key)) {
                sum += Integer.parseInt(key);
            }
        }
        return sum + "";
    }

    /**
     * 获取列表展示数据
     *
     * @return data
     */
    public String getData(Integer _keys, int type, String defValue) {
        String data = defValue;
        if (type == 1) {
            data = getData(_keys, ",", defValue);
        } else if (type == 2) {
            if (mCacheDataMap.containsKey(_keys + "")) {
                data = mCacheDataMap.get(_keys + "");
            }
        }
        return data;
    }

    /**
     * 获取列表展示数据
     *
     * @return data
     */
    public String getData(Integer _keys, String defValue) {
        return getData(_keys, 2, defValue);
    }

    /**
     * 获取列表展示数据
     *
     * @return data
     */
    public String getData(Integer _keys, String dealimter, String defValue) {
        String data = getMustacheData(_keys, dealimter, defValue);
        return data;
    }

    /**
     * Returns the input unchanged when it is already a table key or a comma list. Otherwise it is
     * parsed as a bit sum and, for type 0 or 1, expanded to the table keys sharing a bit with it,
     * in table order: with keys 1, 2, 4 the sum 6 gives "2,4". Other types or no match give an
     * empty string; blank keys are not skipped here.
     */
    public String getKeysByTotal(String _keys, int type) {
        String keys = "";
        if (mCacheDataMap.containsKey(_keys) || _keys.contains(",")) {
            keys = _keys;
        } else {
            int total = Integer.parseInt(_keys);
            if (type == 0 || type == 1) {
                for (String key : mCacheDataMap.keySet()) {
                    int k = Integer.parseInt(key);
                    if (isContains(total, k)) {
                        keys += k + ",";
                    }
                }
            }
            if (TextUtils.isEmpty(keys)) {
                keys = "";
            } else if (keys.endsWith(",")) {
                keys = keys.substring(0, keys.length() - 1);
            }
        }
        return keys;
    }

    /**
     * Copies the pair into a one-entry HashMap so the returned entry is detached from the cache;
     * null when the key is absent.
     */
    public Entry<String, String> getDataEntryByKey(String key) {
        Entry<String, String> entry = null;
        if (mCacheDataMap.containsKey(key)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put(key, mCacheDataMap.get(key));
            entry = map.entrySet().iterator().next();
        }
        return entry;
    }

    /**
     * Returns the position in getCacheDataList of the first entry matching total, or -1. Entries
     * labelled "No preference" are never matched but still count toward the position. Type 2 needs
     * the exact summed key; any other type takes the first key sharing a bit. Example: keys 0 (No
     * preference), 1, 2, 4 and total "2,4" sum to 6; type 1 returns 2, type 2 returns -1 because
     * there is no key "6".
     */
    public int getFirstSelectedIndex(String total, int type) {
        int index = -1;
        if (!TextUtils.isEmpty(total)) {
            String str = "" + getTotalKeys(total);
            List<Entry<String, String>> data = getCacheDataList();
            int position = 0;
            for (Entry<String, String> values : data) {
                if (values.getValue().equals("No preference")) {
                    position++;
                    continue;
                }
                if (type == 2) {
                    if (str.equals(values.getKey())) {
                        index = position;
                        break;
                    }
                } else if (isContains(Integer.parseInt(str),
                        Integer.parseInt(values.getKey()))) {
                    index = position;
                    break;
                }
                position++;
            }
        }
        return index;
    }

    /**
     * Sums a comma list or parses a single key; empty input gives 0. Unlike getKeySum it does not
     * skip empty or "null" parts, which throw NumberFormatException.
     */
    private int getTotalKeys(String keys) {
        int total = 0;
        if (!TextUtils.isEmpty(keys)) {
            if (keys.contains(",")) {
                String[] keysArr = keys.split(",");
                for (int i = 0; i < keysArr.length; i++) {
                    total += Integer.parseInt(keysArr[i]);
                }
            } else {
                total = Integer.parseInt(keys);
            }
        }
        return total;
    }

    /**
     * 判断一个键值是否含有另一个键值
     *
     * @param total 父键值
     * @param key   子键值
     * @return boolean
     */
    protected boolean isContains(int total, int key) {
        return (key & total) > 0;
    }

    /**
     * Builds the summary for a multi-choice field: one selection shows the first line of
     * selectedData, more than one shows the count and sd (3 with sd "items" gives "3 items"), and
     * zero or less shows "Ask me". An empty sd is replaced by the STDs string resource.
     */
    public String dillWithSelectedData(int selectedCnt, String selectedData,
                                       String sd) {
        String showData = "Ask me";
        if (TextUtils.isEmpty(sd)) {
            sd = mContext.getResources().getString(R.string.STDs);
        }
        if (1 == selectedCnt) {
            showData = selectedData;
            if (!TextUtils.isEmpty(selectedData)
                    && selectedData.contains("\n")) {
                showData = selectedData.split("\n")[0];
            }
        } else if (selectedCnt > 1) {
            showData = selectedCnt + " " + sd;
        }
        return showData;
    }

    public void showDataPickDialog(FragmentManager fm, String title,
                                    boolean isCancelable,
                                    boolean isMultiSelect,
                                    OnMustacheDataPickedListener mListener) {
        // Passes selectMaximum 0 and false for isPrevious, isNext and needGold.
        showDataPickDialog(fm, title, isCancelable, isMultiSelect, mListener, 0, false, false, false);
    }

    public void showDataPickDialog(FragmentManager fm, String title,
                                    boolean isCancelable,
                                    boolean isMultiSelect,
                                    OnMustacheDataPickedListener mListener,
                                    boolean isPrevious,
                                    boolean isNext) {
        showDataPickDialog(fm, title, isCancelable, isMultiSelect, mListener, 0, isPrevious, isNext, false);
    }

    /**
     * Every other overload ends here. The dialog gets this instance and the current selected
     * value; mutexKeysMap is set only when it has entries, and a positive selectMaximum both caps
     * the selection and sets the hint text from You_can_select_a_maximum. The fragment tag is
     * "MustacheDataPickDialog".
     */
    public void showDataPickDialog(FragmentManager fm, String title,
                                    boolean isCancelable,
                                    boolean isMultiSelect,
                                    OnMustacheDataPickedListener mListener,
                                    int selectMaximum,
                                    boolean isPrevious,
                                    boolean isNext,
                                    boolean needGold) {
        MustacheDataPickDialog mMustacheDataPickDialog = MustacheDataPickDialog
                .getInstance(MustacheBase.this, title, isMultiSelect, selected, isPrevious, isNext, needGold);
        mMustacheDataPickDialog.isCancelable = isCancelable;
        if (mutexKeysMap != null && mutexKeysMap.size() > 0) {
            mMustacheDataPickDialog.mutexKeysMap = mutexKeysMap;
        }
        mMustacheDataPickDialog.mOnMustacheDataPickedListener = mListener;
        if (selectMaximum > 0) {
            mMustacheDataPickDialog.setTitle2Content(String.format(
                    mContext.getString(R.string.You_can_select_a_maximum),
                    selectMaximum + ""));
            mMustacheDataPickDialog.setSelectMaximum(selectMaximum);
        }
        mMustacheDataPickDialog.show(fm, "MustacheDataPickDialog");
    }

    public void showDataPickDialog(FragmentManager fm, int title,
                                    boolean isMultiSelect,
                                    OnMustacheDataPickedListener mListener,
                                    boolean hasPrevious, boolean hasNext) {
        // Resolves the title resource and always makes the dialog cancelable.
        showDataPickDialog(fm, mContext.getResources()
                        .getString(title), true, isMultiSelect, mListener,
                hasPrevious, hasNext);
    }

    public void showDataPickDialog(FragmentManager fm, int title,
                                    boolean isMultiSelect,
                                    OnMustacheDataPickedListener mListener,
                                    int selectMaximum, Boolean needGold) {
        showDataPickDialog(fm, mContext.getResources().getString(title), true,
                isMultiSelect, mListener, selectMaximum, false, false, needGold);
    }

    public void showDataPickDialog(FragmentManager fm, String title,
                                    boolean isMultiSelect,
                                    OnMustacheDataPickedListener mListener) {
        showDataPickDialog(fm, title, true, isMultiSelect, mListener);
    }

    public void showDataPickDialog(FragmentManager fm, int title,
                                    boolean isMultiSelect,
                                    OnMustacheDataPickedListener mListener) {
        showDataPickDialog(fm, mContext.getResources().getString(title), true,
                isMultiSelect, mListener);
    }

    /**
     * 显示数据选择对话框
     */
    public void showDataPickDialog(FragmentManager fm, int title,
                                    boolean isCancelable, boolean isMultiSelect,
                                    OnMustacheDataPickedListener mListener) {
        showDataPickDialog(fm, mContext.getResources().getString(title),
                isCancelable, isMultiSelect, mListener);
    }

    public void showDataPickDialog(FragmentManager fm, int title,
                                    boolean isCancelable, boolean isMultiSelect,
                                    OnMustacheDataPickedListener mListener,
                                    boolean hasPrevious, boolean hasNext) {
        showDataPickDialog(fm, mContext.getResources().getString(title),
                isCancelable, isMultiSelect, mListener, hasPrevious, hasNext);
    }

    /**
     * 根据结果数据字符串来获值
     */
    public String getMustacheData(String total, String dealimter,
                                  String defValue) {
        String[] arr = total.split(",");
        String value = "";
        if (arr.length == 1) {
            value = mCacheDataMap.get(total);
        } else {
            for (int i = 0; i < arr.length; i++) {
                for (String key : mCacheDataMap.keySet()) {
                    if (TextUtils.isEmpty(key.trim())) {
                        continue;
                    }
                    if (Integer.parseInt(key) != Integer.parseInt(arr[i])) {
                        continue;
                    }
                    value += mCacheDataMap.get(arr[i]) + dealimter + " ";
                }
            }
            if (!TextUtils.isEmpty(value)) {
                if (value.endsWith(dealimter + " ")) {
                    value = value.substring(0, value.length() - 2);
                }
            } else {
                value = defValue;
            }
        }
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing: selected, the table and the Context are not parceled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Returns this so a selection can be chained into getData or showDataPickDialog.
     */
    public MustacheBase setSelected(String selected) {
        this.selected = selected;
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Ignores the parcel and returns a new empty MustacheBase, matching writeToParcel; the result
     * needs init before use.
     */
    protected static final Creator<MustacheBase> CREATOR = new Creator<MustacheBase>() {
        @Override
        public MustacheBase createFromParcel(Parcel source) {
            return new MustacheBase();
        }

        @Override
        public MustacheBase[] newArray(int size) {
            return new MustacheBase[size];
        }
    };

    /**
     * 获取显示的内容，并把除去excludeKey外的key对应的data显示出来并且加了连词and
     */
    public String getDataShowExcludeKey(String totalKey, String excludeKey) {
        // Expands totalKey through getDataSetByKeys, drops the entry whose key equals excludeKey
        // and joins the rest with ", " and a final " and ": keys 1, 2, 4 labelled A, B, C give "A
        // and C" when excluding "2" and "A, B and C" with no exclusion. Removing from the set
        // leaves the cache untouched; the result is empty when nothing remains.
        String showData = "";
        Set<Entry<String, String>> datas = getDataSetByKeys(totalKey);
        if (datas != null && datas.size() > 0) {
            if (!TextUtils.isEmpty(excludeKey)) {
                Entry<String, String> entry = null;
                for (Entry<String, String> values : datas) {
                    if (excludeKey.equals(values.getKey())) {
                        entry = values;
                        break;
                    }
                }
                if (entry != null) {
                    datas.remove(entry);
                }
            }
            if (datas != null && datas.size() > 0) {
                int i = 0;
                for (Entry<String, String> values : datas) {
                    if (i > 0) {
                        if (i == datas.size() - 1) {
                            showData += " and ";
                        } else {
                            showData += ", ";
                        }
                    }
                    showData += values.getValue();
                    i++;
                }
            }
        }
        return showData;
    }

}
