/*
 * Feeds a chat ListView from a message list, showing only the newest slice of it, whose size is
 * set through setShowSize. Each visible message is sorted by sender (fromMe) and by message type
 * or HTML body into one of 17 view types. getView first flags whether the row should show its
 * timestamp, judged by the time gap to the previous visible message. It then picks a left or right
 * avatar listener by sender and hands the row to a per-type helper that builds or reuses the view.
 * The two avatar listeners and the optional content view are built or set once and shared by every
 * row.
 */
package com.norrovel.dating.message.chat;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.im.constant.MsgType;
import com.norrovel.dating.lib.utils.MessageUtils;
import com.norrovel.dating.message.chat.adapter.MessageMatchSuccessAdapter;
import com.norrovel.dating.message.chat.adapter.MessageMeSentAlbumAdapter;
import com.norrovel.dating.message.chat.adapter.MessageMeSentWinkNoteAdapter;
import com.norrovel.dating.message.chat.adapter.MessageMeShareAlbumAdapter;
import com.norrovel.dating.message.chat.adapter.MessageRevAlbumAdapter;
import com.norrovel.dating.message.chat.adapter.MessageRevChatAdapter;
import com.norrovel.dating.message.chat.adapter.MessageRevHtmlAdapter;
import com.norrovel.dating.message.chat.adapter.MessageRevImageAdapter;
import com.norrovel.dating.message.chat.adapter.MessageRevMailAdapter;
import com.norrovel.dating.message.chat.adapter.MessageRevRequestAlbumAdapter;
import com.norrovel.dating.message.chat.adapter.MessageRevWinkAdapter;
import com.norrovel.dating.message.chat.adapter.MessageSendMailAdapter;
import com.norrovel.dating.message.chat.adapter.MessageSentAdapter;
import com.norrovel.dating.message.chat.adapter.MessageSentHtmlAdapter;
import com.norrovel.dating.message.chat.adapter.MessageSentImageAdapter;
import com.norrovel.dating.message.chat.adapter.MessageSysInfoAdapter;
import com.norrovel.dating.message.chat.adapter.MessageUnKnowTypeAdapter;
import com.norrovel.dating.message.chat.adapter.MsgPubilcClass;

import java.util.List;

