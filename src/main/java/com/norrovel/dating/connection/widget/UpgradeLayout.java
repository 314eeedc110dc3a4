/*
 * Shows the locked upgrade panel on the connection screen. It gives the UpgradeLockLayout base its
 * inflated layout, recycler view, learn-more view and adapter, and keeps the listed profiles' wink
 * state in step with UserWinkEvent posts on the default EventBus. The view registers for events
 * when constructed, registers again on attach only if it is not already registered, and
 * unregisters on detach, so a view that is removed and later reattached keeps receiving events.
 */
package com.norrovel.dating.connection.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.connection.adapter.UpgradeLayoutAdapter;
import com.norrovel.dating.lib.adapter.UpgradeLockLayoutAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.UpgradeLockLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UpgradeLayout extends UpgradeLockLayout
{
	@BindViewById
	private RecyclerView mRecyclerView;
	@BindViewById
	private TextView     btnLearnMore;

	@Override
	protected View getContentView()
	{
		// With attachToRoot true the layout is inflated into this view and this view is returned,
		// so the bound fields live inside it.
		return LayoutInflater.from(mContext).inflate(R.layout.layout_upgrade_for_connection, this, true);
	}

	@Override
	protected RecyclerView getRecyclerView()
	{
		return mRecyclerView;
	}

	@Override
	protected TextView getLearnMoreView()
	{
		return btnLearnMore;
	}

	@Override
	protected UpgradeLockLayoutAdapter getAdapter()
	{
		// Each call builds a new adapter over the base class's current profileItemList.
		UpgradeLayoutAdapter adapter = new UpgradeLayoutAdapter(mContext, profileItemList);
		return adapter;
	}

	public UpgradeLayout(@NonNull Context context)
	{
		this(context, null);
	}

	public UpgradeLayout(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public UpgradeLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		EventUtils.registerEventBus(this);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Registration in the constructor may have been undone by an earlier detach; the
		// isRegistered check keeps one registration per instance.
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventUtils.registerEventBus(this);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		if (EventBus.getDefault().isRegistered(this))
		{
			// Unregistering on detach stops a removed panel from handling wink events.
			EventBus.getDefault().unregister(this);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void setProfileList(List<UserProfileItemBean> profileList)
	{
		super.setProfileList(profileList);
	}

	@OnClickEvent(ids = {"flUpgrade", "btnLearnMore"})
	@Override
	public void onClick(View view)
	{
		super.onClick(view);
	}

	@Subscribe
	public void updateWinkState(UserWinkEvent event)
	{
		// Linear search by user id that updates only the first match, then refreshes the adapter
		// and stops. For example, with ids [a, b, c] and an event for b, index 1 gets the new
		// state. profileItemList and each item's id must be non-null.
		for (int i = 0; i < profileItemList.size(); i++)
		{
			if (profileItemList.get(i).getUsr_id().equals(event.userId))
			{
				profileItemList.get(i).setIsWinked(event.winkState);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
