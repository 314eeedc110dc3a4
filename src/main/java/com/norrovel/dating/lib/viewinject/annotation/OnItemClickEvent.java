package com.norrovel.dating.lib.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Calls the method on item click of the AdapterViews named by ids
 */
@Target ( ElementType.METHOD )
@Retention ( RetentionPolicy.RUNTIME )
public @interface OnItemClickEvent
{
	/** Id names */
	String[] ids ();

	// id of the parent view
	String parentId () default "";
}
