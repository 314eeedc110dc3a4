/*
 * Reads country, state and city rows from the database opened through LocationHelper, turning each
 * row's id and name into a MustacheBean key/value pair. Each method opens the database, runs a
 * parameterized query (two in the state-and-country name lookup), and closes the cursors and the
 * database before returning. The shared db and queryText fields therefore only hold meaningful
 * values during a call. List methods return arrays, optionally with a localized "all" or "other"
 * entry whose key is null; single lookups return the last matching row or null.
 */
package com.norrovel.dating.lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.LocationHelper;
import com.norrovel.dating.lib.mustache.MustacheBean;

public class LocationDao {
    /**
     * Reopened at the start of each method and closed before it returns; no method leaves it open.
     */
    private SQLiteDatabase db;
    private LocationHelper helper;
    private String queryText;
    private Context mContext;

    public LocationDao(Context context) {
        helper = new LocationHelper(context);
        this.mContext = context;
    }

    /**
     * 查询所有国家（Mustache）
     */
    public MustacheBean[] queryAllCountry() {
        db = helper.getReadableDatabase();
        queryText = "select * from country order by sn";
        Cursor cursor = db.rawQuery(queryText, null);
        MustacheBean countryBeans[] = null;
        if (cursor != null) {
            // The array is sized from the row count and filled in sn order, so its length equals
            // the number of countries.
            countryBeans = new MustacheBean[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                MustacheBean mustache = new MustacheBean();
                mustache.setKey(cursor.getString(cursor.getColumnIndex("id")));
                mustache.setValue(cursor.getString(cursor.getColumnIndex("name")));
                countryBeans[index++] = mustache;
            }
            cursor.close();
        } else {
            // A null cursor yields an empty array rather than null.
            countryBeans = new MustacheBean[0];
        }
        db.close();
        return countryBeans;
    }

