// Stand-in for xUtils' FinderLazyLoader (not served): reads, when asked, the rows that a @Finder field names.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.Finder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.ParameterizedType;

public class FinderLazyLoader<T> {
    private final Finder finder;
    private final Object value;

    public FinderLazyLoader(Finder finder, Object value) {
        this.finder = finder;
        this.value = value;
    }

    // The newest row (by descTargetColumn) whose targetColumn holds the value.
    @SuppressWarnings("unchecked")
    public T getFirstFromDb() throws DbException {
        com.lidroid.xutils.db.annotation.Finder a = finder.field.getAnnotation(com.lidroid.xutils.db.annotation.Finder.class);
        Class<T> target = (Class<T>) ((ParameterizedType) finder.field.getGenericType()).getActualTypeArguments()[0];
        return finder.db.findFirst(Selector.from(target).where(a.targetColumn(), "=", value).orderBy(a.descTargetColumn(), true));
    }
}
