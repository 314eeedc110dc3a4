// Stand-in for xUtils' Selector (not served): builds a SELECT over an entity's table; values are written into the
// SQL as literals.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.Table;

public class Selector {
    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final StringBuilder orderBy = new StringBuilder();
    private int limit = -1;
    private int offset;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /**
     * Each call adds an AND condition to those already set; in xUtils, where replaces the earlier
     * conditions and only and adds to them.
     */
    public Selector where(String columnName, String op, Object value) {
        return and(columnName, op, value);
    }

    public Selector and(String columnName, String op, Object value) {
        where.append(where.length() > 0 ? " AND " : "").append('"').append(columnName).append('"');
        // Values other than numbers and booleans, Date included, are written as quoted toString
        // text; xUtils stores a Date as its time in milliseconds.
        if (value == null) {
            where.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else if (value instanceof Number) {
            where.append(' ').append(op).append(' ').append(value);
        } else if (value instanceof Boolean) {
            where.append(' ').append(op).append(' ').append((Boolean) value ? 1 : 0);
        } else {
            where.append(' ').append(op).append(" '").append(value.toString().replace("'", "''")).append('\'');
        }
        return this;
    }

    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy.append(orderBy.length() > 0 ? ", " : "").append('"').append(columnName).append(desc ? "\" DESC" : "\"");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(Table.nameOf(entityType)).append('"');
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit >= 0) {
            sql.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        }
        return sql.toString();
    }
}