    /**
     * 根据国家ID查询国家（Mustache）
     */
    public MustacheBean queryCountryByID(String id) {
        db = helper.getReadableDatabase();
        queryText = "select * from country where id= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{id});
        MustacheBean mustache = null;
        if (cursor != null) {
            // The loop overwrites on each row, so the last match wins; with no rows the result
            // stays null.
            while (cursor.moveToNext()) {
                mustache = new MustacheBean();
                mustache.setKey(cursor.getString(cursor.getColumnIndex("id")));
                mustache.setValue(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        }
        db.close();
        return mustache;
    }

    /**
     * 根据国家名查询国家（Mustache）
     */
    public MustacheBean queryCountryByName(String name) {
        db = helper.getReadableDatabase();
        queryText = "select * from country where name= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{name});
        MustacheBean mustache = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mustache = new MustacheBean();
                mustache.setKey(cursor.getString(cursor.getColumnIndex("id")));
                mustache.setValue(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        }
        db.close();
        return mustache;
    }

    /**
     * 根据类型查询对应国家的州（Mustache）
     *
     * @param id   国家ID
     * @param flag 类型标识，0 时首项为“所有州”
     */
    public MustacheBean[] queryStatesByCountryID(String id, int flag) {
        MustacheBean stateBeans[] = null;
        // A null id returns null before the database is opened.
        if (id == null) {
            return null;
        }
        int index = 0;
        db = helper.getReadableDatabase();
        queryText = "select * from state where parent= ?  order by name";
        Cursor stateCursor = db.rawQuery(queryText, new String[]{id});
        // With no states the array stays null, so callers see null both for a null id and for a
        // country without states.
        if (stateCursor != null && stateCursor.getCount() > 0) {
            switch (flag) {
                // Flag 0 reserves index 0 for an entry with a null key and the All_states label,
                // so 5 states give an array of 6 with the states at 1–5; flags 1, 2 and any other
                // value hold exactly the states.
                case 0:
                    stateBeans = new MustacheBean[stateCursor.getCount() + 1];
                    MustacheBean state = new MustacheBean();
                    state.setKey(null);
                    state.setValue(mContext.getString(R.string.All_states));
                    stateBeans[index++] = state;
                    break;
                case 1:
                    stateBeans = new MustacheBean[stateCursor.getCount()];
                    break;
                case 2:
                    stateBeans = new MustacheBean[stateCursor.getCount()];
                    break;
                default:
                    stateBeans = new MustacheBean[stateCursor.getCount()];
                    break;
            }
            while (stateCursor.moveToNext()) {
                MustacheBean mustache = new MustacheBean();
                mustache.setKey(stateCursor.getString(stateCursor.getColumnIndex("id")));
                mustache.setValue(stateCursor.getString(stateCursor.getColumnIndex("name")));
                stateBeans[index++] = mustache;
            }
        }
        if (stateCursor != null) {
            stateCursor.close();
        }
        db.close();
        return stateBeans;
    }

    /**
     * 根据州ID查询州
     */
    public MustacheBean queryStateByID(String id) {
        db = helper.getReadableDatabase();
        queryText = "select * from state where id= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{id});
        MustacheBean mustache = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mustache = new MustacheBean();
                mustache.setKey(cursor.getString(cursor.getColumnIndex("id")));
                mustache.setValue(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        }
        db.close();
        return mustache;
    }

    /**
     * 根据州名和国家ID查询州
     */
    public MustacheBean queryStateByNameAndCountryID(String name, String countryID) {
        if (name == null || countryID == null) {
            return null;
        }
        db = helper.getReadableDatabase();
        queryText = "select * from state where name= ? and parent= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{name, countryID});
        MustacheBean mustache = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mustache = new MustacheBean();
                // A row with fewer than two columns or a null id or name is skipped, but the bean
                // created for it stays in mustache with no key or value set.
                if (cursor.getColumnCount() < 2 || cursor.isNull(cursor.getColumnIndex("id"))
                        || cursor.isNull(cursor.getColumnIndex("name"))) {
                    continue;
                }
                mustache.setKey(cursor.getString(cursor.getColumnIndex("id")));
                mustache.setValue(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        }
        db.close();
        return mustache;
    }

    /**
     * 根据国家ID州ID查询州
     *
     * @param cid       州ID
     * @param countryid 国家ID
     */
    public MustacheBean queryStateByIdAndCountryID(String cid, String countryid) {
        // Both the state id and its parent country id must match; the last matching row wins, or
        // null is returned.
        db = helper.getReadableDatabase();
        queryText = "select * from state where id= ? and parent= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{cid, countryid});
        MustacheBean mustache = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mustache = new MustacheBean();
                mustache.setKey(cursor.getString(cursor.getColumnIndex("id")));
                mustache.setValue(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        }
        db.close();
        return mustache;
    }

    /**
     * 根据类型查询对应州的城市（Mustache）
     *
     * @param id   州ID
     * @param flag 类型标识，0 时首项为“所有城市”，1 时末项为“其他城市”
     */
    public MustacheBean[] queryCitysByStateID(String id, int flag) {
        MustacheBean cityBeans[] = null;
        if (id == null) {
            // A null id returns null without opening the database.
            return null;
        }
        int index = 0;
        db = helper.getReadableDatabase();
        queryText = "select * from city where parent= ? order by name";
        Cursor cityCursor = db.rawQuery(queryText, new String[]{id});
        // With no cities the array stays null.
        if (cityCursor != null && cityCursor.getCount() > 0) {
            switch (flag) {
                // Flag 0 puts an All_cities entry with a null key at index 0 and shifts the cities
                // to 1..n.
                case 0:
                    cityBeans = new MustacheBean[cityCursor.getCount() + 1];
                    MustacheBean city = new MustacheBean();
                    city.setValue(mContext.getString(R.string.All_cities));
                    city.setKey(null);
                    cityBeans[index++] = city;
                    break;
                case 1:
                    // Flag 1 puts the Other_cities entry at the last index, getCount(), while the
                    // cities fill 0..n-1, e.g. 3 cities give [c1, c2, c3, Other]; flags 2, 3 and
                    // any other value hold only the cities.
                    cityBeans = new MustacheBean[cityCursor.getCount() + 1];
                    MustacheBean city2 = new MustacheBean();
                    city2.setValue(mContext.getString(R.string.Other_cities));
                    city2.setKey(null);
                    cityBeans[cityCursor.getCount()] = city2;
                    break;
                case 2:
                    cityBeans = new MustacheBean[cityCursor.getCount()];
                    break;
                case 3:
                    cityBeans = new MustacheBean[cityCursor.getCount()];
                    break;
                default:
                    cityBeans = new MustacheBean[cityCursor.getCount()];
                    break;
            }
            while (cityCursor.moveToNext()) {
                MustacheBean mustache = new MustacheBean();
                mustache.setKey(cityCursor.getString(cityCursor.getColumnIndex("id")));
                mustache.setValue(cityCursor.getString(cityCursor.getColumnIndex("name")));
                cityBeans[index++] = mustache;
            }
        }
        if (cityCursor != null) {
            cityCursor.close();
        }
        db.close();
        return cityBeans;
    }

    /**
     * 根据城市ID查询城市（Mustache）
     */
    public MustacheBean queryCityByID(String id) {
        // The last row with this id is returned, or null when none matches.
        db = helper.getReadableDatabase();
        queryText = "select * from city where id= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{id});
        MustacheBean mustache = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mustache = new MustacheBean();
                mustache.setKey(cursor.getString(cursor.getColumnIndex("id")));
                mustache.setValue(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        }
        db.close();
        return mustache;
    }

    /**
     * 根据州ID查询对应州和国家名
     *
     * @param id 州ID
     */
    public String queryStateNameAndCountryNameByStateID(String id) {
        String str = "";
        // A null or empty id returns "" without touching the database.
        if (TextUtils.isEmpty(id)) {
            return str;
        }
        db = helper.getReadableDatabase();
        if (db == null) {
            return str;
        }
        queryText = "select * from state where id= ?";
        Cursor stateCursor = db.rawQuery(queryText, new String[]{id});
        String stateName = "", parent = "", code = "";
        if (stateCursor != null) {
            while (stateCursor.moveToNext()) {
                stateName = stateCursor.getString(stateCursor.getColumnIndex("name"));
                parent = stateCursor.getString(stateCursor.getColumnIndex("parent"));
                code = stateCursor.getString(stateCursor.getColumnIndex("code"));
            }
            stateCursor.close();
        }
        // The last matching state row supplies name, parent and code. When parent is "0", the text
        // after the first dot in code is used with ",U.S.", e.g. code "X.Y" gives "Y,U.S.".
        if ("0".equals(parent)) {
            // This branch needs no second query, so the database is closed before the string is
            // built.
            db.close();
            String str2 = code.split("\\.")[1];
            str = str2 + ",U.S.";
        } else {
            // Otherwise the result is the state name, a comma and the name of the country whose id
            // equals parent. If no state row was found, parent is "" and the result is just ","
            // unless a country with an empty id exists.
            str = stateName + ",";
            queryText = "select * from country where id= ?";
            Cursor countryCursor = db.rawQuery(queryText, new String[]{parent});
            if (countryCursor != null) {
                while (countryCursor.moveToNext()) {
                    String countryName = countryCursor.getString(countryCursor.getColumnIndex("name"));
                    str += countryName;
                }
                countryCursor.close();
            }
            db.close();
        }
        return str;
    }
}
