// Stand-in for xUtils' DbUtils (not served): entities in an android.database.sqlite database, one table per
// annotated class (see db.table.Table); one instance per database file.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();

    private final SQLiteDatabase database;

    private DbUtils(File file, DaoConfig config) {
        file.getParentFile().mkdirs();
        database = SQLiteDatabase.openOrCreateDatabase(file, null);
        int oldVersion = database.getVersion();
        if (oldVersion != config.dbVersion) {
            // Without a listener, this stub keeps the old tables and only sets the new version;
            // xUtils calls dropDb in that case.
            if (oldVersion != 0 && config.upgradeListener != null) {
                config.upgradeListener.onUpgrade(this, oldVersion, config.dbVersion);
            }
            database.setVersion(config.dbVersion);
        }
    }

    public static DbUtils create(Context context) {
        return create(new DaoConfig(context));
    }

    public static DbUtils create(Context context, String dbDir, String dbName) {
        DaoConfig config = new DaoConfig(context);
        config.dbDir = dbDir;
        config.setDbName(dbName);
        return create(config);
    }

    public static synchronized DbUtils create(DaoConfig config) {
        File file = config.dbDir == null ? config.context.getDatabasePath(config.dbName) : new File(config.dbDir, config.dbName);
        DbUtils db = INSTANCES.get(file.getPath());
        if (db == null) {
            db = new DbUtils(file, config);
            INSTANCES.put(file.getPath(), db);
        }
        return db;
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        Table table = Table.get(this, entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.tableName).append("\" (");
        for (Field f : table.columns) {
            sql.append(f == table.columns.get(0) ? "\"" : ", \"").append(Table.columnName(f)).append("\" ").append(sqlType(f));
            if (f == table.id) {
                sql.append(table.isAutoIncrement() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        execNonQuery(new SqlInfo(sql.append(')').toString()));
    }

    private static String sqlType(Field f) {
        Class<?> t = f.getType();
        if (t == String.class || f.isAnnotationPresent(Foreign.class)) {
            return "TEXT";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return t == byte[].class ? "BLOB" : "INTEGER";
    }

    public void dropTable(Class<?> entityType) throws DbException {
        execNonQuery(new SqlInfo("DROP TABLE IF EXISTS \"" + Table.nameOf(entityType) + "\""));
    }

    public void dropDb() throws DbException {
        List<String> names = new ArrayList<>();
        Cursor cursor = execQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN ('sqlite_sequence', 'android_metadata')");
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        for (String name : names) {
            execNonQuery(new SqlInfo("DROP TABLE IF EXISTS \"" + name + "\""));
        }
    }

    // Writes every column of the entity to the row with its id.
    public void update(Object entity) throws DbException {
        // A missing table makes execSQL fail here, so a DbException is thrown; xUtils' update
        // returns without doing anything when the entity's table does not exist.
        Table table = Table.get(this, entity.getClass());
        StringBuilder sql = new StringBuilder("UPDATE \"").append(table.tableName).append("\" SET ");
        List<Object> args = new ArrayList<>();
        try {
            for (Field f : table.columns) {
                if (f != table.id) {
                    sql.append(args.isEmpty() ? "\"" : ", \"").append(Table.columnName(f)).append("\"=?");
                    args.add(columnValue(entity, f));
                }
            }
            sql.append(" WHERE \"").append(Table.columnName(table.id)).append("\"=?");
            args.add(columnValue(entity, table.id));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        execNonQuery(new SqlInfo(sql.toString(), args.toArray()));
    }

    private static Object columnValue(Object entity, Field f) throws IllegalAccessException {
        Object v = f.get(entity);
        if (v != null && f.isAnnotationPresent(Foreign.class)) {
            String foreign = f.getAnnotation(Foreign.class).foreign();
            for (Field c : Table.get(null, f.getType()).columns) {
                if (Table.columnName(c).equals(foreign)) {
                    return c.get(v);
                }
            }
        }
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : v;
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        List<T> list = new ArrayList<>();
        // A missing table makes the query throw a DbException here, and the same holds for
        // findFirst, findById and count; xUtils returns null from the find methods and 0 from
        // count when the table does not exist.
        Cursor cursor = execQuery(selector.toString());
        try {
            while (cursor.moveToNext()) {
                list.add(this.<T>entity(selector.getEntityType(), cursor));
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        return findFirst(Selector.from(entityType).where(Table.columnName(Table.get(this, entityType).id), "=", idValue));
    }

    public long count(Selector selector) throws DbException {
        Cursor cursor = execQuery("SELECT COUNT(*) FROM (" + selector + ")");
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T entity(Class<?> entityType, Cursor cursor) throws ReflectiveOperationException, DbException {
        java.lang.reflect.Constructor<?> constructor = entityType.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object entity = constructor.newInstance();
        // @Finder fields are not in columns, so they keep whatever the constructor set; xUtils
        // fills them with a FinderLazyLoader.
        for (Field f : Table.get(this, entityType).columns) {
            int i = cursor.getColumnIndex(Table.columnName(f));
            if (i < 0 || cursor.isNull(i)) {
                continue;
            }
            Class<?> t = f.getType();
            Object v;
            if (f.isAnnotationPresent(Foreign.class)) {
                v = findFirst(Selector.from(t).where(f.getAnnotation(Foreign.class).foreign(), "=", cursor.getString(i)));
            } else if (t == int.class || t == Integer.class) {
                v = cursor.getInt(i);
            } else if (t == long.class || t == Long.class) {
                v = cursor.getLong(i);
            } else if (t == short.class || t == Short.class) {
                v = cursor.getShort(i);
            } else if (t == boolean.class || t == Boolean.class) {
                v = cursor.getInt(i) == 1;
            } else if (t == float.class || t == Float.class) {
                v = cursor.getFloat(i);
            } else if (t == double.class || t == Double.class) {
                v = cursor.getDouble(i);
            } else if (t == Date.class) {
                v = new Date(cursor.getLong(i));
            } else if (t == byte[].class) {
                v = cursor.getBlob(i);
            } else {
                v = cursor.getString(i);
            }
            f.set(entity, v);
        }
        return (T) entity;
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        try {
            database.execSQL(sqlInfo.sql, sqlInfo.bindArgs);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
        try {
            return database.rawQuery(sqlInfo.sql, sqlInfo.getBindArgsAsStrArray());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        return execQuery(new SqlInfo(sql));
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private String dbDir;
        private int dbVersion = 1;
        private DbUpgradeListener upgradeListener;

        public DaoConfig(Context context) {
            this.context = context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setDbUpgradeListener(DbUpgradeListener upgradeListener) {
            this.upgradeListener = upgradeListener;
        }
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }
}
