// Stand-in for xUtils' Finder column (not served): a @Finder field of an entity and the database it reads from.
package com.lidroid.xutils.db.table;

import com.lidroid.xutils.DbUtils;

import java.lang.reflect.Field;

public class Finder {
    public final DbUtils db;
    public final Field field;

    Finder(DbUtils db, Field field) {
        this.db = db;
        this.field = field;
    }
}
