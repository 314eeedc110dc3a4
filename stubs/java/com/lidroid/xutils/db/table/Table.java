// Stand-in for xUtils' Table (not served): how an entity class maps to a table: its name, its columns (fields of
// simple types, and @Foreign fields), its id and its @Finder fields.
package com.lidroid.xutils.db.table;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Table {
    private static final List<Class<?>> SIMPLE_TYPES = Arrays.asList(int.class, Integer.class, long.class, Long.class,
            short.class, Short.class, boolean.class, Boolean.class, float.class, Float.class, double.class, Double.class,
            String.class, Date.class, byte[].class);

    public final String tableName;
    public final HashMap<String, Finder> finderMap = new HashMap<>();
    public final List<Field> columns = new ArrayList<>();
    public Field id;

    private Table(DbUtils db, Class<?> entityType) {
        tableName = nameOf(entityType);
        for (Class<?> c = entityType; c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isAnnotationPresent(Transient.class)) {
                    continue;
                }
                f.setAccessible(true);
                if (f.isAnnotationPresent(com.lidroid.xutils.db.annotation.Finder.class)) {
                    finderMap.put(f.getName(), new Finder(db, f));
                } else if (SIMPLE_TYPES.contains(f.getType()) || f.isAnnotationPresent(Foreign.class)) {
                    columns.add(f);
                    // If no field matches, id stays null, and createTableIfNotExist, update and
                    // findById then fail; xUtils throws as soon as it builds the table when no id
                    // field is found.
                    if (f.isAnnotationPresent(Id.class) || id == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
                        id = f;
                    }
                }
            }
        }
    }

    public static Table get(DbUtils db, Class<?> entityType) {
        // A new Table is built by reflection on every call; xUtils caches one per database and
        // class.
        return new Table(db, entityType);
    }

    public static String nameOf(Class<?> entityType) {
        com.lidroid.xutils.db.annotation.Table table = entityType.getAnnotation(com.lidroid.xutils.db.annotation.Table.class);
        return table != null ? table.name() : entityType.getName().replace('.', '_');
    }

    public static String columnName(Field f) {
        if (f.isAnnotationPresent(Column.class)) {
            return f.getAnnotation(Column.class).column();
        }
        return f.isAnnotationPresent(Foreign.class) ? f.getAnnotation(Foreign.class).column() : f.getName();
    }

    // An integer id without @NoAutoIncrement is numbered by SQLite.
    public boolean isAutoIncrement() {
        Class<?> t = id.getType();
        return (t == int.class || t == Integer.class || t == long.class || t == Long.class)
                && !id.isAnnotationPresent(NoAutoIncrement.class);
    }
}
