/*
 * Read-only lookups of countries, states and cities in the bundled location database, each
 * returned as a MustacheBean whose key is the row's id and whose value is its name. Each query
 * that gets past its argument checks asks LocationHelper for a newly opened database, runs one
 * parameterized select, maps the rows and closes the database before returning. States point to a
 * country and cities to a state through the parent column, so callers walk country, then state,
 * then city by passing each chosen key to the next query. The list queries for states and cities
 * can add a synthetic entry, chosen by an int mode.
 */
package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;

public class LocationDao {

    /**
     * Key of the synthetic "Other cities" entry that queryCitysByStateID appends in mode 1, so
     * callers can compare a chosen key against it.
     */
    public static final String DEFAULT_CITY = "-1000000";
    /**
     * Source of a newly opened read-only database for each query, or null when opening failed.
     */
    private LocationHelper helper;
    /**
     * Shared by most queries, which reassign it at their start and close it at their end;
     * queryAllCountry uses a local variable instead.
     */
    private SQLiteDatabase db;
    private Context mContext;
    /**
     * Counts retries of queryAllCountry after a null database; it is never reset, so one instance
     * retries at most three times over its lifetime.
     */
    private int retryCount = 0;

    public LocationDao(Context context) {
        helper = new LocationHelper(context);
        mContext = context;
    }

    /**
     * Returns every country row in table order; when the database can't be opened it calls itself
     * again, and once the retry budget is spent it returns null.
     */
    public MustacheBean[] queryAllCountry() {
        MustacheBean[] listmb = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            if (retryCount < 3) {
                retryCount++;
                listmb = queryAllCountry();

            }
        } else {

            String sql = "select * from country";
            Cursor cursor = db.rawQuery(sql, null);
            int index = 0;
            if (cursor != null) {
                // The array is sized from the row count up front so each row fills the next slot;
                // zero rows give an empty array rather than null.
                listmb = new MustacheBean[cursor.getCount()];
                while (cursor.moveToNext()) {
                    MustacheBean mb = new MustacheBean();
                    mb.setKey(cursor.getString(cursor.getColumnIndex("id")));
                    mb.setValue(cursor.getString(cursor.getColumnIndex("name")));
                    listmb[index] = mb;
                    index++;
                }
            } else {
                listmb = new MustacheBean[0];
            }
            db.close();
        }

