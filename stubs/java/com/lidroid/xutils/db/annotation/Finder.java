// Stand-in for xUtils' @Finder (not served): a FinderLazyLoader field: rows of the target class whose targetColumn holds this entity's valueColumn, newest descTargetColumn first.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Finder {
    String valueColumn();

    String targetColumn();

    String descTargetColumn();
}
