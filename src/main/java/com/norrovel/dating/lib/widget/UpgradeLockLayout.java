/*
 * Abstract frame layout that shows profile items in a vertical RecyclerView that cannot scroll
 * itself, next to a "learn more" text view, and sends every tap to the "Upgrade" page. Subclasses
 * supply the content view, list, adapter and text view through the abstract getters. The
 * constructor gets the content view, injects it, and then lets initUI fetch the list and adapter
 * and wire them together. Callers set the tips text and the pay-from event name, then call
 * setProfileList, which refills profileItemList, refreshes the adapter and shows the tips.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.adapter.UpgradeLockLayoutAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalSpaceItemDecoration;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class UpgradeLockLayout extends FrameLayout{

	protected Context mContext;
	protected TextView btnLearnMore;
    protected UpgradeLockLayoutAdapter adapter;
	protected View contentView;
	
	
	private final int VERTICAL_ITEM_SPACE = 2;
	protected RecyclerView mRecyclerView;
	protected List<UserProfileItemBean> profileItemList = new ArrayList<>();
	private String paymentPayFrom = "";
	private String paymentTips = "";
	/**
	 * Shared handler for list items and the annotated click targets. It logs a fixed event, opens
	 * the "Upgrade" page with an empty bundle, and then logs paymentPayFrom as a second event
	 * name, which is "" until setPaymentPayFrom is called.
	 */
	private OnClickListener onItemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			AnalyticsHelper.logEvent("EVENT_UPGRADE_CONNECTING_VISITOR_LEARN_MORE");
			Bundle bundle = new Bundle();
			ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
			AnalyticsHelper.logEvent(paymentPayFrom);
		}
	};
	
	public void setPaymentPayFrom(String paymentPayFrom) {
		this.paymentPayFrom = paymentPayFrom;
	}
	
	public void setPaymentTips(String paymentTips) {
		this.paymentTips = paymentTips;
	}

	public UpgradeLockLayout(@NonNull Context context) {
		this(context, null, 0);
	}

	public UpgradeLockLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * getContentView runs first so the injector has a root to bind against, and initUI runs last
	 * so its getters can use the injected views. The abstract getters run during this constructor,
	 * before any subclass field initializers, so subclass fields still hold their defaults when
	 * they are called.
	 */
	public UpgradeLockLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		contentView = getContentView();

		MasonViewUtils.getInstance(context).inject(this, contentView);

		initUI();
	}

	private void initUI(){
		// Passing false turns vertical scrolling off, so the list lays out its items inside the
		// frame instead of scrolling on its own.
		CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(mContext, false);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView = getRecyclerView();
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.addItemDecoration(new RecyclerViewVerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));

		adapter = getAdapter();
		adapter.setItemClickListener(onItemClickListener);
		adapter.setContentView(contentView);
		mRecyclerView.setAdapter(adapter);
		btnLearnMore = getLearnMoreView();
	}

	/**
	 * A null or empty list returns at once, leaving the old items and the button text as they
	 * were. Otherwise the list is replaced in place with clear then addAll, so anything holding
	 * this same list sees the new items. The learn-more text becomes paymentTips, so call
	 * setPaymentTips first to show non-empty text.
	 */
	public void setProfileList(List<UserProfileItemBean> userProfileList){
		if (userProfileList == null || userProfileList.size() < 1){
			return;
		}

		profileItemList.clear();
		profileItemList.addAll(userProfileList);
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		btnLearnMore.setText(paymentTips);
	}

	/**
	 * LinearLayoutManager whose vertical scrolling can be switched off. canScrollVertically is
	 * true only when both the flag and the base class allow it.
	 */
	class CustomLinearLayoutManager extends LinearLayoutManager {
		private boolean isScrollEnabled = true;

		public CustomLinearLayoutManager(Context context) {
			super(context);
		}

		public CustomLinearLayoutManager(Context context, boolean isScrollEnabled) {
			super(context);
			this.isScrollEnabled = isScrollEnabled;
		}

		public void setScrollEnabled(boolean flag) {
			this.isScrollEnabled = flag;
		}

		@Override
		public boolean canScrollVertically() {
			return isScrollEnabled && super.canScrollVertically();
		}
	}


	/**
	 * Injected click handler for the views with ids "flUpgrade" and "btnLearnMore". It forwards to
	 * the same listener the adapter uses, so all three entry points log and navigate the same way.
	 */
	@OnClickEvent(ids = {"flUpgrade", "btnLearnMore"})
	public void onClick(View view){
		onItemClickListener.onClick(view);
	}

	
	protected abstract UpgradeLockLayoutAdapter getAdapter();

	protected abstract RecyclerView getRecyclerView();
	
	protected abstract TextView getLearnMoreView();

	protected abstract View getContentView();
}
