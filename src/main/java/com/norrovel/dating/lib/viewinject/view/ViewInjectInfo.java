/*
 * Holds a value together with the id of its parent view, and defines equality and hashing over
 * both fields.
 */
package com.norrovel.dating.lib.viewinject.view;

/**
 * View注入的信息
 */
public class ViewInjectInfo
{
	/** View的父View */
	public String parentId;
	
	/** 值 */
	public Object value;
	
	@Override
	public boolean equals ( Object obj )
	{
		if ( this == obj )
		{
			return true;
		}
		else if ( obj instanceof ViewInjectInfo )
		{
			ViewInjectInfo viewInjectInfo = (ViewInjectInfo) obj;
			
			// parentId is compared by reference rather than with equals, so equal strings held as
			// distinct objects make two infos unequal. value uses equals, and two null values
			// match.
			return ( parentId == viewInjectInfo.parentId && ( value == null ? viewInjectInfo.value == null : value.equals ( viewInjectInfo.value ) ) );
		}
		
		return false;
	}
	
	@Override
	public int hashCode ()
	{
		int hashCode = value.hashCode();
		
		return 31 * hashCode + parentId.hashCode();
	}
}
