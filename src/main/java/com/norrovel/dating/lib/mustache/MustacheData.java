/*
 * Static helpers that read location entries (countries, states, cities) as MustacheBean key/value
 * pairs through LocationDao, and map between an entry's key and its value. The country array is
 * loaded once by getData with item id 1001 and kept in a static field for later calls. Every other
 * lookup builds a new DAO and queries it on each call. getDataItem and getStateItem scan an array
 * for a matching key and return its value, or an empty string when nothing matches.
 */
package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;

/**
 * 数据管理类
 * 获取数据（如地区等）
 *
 */
public class MustacheData {

    /**
     * Country cache, filled on the first getData call with item id 1001; nothing in this class
     * clears it.
     */
    private static MustacheBean[] country;
    private static Context mContext;

    public static MustacheBean[] getData(Context context, int itemId) {
        MustacheBean[] data = null;
        // The context argument is not used; the application instance from App.getInstance() backs
        // the DAO and is kept in a static field.
        mContext = App.getInstance();
        switch (itemId) {
            // 国家列表，首次查询后缓存
            case 1001:
                // The DAO is built on every call, even when the cached country array already
                // exists.
                LocationDao dao = new LocationDao(mContext);
                if (country == null) {
                    country = dao.queryAllCountry();
                }
                data = country;
                break;
            // Any item id other than 1001 returns null, which getDataItem turns into an empty
            // string.
            default:
                break;
        }
        return data;
    }

    public static String getDataItem(Context context, int itemId, String key) {
        String name = "";
        // A null or empty key returns an empty string without querying anything.
        if (TextUtils.isEmpty(key)) {
            return name;
        }

        MustacheBean[] tempList = getData(context, itemId);
        if (tempList != null) {
            for (int i = 0; i < tempList.length; i++) {
                // Entries with an empty key are skipped, and the first matching key wins: with
                // keys "", "7", "7", the key "7" returns the value of the second entry.
                if (!TextUtils.isEmpty(tempList[i].getKey())
                        && key.equals(tempList[i].getKey())) {
                    return tempList[i].getValue();
                }
            }
        }

        return name;
    }

    /**
     * 根据国家名获取国家id
     * @param context
     * @param name
     * @return String
     */
    public static String getCountryIDByName(Context context,String name){
        // Returns null when no country has this name, unlike the key lookups, which return an
        // empty string.
        LocationDao dao = new LocationDao(context);
        MustacheBean mustacheBean = dao.queryCountryByName(name);
        if (mustacheBean != null) {
            return mustacheBean.getKey();
        } else {
            return null;
        }
    }

    /**
     * 根据国家id和省名获取省的id
     * @param context
     * @param id
     * @param name
     * @return
     */
   public static String getStateID(Context context,String id,String name){
       LocationDao dao = new LocationDao(context);
       MustacheBean mustacheBean = dao.queryStateByNameAndCountryID(name,id);
       if (mustacheBean != null) {
           return mustacheBean.getKey();
       } else {
           return null;
       }
   }


    /**
     * 获取国家下的省
     * @param id
     * @return MustacheBean[]
     */
    public static MustacheBean[] getState(String id,Context context){
        LocationDao dao = new LocationDao(context);
        MustacheBean[] tempList = dao.queryStatesByCountryID(id,1);
        return tempList;
    }

    /**
     * 获取国家下的省，与getState的查询标志不同
     * @param id
     * @return MustacheBean[]
     */
    public static MustacheBean[] getStateWithAllStatesItem(String id,Context context){
        LocationDao dao = new LocationDao(context);
        MustacheBean[] tempList = dao.queryStatesByCountryID(id,0);
        return tempList;
    }

    /**
     * 获取省下的市
     * @param id
     * @param context
     * @param style
     * @return MustacheBean[]
     */
    public static MustacheBean[] getCity(String id,Context context,int style){
        LocationDao dao = new LocationDao(context);
        MustacheBean[] tempList = dao.queryCitysByStateID(id,style);
        return tempList;
    }

    /**
     * A null array or a null key returns an empty string; an entry with a null key simply fails
     * the equals test.
     */
    public static String getStateItem(MustacheBean[] dataList, String key) {
        String name = "";
        if(dataList == null || key == null){
            return "";
        }
        for (int i = 0; i < dataList.length; i++) {
                if (key.equals(dataList[i].getKey())) {
                    return dataList[i].getValue();
                }
        }
        return name;
    }

    /**
     * 通过ID取省
     * @param context
     * @param id
     * @return MustacheBean
     */
    public static  MustacheBean getStateById(Context context,String id){
        LocationDao dao = new LocationDao(context);
        return dao.queryStateByID(id);
    }

    public static  MustacheBean getCityById(Context context,String id){
        LocationDao dao = new LocationDao(context);
        return dao.queryCityByID(id);
    }
}
