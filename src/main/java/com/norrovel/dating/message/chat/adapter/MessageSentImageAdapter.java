/*
 * Builds the chat row for an image the current user sent, reusing a recycled view when it carries
 * a holder under the layout id tag and otherwise inflating and wiring a new one. The constructor
 * stores the row inputs. get() then maps the message's send state onto the resend button, progress
 * bar and hint text, and sets the time label. It loads the image body and the linked image into
 * two drawee views through showImage(). Tapping the photo opens a gallery dialog over every image
 * in the message list, starting at the one that matches this message.
 */
package com.norrovel.dating.message.chat.adapter;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.bean.message.Picture;
import com.norrovel.dating.lib.dialog.MsgGalleryDialogFragment;
import com.norrovel.dating.lib.listener.ImageLoadListener;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.message.chat.ChatActivity;
import com.norrovel.dating.message.utils.IMTool;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class MessageSentImageAdapter {

	private LayoutInflater mInflater;
	private int position;
	private View convertView;
	private Msg msg;
	private List<Picture> pictures;
	private List<Msg> msgs;
	private FragmentActivity context;

	/**
	 * parent is accepted but not kept, and rows are inflated with a null root.
	 */
	public MessageSentImageAdapter(FragmentActivity context, LayoutInflater mInflater, int position, View convertView, ViewGroup parent, List<Msg> msglist, Msg msg) {
		this.mInflater = mInflater;
		this.position = position;
		this.convertView = convertView;
		this.msg = msg;
		this.msgs = msglist;
		this.context = context;
	}

	/**
	 * The head listener is attached only when a new row is inflated, so a recycled row keeps the
	 * listener it was first given. The resend callback, however, is rebound on every call.
	 */
	public View get(MsgPubilcClass.HeadOnClickListener headOnClickListener,
                    final ChatActivity.MessageChatResend resend) {
		int resource_id = R.layout.item_message_image_send;
		final ViewHolderSendImage finalViewHolder;
		// The holder is looked up by the layout id key rather than the plain tag. A recycled view
		// inflated from another layout has no holder under this key, so it is discarded and a new
		// row is inflated.
		if (convertView == null || convertView.getTag(resource_id) == null) {
			convertView = mInflater.inflate(resource_id, null);

			finalViewHolder = new ViewHolderSendImage();

			finalViewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
			finalViewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			finalViewHolder.tvImageBtn = (View) convertView.findViewById(R.id.image_btn);
			finalViewHolder.image_photo = (SimpleDraweeView) convertView.findViewById(R.id.image_photo);
			finalViewHolder.image_photo_cache = (SimpleDraweeView) convertView.findViewById(R.id.image_photo_cache);
			finalViewHolder.imageCover = convertView.findViewById(R.id.image_cover);

			finalViewHolder.sendFailed = (Button) convertView.findViewById(R.id.message_send_failed_btn);
			finalViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.message_send_failed_progress);
			finalViewHolder.tvHintTips = (TextView) convertView.findViewById(R.id.message_chat_tips);
			
			finalViewHolder.mHeadIcon.setOnClickListener(headOnClickListener);
			
			// Storing the holder under resource_id is what lets the check above recognise this
			// view when it is reused.
			convertView.setTag(resource_id, finalViewHolder);

			final View mImageCover = finalViewHolder.imageCover;
			final View mImageCoverParent = finalViewHolder.image_photo;

			// keep the cover the same size as the photo
			finalViewHolder.image_photo.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					// Posting defers the resize until the current layout pass is over, so the
					// cover's layout params change outside the callback that reported the new
					// size.
					App.getHandler().post(new Runnable() {
						@Override
						public void run() {
							ViewGroup.LayoutParams layout = mImageCover.getLayoutParams();
							layout.width = mImageCoverParent.getMeasuredWidth();
							layout.height = mImageCoverParent.getMeasuredHeight();
							mImageCover.setLayoutParams(layout);
						}
					});
				}
			});

		} else {
			finalViewHolder = (ViewHolderSendImage) convertView.getTag(resource_id);
		}
		// -1 hides all three status views, -2 shows only the resend button, and -7 shows only the
		// progress bar. Each numbered failure below shows a hint text, and all of them except 2006
		// also show the resend button.
		if (-1 == msg.getSendState()) {
			finalViewHolder.sendFailed.setVisibility(View.GONE);
			finalViewHolder.tvHintTips.setVisibility(View.GONE);
			finalViewHolder.progressBar.setVisibility(View.GONE);
		} else if (-2 == msg.getSendState()) {
			finalViewHolder.sendFailed.setVisibility(View.VISIBLE);
			finalViewHolder.tvHintTips.setVisibility(View.GONE);
			finalViewHolder.progressBar.setVisibility(View.GONE);
		} else if (-7 == msg.getSendState()) {
			finalViewHolder.sendFailed.setVisibility(View.GONE);
			finalViewHolder.tvHintTips.setVisibility(View.GONE);
			finalViewHolder.progressBar.setVisibility(View.VISIBLE);
		} else if (1001 == msg.getSendState()) {
			finalViewHolder.sendFailed.setVisibility(View.VISIBLE);
			finalViewHolder.tvHintTips.setVisibility(View.VISIBLE);
			finalViewHolder.progressBar.setVisibility(View.GONE);
			finalViewHolder.tvHintTips.setText(R.string.request_failed);
		} else if (2006 == msg.getSendState()) {
			finalViewHolder.sendFailed.setVisibility(View.GONE);
			finalViewHolder.tvHintTips.setVisibility(View.VISIBLE);
			finalViewHolder.progressBar.setVisibility(View.GONE);
			finalViewHolder.tvHintTips.setText(R.string.message_sender_is_blocked);

		} else if (2004 == msg.getSendState()) {

			finalViewHolder.sendFailed.setVisibility(View.VISIBLE);
			finalViewHolder.tvHintTips.setVisibility(View.VISIBLE);
			finalViewHolder.progressBar.setVisibility(View.GONE);
			finalViewHolder.tvHintTips.setText(R.string.XMPP_ERROR_2004);

		} else if (-3 == msg.getSendState()) {
			finalViewHolder.sendFailed.setVisibility(View.GONE);
			finalViewHolder.tvHintTips.setVisibility(View.GONE);
			finalViewHolder.progressBar.setVisibility(View.GONE);
		} else if (-4 == msg.getSendState()) {
			// -4 sets only the button and the progress bar, and -5 sets only the hint and the
			// button. The view left untouched keeps whatever visibility the reused row last had.
			finalViewHolder.sendFailed.setVisibility(View.GONE);
			finalViewHolder.progressBar.setVisibility(View.GONE);
		} else if (-5 == msg.getSendState()) {
			finalViewHolder.tvHintTips.setVisibility(View.GONE);
			finalViewHolder.sendFailed.setVisibility(View.GONE);
		} else if (2007 == msg.getSendState()) {
			finalViewHolder.sendFailed.setVisibility(View.VISIBLE);
			finalViewHolder.tvHintTips.setVisibility(View.VISIBLE);
			finalViewHolder.progressBar.setVisibility(View.GONE);
			finalViewHolder.tvHintTips.setText(R.string.XMPP_ERROR_2007);
		} else if ((2003 == msg.getSendState()) || (2005 == msg.getSendState())) {
			finalViewHolder.sendFailed.setVisibility(View.VISIBLE);
			finalViewHolder.tvHintTips.setVisibility(View.VISIBLE);
			finalViewHolder.progressBar.setVisibility(View.GONE);
			finalViewHolder.tvHintTips.setText(R.string.XMPP_ERROR_2003_2005);
		} else if ((3001 == msg.getSendState()) || (3002 == msg.getSendState()) || (3003 == msg.getSendState())) {
			finalViewHolder.sendFailed.setVisibility(View.VISIBLE);
			finalViewHolder.tvHintTips.setVisibility(View.VISIBLE);
			finalViewHolder.progressBar.setVisibility(View.GONE);
			finalViewHolder.tvHintTips.setText(R.string.XMPP_ERROR_3001_3002_3003);
		} else {
			finalViewHolder.tvHintTips.setVisibility(View.GONE);
			finalViewHolder.sendFailed.setVisibility(View.GONE);
			finalViewHolder.progressBar.setVisibility(View.GONE);
		}
		// 点击重发按钮
		finalViewHolder.sendFailed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Runnable swaps the resend button for the progress bar. When it runs is
				// decided by sendMessageAgain.
				resend.sendMessageAgain(msg, new Runnable() {
					@Override
					public void run() {
						finalViewHolder.sendFailed.setVisibility(View.GONE);
						finalViewHolder.progressBar.setVisibility(View.VISIBLE);
					}
				});

			}
		});

		if (1 == msg.getIsShow()) {
			finalViewHolder.tvSendTime.setVisibility(View.VISIBLE);
		} else {
			finalViewHolder.tvSendTime.setVisibility(View.GONE);
		}

		finalViewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));

		finalViewHolder.image_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Picture> pictures = IMTool.generateIMImage(msgs);
				int index = pictures.size() - 1;
				for (int i = 0; i < pictures.size(); i++) {
					if (msg.getBody().contains("file:///")) {
						if (msg.getBody().equals(pictures.get(i).getUri())) {
							index = i;
						}
					} else {
						String[] url = msg.getBody().split("\\?");
						String[] purl = pictures.get(i).getUri().split("\\?");
						if (purl[0].trim().equals(url[0].trim())) {
							index = i;
						}
					}
				}
				// The current user's id goes to the dialog along with the picture list and the
				// start index.
				MsgGalleryDialogFragment galleryDialogFragment = MsgGalleryDialogFragment.newInstance(index, pictures, App.getUser_2().getUsr_id());
				galleryDialogFragment.show(context.getSupportFragmentManager(), "");
			}
		});
		PhotoLoader.setMyAvatar(finalViewHolder.mHeadIcon);
		// The photo view loads the message body. The cache view loads the link with a width query
		// of 720 appended. Both are sized from the same ix/iy.
		showImage(finalViewHolder.image_photo, msg.getBody());
		showImage(finalViewHolder.image_photo_cache, msg.getLink() + "?w=720");
		return convertView;
	}

	/**
	 * Sizes the view from the message's ix and iy before loading. It then builds a Fresco
	 * controller that reuses the view's previous controller, and a listener that receives the
	 * target view through its draweeView field. The hierarchy gets non-circular rounding and an
	 * upload placeholder, fit-centred, which shows until the image arrives.
	 */
	private void showImage(SimpleDraweeView imageView, String url) {
		ImageLoadListener.setImageWaH(imageView, msg.getIx(), msg.getIy());
		final Uri uri = Uri.parse(url);
		final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
		ImageLoadListener mImageLoadListener = new ImageLoadListener();
		mImageLoadListener.draweeView = imageView;
		final PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setControllerListener(mImageLoadListener).setImageRequest(imageRequest)
				.setOldController(imageView.getController()).build();
		RoundingParams roundingParams = new RoundingParams();
		roundingParams.setRoundAsCircle(false);
		GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
		hierarchy.setRoundingParams(roundingParams);

		hierarchy.setPlaceholderImage(R.drawable.image_upload_default, ScalingUtils.ScaleType.FIT_CENTER);
		imageView.setController(controller);
	}

	/**
	 * Caches the row's child views so that a reused row skips the findViewById lookups.
	 */
	class ViewHolderSendImage {
		public SimpleDraweeView mHeadIcon;
		public TextView tvUserName;
		public TextView tvSendTime;
		public View tvImageBtn;
		public SimpleDraweeView image_photo;
		public SimpleDraweeView image_photo_cache;
		public TextView tvHintTips;
		public View imageCover;
		public Button sendFailed;
		public ProgressBar progressBar;

	}
}
