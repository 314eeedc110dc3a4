/*
 * Fills an object's annotated fields and binds its annotated methods as click handlers, using
 * views found by resource id name under a root view. inject walks the target's class and
 * superclasses. Every lookup goes through findView, which caches each (parent, id) result, misses
 * included, for the length of one inject call. The single instance holds the application context
 * used to turn names into ids.
 */
package com.norrovel.dating.lib.viewinject.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.InjectObject;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.annotation.OnItemClickEvent;
import com.norrovel.dating.lib.viewinject.view.ViewInjectInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Injects views (by id name), objects and click handlers into an object from its annotations
 */
public class MasonViewUtils
{
	private static MasonViewUtils sInstance;

	private Context mContext;

	private MasonViewUtils ( Context context )
	{
		// Keeps the application context, not the caller's, for the singleton's lifetime.
		mContext = context.getApplicationContext ();
	}

	public static synchronized MasonViewUtils getInstance ( Context context )
	{
		// Only the first caller's context is used; later arguments are ignored.
		if ( sInstance == null )
		{
			sInstance = new MasonViewUtils ( context );
		}
		return sInstance;
	}

	/** Resource id of a name of the given type, 0 if none */
	public int getIdentifier ( String name, String type )
	{
		return mContext.getResources ().getIdentifier ( name, type, mContext.getPackageName () );
	}

	public void inject ( Object target, View root )
	{
		Map<ViewInjectInfo, View> views = new HashMap<ViewInjectInfo, View> ();
		// Subclass fields and methods are handled before the superclass's, so a superclass click
		// binding on the same view replaces the subclass's listener.
		for ( Class<?> clazz = target.getClass (); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass () )
		{
			// Stops at the first framework class so platform fields are not scanned.
			if ( clazz.getName ().startsWith ( "android." ) )
			{
				break;
			}
			for ( Field field : clazz.getDeclaredFields () )
			{
				try
				{
					BindViewById bind = field.getAnnotation ( BindViewById.class );
					if ( bind != null )
					{
						// An empty id falls back to the field's name.
						String id = TextUtils.isEmpty ( bind.id () ) ? field.getName () : bind.id ();
						View view = findView ( views, root, bind.parentId (), id );
						// A view that is not found leaves the field as it was.
						if ( view != null )
						{
							field.setAccessible ( true );
							field.set ( target, view );
						}
					}
					else if ( field.getAnnotation ( InjectObject.class ) != null )
					{
						field.setAccessible ( true );
						// Needs a reachable no-argument constructor; otherwise the exception is
						// printed and the field is skipped.
						field.set ( target, field.getType ().newInstance () );
					}
				}
				catch ( Exception e )
				{
					// One failing field does not stop the rest.
					e.printStackTrace ();
				}
			}
			for ( final Method method : clazz.getDeclaredMethods () )
			{
				OnClickEvent click = method.getAnnotation ( OnClickEvent.class );
				if ( click != null )
				{
					method.setAccessible ( true );
					for ( String id : click.ids () )
					{
						View view = findView ( views, root, click.parentId (), id );
						if ( view != null )
						{
							view.setOnClickListener ( new ClickListener ( target, method ) );
						}
					}
				}
				OnItemClickEvent itemClick = method.getAnnotation ( OnItemClickEvent.class );
				if ( itemClick != null )
				{
					method.setAccessible ( true );
					for ( String id : itemClick.ids () )
					{
						View view = findView ( views, root, itemClick.parentId (), id );
						// Ids naming a view that is not an AdapterView are passed over.
						if ( view instanceof AdapterView )
						{
							( (AdapterView<?>) view ).setOnItemClickListener ( new ClickListener ( target, method ) );
						}
					}
				}
			}
		}
	}

	private View findView ( Map<ViewInjectInfo, View> views, View root, String parentId, String id )
	{
		ViewInjectInfo info = new ViewInjectInfo ();
		info.parentId = parentId;
		info.value = id;
		// Cache hits depend on ViewInjectInfo's equals and hashCode.
		if ( views.containsKey ( info ) )
		{
			return views.get ( info );
		}
		View parent = root;
		if ( !TextUtils.isEmpty ( parentId ) )
		{
			// The parent is itself looked up from root with no parent of its own: for parentId
			// header and id title, header is found under root and title is searched inside it.
			parent = findView ( views, root, "", parentId );
		}
		int resId = getIdentifier ( id, "id" );
		View view = ( parent == null || resId == 0 ) ? null : parent.findViewById ( resId );
		// Misses are cached as null, so a name that is not found is looked up only once.
		views.put ( info, view );
		return view;
	}

	private static class ClickListener implements View.OnClickListener, AdapterView.OnItemClickListener
	{
		private final Object mTarget;
		private final Method mMethod;

		ClickListener ( Object target, Method method )
		{
			mTarget = target;
			mMethod = method;
		}

		@Override
		public void onClick ( View v )
		{
			// Methods with parameters get the clicked view as their single argument; others are
			// called with none.
			invoke ( mMethod.getParameterTypes ().length == 0 ? new Object[0] : new Object[] { v } );
		}

		@Override
		public void onItemClick ( AdapterView<?> parent, View view, int position, long id )
		{
			// Item-click methods must take exactly these four arguments.
			invoke ( new Object[] { parent, view, position, id } );
		}

		private void invoke ( Object[] args )
		{
			try
			{
				mMethod.invoke ( mTarget, args );
			}
			catch ( Exception e )
			{
				// Any reflection failure, including an exception thrown by the handler, is
				// rethrown unchecked.
				throw new RuntimeException ( e );
			}
		}
	}
}
