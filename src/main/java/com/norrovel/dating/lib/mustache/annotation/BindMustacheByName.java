package com.norrovel.dating.lib.mustache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the assets file that holds a mustache's key/value data.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindMustacheByName {
    /**
     * A path inside the assets, in the form MustacheUtils.getData opens. It is kept at runtime so
     * that it can be read by reflection.
     */
    String dataPath();
}