public class ChatListAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;

	/**
	 * Held by reference, not copied; getCount and getItem read its current size on every call.
	 */
	private List<Msg> datas;

	private IMUser userInfo;
	private View mContentView;
	private ChatActivity.MessageChatResend resend;

	private FragmentActivity context;
	MsgPubilcClass.RefreshUI mRefreshUI;

	/**
	 * Set in getView to one of the two listeners below just before each row helper is built, so it
	 * keeps the last row's choice between calls.
	 */
	MsgPubilcClass.HeadOnClickListener headOnClickListener = null;
	MsgPubilcClass.HeadOnClickListener leftHeadListener = null;
	MsgPubilcClass.HeadOnClickListener rightHeadListener = null;

	public ChatListAdapter(FragmentActivity context, List<Msg> datas,
						   IMUser userInfo, ChatActivity.MessageChatResend resend,
						   MsgPubilcClass.RefreshUI mRefreshUI)
	{
		this.context = context;
		this.datas = datas;
		this.userInfo = userInfo;
		this.resend = resend;
		this.mRefreshUI = mRefreshUI;
		mInflater = LayoutInflater.from(context);
		// Built once here and reused by every row: the left one for received messages, the right
		// one (first argument true) for the user's own.
		leftHeadListener = new MsgPubilcClass.HeadOnClickListener(false, context, userInfo,false);
		rightHeadListener = new MsgPubilcClass.HeadOnClickListener(true, context, userInfo,false);
	}

	/**
	 * Only received-wink rows use this view; rows built before it is called get null.
	 */
	public void setContentView(View contentView)
	{
		this.mContentView = contentView;

	}

	/**
	 * 当前显示的数据条数（其余的还在缓存中）
	 */
	private int showSize = 0;

	@Override
	public int getCount()
	{
		// Clamps the window to the list size, e.g. showSize 20 with 12 messages gives 12; showSize
		// 0 shows nothing.
		return showSize > datas.size() ? datas.size() : showSize;
	}

	/**
	 * Returns the clamped count, so a caller asking for more than exists learns how many rows will
	 * actually show.
	 */
	public int setShowSize(int showSize)
	{
		this.showSize = showSize;
		return getCount();
	}

	public int getShowSize()
	{
		return getCount();
	}

	@Override
	public Msg getItem(int position)
	{
		// Maps the window onto the tail of datas: with 50 messages and a count of 20, position 0
		// reads index 30 and position 19 reads index 49.
		return datas.get(datas.size() - getCount() + position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are window positions, so the same message gets a new id whenever the window size
		// changes.
		return position;
	}

	/**
	 * 如果返回的type大于当前viewTypeCount的值，会崩溃的，切记
	 */
	@Override

	public int getItemViewType(int position)
	{
		// Own messages get 4, 8, 9, 12, 13, 14, 16 or the fallback 0; others get 1, 2, 3, 6, 7,
		// 10, 11, 12 or 15, and keep this initial 1 when nothing matches; the first matching
		// branch wins.
		Msg entity = getItem(position);
		int type = 1;
		if(entity.getFromMe() == 1)
		{
			if (MsgType.TYPE.WINK.toString().equals(entity.getType()))
			{
				type = 4;
			}
			else if (MsgType.TYPE.EMAIL.toString().equals(entity.getType()))
			{
				type = 13;
			}else if (MsgType.TYPE.MATCH_SUCCESS.toString().equals(entity.getType()))
			{
				type = 12;
			}else if (MsgType.TYPE.ALBUM_REQUEST.toString().equals(entity.getType()))
			{
				type = 14;
			}else if (MsgType.TYPE.ALBUM_ACCEPT.toString().equals(entity.getType()))
			{
				type = 16;
			}
			else if (MsgType.TYPE.IMAGE.toString().equals(entity.getType()))
			{
				type = 8;
			}
			else if (MessageUtils.isMessageHtml(entity.getBody()))
			{
				type = 9;
			}
			else
			{
				// Anything that matches none of the listed types and is not HTML uses the plain
				// sent layout.
				type = 0;
			}
		}else{
			if (MsgType.TYPE.EMAIL.toString().equals(entity.getType()))
			{
				type = 2;
			}
			else if (MsgType.TYPE.WINK.toString().equals(entity.getType()))
			{
				type = 3;
			}
			else if (MsgType.TYPE.IMAGE.toString().equals(entity.getType()))
			{
				type = 6;
			}
			else if (MessageUtils.isMessageHtml(entity.getBody()))
			{
				// The HTML test runs before the CHAT test, so a received chat whose body is HTML
				// gets type 7, not 1.
				type = 7;
			}
			else if (MsgType.TYPE.CHAT.toString().equals(entity.getType()))
			{
				type = 1;
			}
			else if (MsgType.TYPE.ALBUM_REQUEST.toString().equals(entity.getType()))
			{
				type = 10;
			}
			else if (MsgType.TYPE.ALBUM_ACCEPT.toString().equals(entity.getType()))
			{
				type = 11;
			}else if (MsgType.TYPE.MATCH_SUCCESS.toString().equals(entity.getType()))
			{
				// MATCH_SUCCESS maps to 12 from either sender, so both directions share one
				// layout.
				type = 12;
			}else if (MsgType.TYPE.SYSINFO.toString().equals(entity.getType()))
			{
				type = 15;
			}
		}

		return type;
	}

	@Override
	public int getViewTypeCount()
	{
		// ListView keeps one recycle pool per type, so this must exceed the largest type returned;
		// 17 covers 0 to 16.
		int count = 17;
		//如果Type大于count时，会死的很惨的 切记~~~
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		Msg info = getItem(position);
		// Shows the timestamp only when more than 180000 ms separate this message from the
		// previous visible one, e.g. 10:00:00 then 10:04:00 gives 240000 ms, so isShow becomes 1;
		// the first visible row always shows it. The flag is written into the Msg itself, and
		// which row counts as first moves with the window.
		if (position >= 1)
		{
			Msg preInfo = getItem(position - 1);
			long time = info.getTime().getTime() - preInfo.getTime().getTime();
			if (time > 3 * 60 * 1000)
			{
				info.setIsShow(1);
			}else {
				info.setIsShow(0);
			}
		} else
		{
			info.setIsShow(1);
		}
		// Rows with fromMe 1 take the right-side listener; all others take the left.
		if(info.getFromMe() == 1){
			headOnClickListener = rightHeadListener;
		}else{
			headOnClickListener = leftHeadListener;
		}

		// This matches the type ListView used to pick convertView, so each helper receives either
		// null or a recycled view of its own layout.
		int type = getItemViewType(position);

		switch (type)
		{

			// Each case builds a one-off helper that fills or inflates the row and returns the
			// view; some also take resend, the full list, userInfo or mRefreshUI.
			case 0:
				MessageSentAdapter messageSentAdapter = new MessageSentAdapter(context, mInflater, position, convertView, parent, info);
				convertView = messageSentAdapter.get(resend, headOnClickListener);
				break;
			case 1:
				MessageRevChatAdapter messageRevChatAdapter = new MessageRevChatAdapter(context, mInflater, position, convertView, parent, info);
				convertView = messageRevChatAdapter.get(headOnClickListener);
				break;
			case 2:
				MessageRevMailAdapter messageRevMailAdapter = new MessageRevMailAdapter(context, mInflater, position, convertView, parent, info);
				convertView = messageRevMailAdapter.get(headOnClickListener);
				break;
			case 3:
				MessageRevWinkAdapter messageRevWinkAdapter = new MessageRevWinkAdapter(context, mInflater, position, convertView, parent, info,mRefreshUI);
				// The wink row gets the view set through setContentView, or null if that was never
				// called.
				messageRevWinkAdapter.setContentView(mContentView);
				convertView = messageRevWinkAdapter.get(headOnClickListener);
				break;
			case 4:// 我发出去的Wink消息
				MessageMeSentWinkNoteAdapter messageMeSentWinkNoteAdapter = new MessageMeSentWinkNoteAdapter(context, mInflater, position, convertView, parent, info);
				convertView = messageMeSentWinkNoteAdapter.get();
				break;
			case 5://未识别，需要与产品确认
				MessageUnKnowTypeAdapter messageUnKnowTypeAdapter = new MessageUnKnowTypeAdapter(context, mInflater, position, convertView, parent, info);
				convertView = messageUnKnowTypeAdapter.get(headOnClickListener);
				break;
			case 6:
				// The image helpers receive the whole datas list, not just this message.
				MessageRevImageAdapter messageRevImageAdapter = new MessageRevImageAdapter(context, mInflater, convertView, parent, datas, info);
				convertView = messageRevImageAdapter.get(headOnClickListener);
				break;
			case 7:
				MessageRevHtmlAdapter messageRevHtmlAdapter = new MessageRevHtmlAdapter(context, mInflater, position, convertView, parent, info);
				convertView = messageRevHtmlAdapter.get(headOnClickListener);
				break;
			case 8:
				MessageSentImageAdapter messageSentImageAdapter = new MessageSentImageAdapter(context, mInflater, position, convertView, parent, datas, info);
				convertView = messageSentImageAdapter.get(headOnClickListener, resend);
				break;
			case 9:
				MessageSentHtmlAdapter messageSentHtmlAdapter = new MessageSentHtmlAdapter(context, mInflater, position, convertView, parent, info);
				convertView = messageSentHtmlAdapter.get(headOnClickListener);
				break;
			case 10:
				MessageRevRequestAlbumAdapter messageRevRequestAlbumAdapter = new MessageRevRequestAlbumAdapter(context, mInflater, position, convertView, parent, info);
				convertView = messageRevRequestAlbumAdapter.get(headOnClickListener);
				break;
			case 11:
				MessageRevAlbumAdapter messageRevAlbumAdapter = new MessageRevAlbumAdapter(context, mInflater, position, convertView, parent, info,userInfo);
				convertView = messageRevAlbumAdapter.get(headOnClickListener);
				break;
			case 12:
				MessageMatchSuccessAdapter messageMatchSuccessAdapter = new MessageMatchSuccessAdapter(context, mInflater, position, convertView, parent, info);
				convertView = messageMatchSuccessAdapter.get();
				break;
			case 13:
				MessageSendMailAdapter messageSendMailAdapter = new MessageSendMailAdapter(context, mInflater, position, convertView, parent, info);
				convertView = messageSendMailAdapter.get(headOnClickListener);
				break;
			case 14:
				MessageMeSentAlbumAdapter messageMeSentAlbumAdapter = new MessageMeSentAlbumAdapter(context, mInflater, position, convertView, parent, info);
				convertView = messageMeSentAlbumAdapter.get(headOnClickListener);
				break;
			case 15:
				MessageSysInfoAdapter messageSysInfoAdapter = new MessageSysInfoAdapter(context, mInflater, position, convertView, parent, info);
				convertView = messageSysInfoAdapter.get(headOnClickListener);
				break;
			case 16:
				MessageMeShareAlbumAdapter messageMeShareAlbumAdapter = new MessageMeShareAlbumAdapter(context, mInflater, position, convertView, parent, info,userInfo);
				convertView = messageMeShareAlbumAdapter.get();
				break;
		}
		return convertView;
	}

	public List<Msg> getColl()
	{
		// Returns the live backing list, not a copy; changes to it alter what the adapter shows.
		return datas;
	}



}
