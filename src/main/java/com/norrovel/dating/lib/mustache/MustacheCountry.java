/*
 * Supplies country, state and city data from the SQLite database the App singleton holds, read
 * through xUtils DbUtils instead of a data file. init caches country id to name, ordered by the sn
 * column, in the inherited table, so the base class's getData lookups work on country ids; states
 * and cities are queried on demand by their parent id and ordered by name. Database errors are
 * printed, not thrown: single lookups and lists then return null, getStateIdByName an empty string
 * and getCacheDataList an empty list. Region picking uses a separate CountryPickDialog that
 * reports through OnRegionPickedListener.
 */
package com.norrovel.dating.lib.mustache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.country.CityTable;
import com.norrovel.dating.lib.mustache.country.CountryTable;
import com.norrovel.dating.lib.mustache.country.StateTable;
import com.norrovel.dating.lib.mustache.dialog.CountryPickDialog;
import com.norrovel.dating.lib.mustache.listener.OnRegionPickedListener;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 国家/州/城市数据，从数据库读取
 */
@SuppressLint("ParcelCreator")
public class MustacheCountry extends MustacheBase {

    public static final int COUNTRY = 1001;

    /**
     * Shared handle taken from App and set only by init; the query methods use it without a null
     * check, so init must find the database first.
     */
    private DbUtils dbUtils;

    @Override
    public void init(Context context) {
        mContext = context.getApplicationContext();
        if (App.getInstance().countryDbUtils != null) {
            dbUtils = App.getInstance().countryDbUtils;
        }
        if (dbUtils == null) {
            return;
        }
        try {
            List<CountryTable> countryList = dbUtils.findAll(Selector.from(
                    CountryTable.class).orderBy("sn"));
            for (CountryTable country : countryList) {
                mCacheDataMap.put(country.id, country.name);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Entry<String, String>> getCacheDataList() {
        List<Entry<String, String>> data = new ArrayList<Entry<String, String>>();
        if (App.getInstance().countryDbUtils != null) {
            try {
                List<CountryTable> countryList = dbUtils.findAll(Selector.from(
                        CountryTable.class).orderBy("sn"));
                for (CountryTable country : countryList) {
                    Map<String, String> item = new HashMap<String, String>();
                    item.put(country.id, country.name);
                    data.add(item.entrySet().iterator().next());
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public CountryTable getByID(String id) {
        CountryTable countryTable = null;
        try {
            countryTable = dbUtils.findById(CountryTable.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return countryTable;
    }

    /**
     * Reverse lookup in the cached table: the first id in sn order whose name equals the argument,
     * or an empty string.
     */
    public String getIdByName(String name) {
        String id = "";
        if (mCacheDataMap.containsValue(name)) {
            for (Entry<String, String> cache : mCacheDataMap.entrySet()) {
                if (name.equals(cache.getValue())) {
                    id = cache.getKey();
                    break;
                }
            }
        }
        return id;
    }

    /**
     * 取得国家列表
     */
    public List<CountryTable> getCountryList() {
        List<CountryTable> countryList = null;
        try {
            countryList = dbUtils.findAll(Selector.from(CountryTable.class)
                    .orderBy("sn"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return countryList;
    }

    /**
     * 取得某国的州列表
     *
     * @param countryID
     */
    public List<StateTable> getStateList(String countryID) {
        // States whose parent column equals countryID, sorted by name; null after a database
        // error.
        List<StateTable> stateList = null;
        try {
            stateList = dbUtils.findAll(Selector.from(StateTable.class)
                    .where("parent", "=", countryID).orderBy("name"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return stateList;
    }

    /**
     * 取得某州的城市列表
     */
    public List<CityTable> getCityList(String stateID) {
        List<CityTable> cityList = null;
        try {
            cityList = dbUtils.findAll(Selector.from(CityTable.class)
                    .where("parent", "=", stateID).orderBy("name"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return cityList;
    }

    public String getStateIdByName(String countryID, String name) {
        // Matches both the parent country and the exact name; an empty string when no state
        // matches or the query fails.
        StateTable stateTable = null;
        try {
            stateTable = dbUtils.findFirst(Selector.from(StateTable.class)
                    .where("parent", "=", countryID).and("name", "=", name));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return stateTable != null ? stateTable.id : "";
    }

    public StateTable getStateById(String stateId) {
        StateTable stateTable = null;
        try {
            stateTable = dbUtils.findById(StateTable.class, stateId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return stateTable;
    }

    public CityTable getCityById(String cityId) {
        CityTable cityTable = null;
        try {
            cityTable = dbUtils.findById(CityTable.class, cityId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return cityTable;
    }

    /**
     * 显示地区选择对话框
     */
    public void showDataPickDialog(FragmentManager fm, boolean isCancelable,
                                   String countryID, String stateID, String cityID, String zipCode, OnRegionPickedListener mRegionPickedListener) {
        // Opens CountryPickDialog preset with the given country, state, city and zip code; the
        // listener is assigned to its field before show.
        CountryPickDialog countryPickDialog = CountryPickDialog.getInstance(
                countryID, stateID, cityID, zipCode, isCancelable);
        countryPickDialog.mListener = mRegionPickedListener;
        countryPickDialog.show(fm, "CountryPickDialog");
    }

}