        return listmb;
    }

    /**
     * Returns the country with the given id, or null when none matches; with several matches the
     * last row wins because each pass overwrites mb.
     */
    public MustacheBean queryCountryByID(String countryID) {
        MustacheBean mb = null;
        db = helper.getReadableDatabase();
        String sql = "select * from country where id= ?";
        Cursor cursor = db.rawQuery(sql, new String[]{countryID});

        if (cursor != null) {
            while (cursor.moveToNext()) {
                mb = new MustacheBean();
                mb.setKey(cursor.getString(cursor.getColumnIndex("id")));
                mb.setValue(cursor.getString(cursor.getColumnIndex("name")));
            }
        }

        db.close();
        return mb;
    }

    /**
     * Returns the country with exactly this name, or null when none matches or the database is
     * null; the last matching row wins.
     */
    public MustacheBean queryCountryByName(String name) {
        MustacheBean mb = null;
        db = helper.getReadableDatabase();
        if (db == null) {

        } else {

            String sql = "select * from country where name= ?";
            Cursor cursor = db.rawQuery(sql, new String[]{name});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mb = new MustacheBean();
                    mb.setKey(cursor.getString(cursor.getColumnIndex("id")));
                    mb.setValue(cursor.getString(cursor.getColumnIndex("name")));
                }
            }

            db.close();
        }

        return mb;
    }


    /**
     * Lists the states whose parent is the given country id, sorted by name; returns null for an
     * empty id, a null database or no matching states.
     */
    public MustacheBean[] queryStatesByCountryID(String countryID, int type) {
        MustacheBean[] listmb = null;
        if (TextUtils.isEmpty(countryID)) {
            return listmb;
        }
        db = helper.getReadableDatabase();
        if (db == null) {

        } else {

            String sql = "select * from state where parent= ? order by name";
            Cursor cursor = db.rawQuery(sql, new String[]{countryID});
            int index = 0;
            if (cursor != null && cursor.getCount() > 0) {

                // Type 0 adds a leading "All" entry with a null key, so 5 states give a 6-slot
                // array with the states in slots 1 to 5; any other type gives one slot per state.
                switch (type) {
                    // 0: prepend an "All" entry
                    case 0: {
                        listmb = new MustacheBean[cursor.getCount() + 1];
                        MustacheBean mb = new MustacheBean();
                        mb.setKey(null);
                        mb.setValue(mContext.getString(R.string.All));
                        listmb[index] = mb;
                        index++;
                    }
                    break;

                    default: {
                        listmb = new MustacheBean[cursor.getCount()];
                    }
                    break;

                }


                // index carries on from where the switch left it, so the rows land after any
                // leading entry.
                while (cursor.moveToNext()) {
                    MustacheBean mb = new MustacheBean();
                    mb.setKey(cursor.getString(cursor.getColumnIndex("id")));
                    mb.setValue(cursor.getString(cursor.getColumnIndex("name")));
                    listmb[index] = mb;
                    index++;
                }
            }

            db.close();
        }
        return listmb;
    }


    /**
     * Returns the state with the given id, or null when none matches; the last matching row wins.
     */
    public MustacheBean queryStateByID(String stateID) {
        MustacheBean mb = null;
        db = helper.getReadableDatabase();
        String sql = "select * from state where id= ?";
        Cursor cursor = db.rawQuery(sql, new String[]{stateID});

        if (cursor != null) {
            while (cursor.moveToNext()) {
                mb = new MustacheBean();
                mb.setKey(cursor.getString(cursor.getColumnIndex("id")));
                mb.setValue(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        db.close();

        return mb;
    }


    /**
     * Returns null without querying when either argument is empty or the database is null.
     */
    public MustacheBean queryStateByNameAndCountryID(String stateName, String countryID) {
        MustacheBean mb = null;
        db = helper.getReadableDatabase();
        if (db == null || TextUtils.isEmpty(stateName) || TextUtils.isEmpty(countryID)) {

        } else {

            String sql = "select * from state where name= ? and parent= ?";
            // The third argument is the cancellation signal, passed as null.
            Cursor cursor = db.rawQuery(sql, new String[]{stateName, countryID}, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mb = new MustacheBean();
                    mb.setKey(cursor.getString(cursor.getColumnIndex("id")));
                    mb.setValue(cursor.getString(cursor.getColumnIndex("name")));
                }
            }
            db.close();
        }
        return mb;
    }

    /**
     * Returns the state only if it has this id and belongs to the given country, otherwise null.
     */
    public MustacheBean queryStateByIdAndCountryID(String stateId, String countryID) {
        MustacheBean mb = null;
        db = helper.getReadableDatabase();
        String sql = "select * from state where id= ? and parent= ?";
        Cursor cursor = db.rawQuery(sql, new String[]{stateId, countryID});

        if (cursor != null) {
            while (cursor.moveToNext()) {
                mb = new MustacheBean();
                mb.setKey(cursor.getString(cursor.getColumnIndex("id")));
                mb.setValue(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        db.close();
        return mb;
    }


    /**
     * Lists the cities whose parent is the given state id, sorted by name; returns null for an
     * empty id or when no cities match.
     */
    public MustacheBean[] queryCitysByStateID(String stateID, int showType) {
        if (TextUtils.isEmpty(stateID)) {
            return null;
        }
        db = helper.getReadableDatabase();
        String sql = "select * from city where parent= ? order by name";
        Cursor cursor = db.rawQuery(sql, new String[]{stateID});

        MustacheBean[] listmb = null;
        int index = 0;
        if (cursor != null && cursor.getCount() > 0) {
            // showType 0 leads with an "All cities" entry keyed by an empty string; 1 reserves the
            // last slot for "Other cities" keyed DEFAULT_CITY, so 4 cities give a 5-slot array
            // with rows at 0 to 3 and the extra entry at 4 while index stays 0; other values give
            // one slot per city.
            switch (showType) {
                // 0: prepend an "All cities" entry
                case 0: {
                    listmb = new MustacheBean[cursor.getCount() + 1];
                    MustacheBean mb = new MustacheBean();
                    mb.setValue(mContext.getString(R.string.All_cities));
                    mb.setKey("");
                    listmb[index] = mb;
                    index++;
                }
                break;
                // 1: append an "Other cities" entry
                case 1: {
                    listmb = new MustacheBean[cursor.getCount() + 1];
                    MustacheBean mb = new MustacheBean();
                    mb.setValue(mContext.getString(R.string.Other_cities));
                    mb.setKey(LocationDao.DEFAULT_CITY);
                    listmb[cursor.getCount()] = mb;
                }
                break;
                default: {
                    listmb = new MustacheBean[cursor.getCount()];
                }
                break;
            }

            while (cursor.moveToNext()) {
                MustacheBean mb = new MustacheBean();
                mb.setKey(cursor.getString(cursor.getColumnIndex("id")));
                mb.setValue(cursor.getString(cursor.getColumnIndex("name")));
                listmb[index] = mb;
                index++;
            }
        }

        db.close();
        return listmb;
    }

    /**
     * Returns null for an empty id or a null database, otherwise the matching city, with the last
     * matching row winning.
     */
    public MustacheBean queryCityByID(@NonNull String cityID) {
        MustacheBean mb = null;
        if (TextUtils.isEmpty(cityID)) {
            return null;
        }
        db = helper.getReadableDatabase();
        if (db == null) {

        } else {

            String sql = "select * from city where id= ?";
            Cursor cursor = db.rawQuery(sql, new String[]{cityID});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mb = new MustacheBean();
                    mb.setKey(cursor.getString(cursor.getColumnIndex("id")));
                    mb.setValue(cursor.getString(cursor.getColumnIndex("name")));
                }
            }

            db.close();
        }
        return mb;
    }
}
