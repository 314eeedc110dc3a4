/*
 * Full-screen popup that lists wink choices and sends the chosen one through IMUtils.wink. The
 * constructor stores the list, profile, callback and event bus. init then inflates the layout,
 * injects its views, sizes the window to the screen behind a dimmed backdrop, and narrows the
 * content to 80% of the screen width. Choosing an item clears isCancel before dismissing, so the
 * dismiss listener skips CancelListener.cancel; any other dismiss reports a cancel. The cancel
 * button calls cancel itself and then dismisses.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.HttpWinkResBean.WinkResBean;
import com.norrovel.dating.lib.im.IMUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.xmpp.WinkCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WinkPopWindow extends PopupWindow implements AdapterView.OnItemClickListener
{
	private Context mContext;

	@BindViewById
	private TextView tvTitle;

	@BindViewById
	private ListView mListView;
	@BindViewById
	private LinearLayout lnlContentView;
	public WinkAdapter mAdapter;
	private List<WinkResBean> winkDataList = new ArrayList<WinkResBean>();
	private WinkCallback mWinkCallback ;
	private EventBus mEventBus ;
	private Object profileBean ;

	/**
	 * Stays true until an item is chosen. The dismiss listener reads it to tell a cancel from a
	 * selection.
	 */
	private boolean isCancel = true;

	public CancelListener mCancelListener ;

	public void setCancelListener(CancelListener mCancelListener) {
		this.mCancelListener = mCancelListener;
	}

	public interface CancelListener
	{
		void cancel();
	}

	public WinkPopWindow(Context mContext, List<WinkResBean> winkDataList , Object profileBean , WinkCallback mWinkCallback , EventBus mEventBus)
	{
		this.mContext = mContext;
		// The caller's list is kept by reference and handed to the adapter, so the position in
		// onItemClick indexes the same list the rows are drawn from.
		this.winkDataList = winkDataList;
		this.profileBean = profileBean ;
		this.mWinkCallback = mWinkCallback ;
		this.mEventBus = mEventBus ;

		setAnimationStyle(R.style.popup_dialog);
		init();
	}

	private void init()
	{

		View view = LayoutInflater.from(mContext).inflate(R.layout.pop_wink, null);
		setContentView(view);

		MasonViewUtils.getInstance(mContext).inject(this, view);
		// With clipping off, the window may extend past the screen bounds when it is sized to the
		// full screen.
		setClippingEnabled(false);

		// ARGB 0x66000000 is black at alpha 0x66 (102 of 255, about 40%), which dims whatever lies
		// behind the content.
		ColorDrawable dw = new ColorDrawable(0x66000000);
		setBackgroundDrawable(dw);
		setWidth(ScreenUtils.getScreenWidth(mContext));
		setHeight(ScreenUtils.getScreenHeight(mContext));

		// Being focusable and outside-touchable lets back presses and outside touches dismiss the
		// window, which then runs the dismiss listener.
		setFocusable(true);
		setOutsideTouchable(true);

		// lnlContentView fills the window, so a tap on its padded backdrop dismisses. The title's
		// empty listener consumes taps on the title so they do not reach lnlContentView.
		lnlContentView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dismiss();
			}
		});

		tvTitle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				//this just to solve the click event not transfer to the contentView.
			}
		});

		mAdapter = new WinkAdapter(mContext, winkDataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		setContentWidth(0.8f);

		setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				if (isCancel && mCancelListener != null)
				{
					mCancelListener.cancel();
				}
			}
		});
	}

	/**
	 * Pads lnlContentView equally on the left and right so the content takes up percent of the
	 * screen width. For example, a width of 1080 with percent 0.5 gives (int)(1080 * 0.5 / 2) =
	 * 270 px on each side. The width comes from the App instance, not from mContext.
	 */
	public void setContentWidth(float percent)
	{
		int maxWidth = (int) ScreenUtils.getScreenWidth(App.getInstance());
		int leftRightPidding = (int) (maxWidth * (1 - percent) / 2);
		lnlContentView.setPadding(leftRightPidding, 0, leftRightPidding, 0);
	}

	public class WinkAdapter extends BaseAdapter
	{
		private List<WinkResBean> dataList;
		private LayoutInflater mLayoutInflater;

		public WinkAdapter(Context mContext, List<WinkResBean> dataList)
		{
			this.dataList = dataList;
			this.mLayoutInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount()
		{
			return dataList.size();
		}

		@Override
		public WinkResBean getItem(int position)
		{
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Recycles convertView: the first time, it inflates item_wink and caches its TextView in a
		 * ViewHolder tag; after that it reuses the tag. It then binds the item's wink_text.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				convertView = mLayoutInflater.inflate(R.layout.item_wink, null);
				holder = new ViewHolder();
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			final WinkResBean item = getItem(position);

			holder.tvContent.setText(item.wink_text);


			return convertView;
		}

		class ViewHolder
		{
			TextView tvContent;
		}
	}

	/**
	 * Looks up the item by position in winkDataList. A null entry does nothing and leaves the
	 * popup open. Otherwise isCancel is cleared before dismiss so the dismiss listener reports no
	 * cancel, and the wink is then sent with the item's type and text.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

		final WinkResBean winkResBean = winkDataList.get(position);

		if(winkResBean!=null){
			isCancel = false ;
			dismiss();
			IMUtils.wink(profileBean, winkResBean.wink_type, winkResBean.wink_text, mWinkCallback, mEventBus);
		}
	}

	/**
	 * Reports a cancel directly and then dismisses; isCancel is still true here, so the dismiss
	 * listener runs its cancel branch as well.
	 */
	@OnClickEvent(ids = "tvCancel")
	public void onClickEvent(View view)
	{
		if (mCancelListener != null)
		{
			mCancelListener.cancel();
		}

		dismiss();
	}
}
