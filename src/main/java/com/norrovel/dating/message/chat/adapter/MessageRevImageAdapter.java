/*
 * Builds or reuses the chat row for a received picture message, binding the send time, the
 * sender's avatar and the picture itself. The constructor only stores the inflater, the recycled
 * row, the message and the conversation's message list, and get() then does all the work. The
 * picture is loaded through a Fresco controller with an ImageLoadListener attached. Tapping it
 * opens a gallery dialog over every picture that IMTool extracts from the whole list, starting at
 * this message's picture.
 */
package com.norrovel.dating.message.chat.adapter;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.bean.message.Picture;
import com.norrovel.dating.lib.dialog.MsgGalleryDialogFragment;
import com.norrovel.dating.lib.listener.ImageLoadListener;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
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

/**
 * 
 * @Description: 对话里接收到的图片消息的列表项
 * 
 */
public class MessageRevImageAdapter {

    private LayoutInflater mInflater = null;
    private View convertView;
    private Msg msg;
    private List<Msg> msgs;
    private FragmentActivity context;
    /**
     * convertView may be null, and get() then inflates a fresh row. msgs is read only when the
     * picture is tapped, to build the gallery.
     */
    public MessageRevImageAdapter(FragmentActivity context, LayoutInflater mInflater, View convertView, ViewGroup viewgroup,
    		List<Msg> msgs, Msg msg) {
        this.mInflater = mInflater;
        this.convertView = convertView;
        this.msg = msg;
        this.msgs = msgs;
        this.context=context;
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    class ViewHolderRevImage {
        public SimpleDraweeView mHeadIcon;
        public TextView tvUserName, tvSendTime;
        public View tvImageBtn,imageCover;
        public SimpleDraweeView image_photo;

    }

    public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead) {
        int resource_id = R.layout.item_message_image_receive;
        ViewHolderRevImage viewHolder = null;
        // The holder is stored under the layout id as tag key. A recycled row from another layout
        // has no tag under this key, so it is inflated again rather than cast to the wrong holder.
        if (convertView == null || convertView.getTag(resource_id) == null) {
            convertView = mInflater.inflate(resource_id, null);
            viewHolder = new ViewHolderRevImage();
            viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvImageBtn = convertView.findViewById(R.id.image_btn);
            viewHolder.imageCover = convertView.findViewById(R.id.image_cover);
            viewHolder.image_photo = (SimpleDraweeView) convertView.findViewById(R.id.image_photo);
            // 头像点击事件
            viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);
            convertView.setTag(resource_id, viewHolder);
            // Final copies for the listener below; both views belong to this inflated row, so the
            // listener stays valid however often the row is rebound.
            final View mImageCover = viewHolder.imageCover;
            final View mImageCoverParent = viewHolder.image_photo;    
            
            // Keeps the cover overlay the same size as the photo whenever the photo is laid out
            // again, for example after setImageWaH resizes it.
            viewHolder.image_photo.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
						int oldRight, int oldBottom) {
					 // Posting defers the layout-params change until after the current layout
					 // callback returns, instead of changing layout from inside it.
					 App.getHandler().post(new Runnable() {
							
							@Override
							public void run() {
								ViewGroup.LayoutParams layoutParams = mImageCover.getLayoutParams();
							    layoutParams.width=mImageCoverParent.getMeasuredWidth();
							    layoutParams.height=mImageCoverParent.getMeasuredHeight();
							    mImageCover.setLayoutParams(layoutParams);
							    mImageCover.postInvalidate();
							}
						});
					  
				}
			});
        } else {
            viewHolder = (ViewHolderRevImage) convertView.getTag(resource_id);
        }

        // Only an isShow value of 1 shows the timestamp; any other value hides it.
        if (msg.getIsShow() == 1) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        // The sender's gender goes to the avatar loader only when the sender's profile is open;
        // otherwise it stays empty.
        String gender = "";
        if (msg.getImUser ().isOpenProfile())
            gender = msg.getImUser ().getGender ();
        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        // Set again on every bind so the click uses this adapter's msg, not the message of a row
        // that was bound earlier.
        viewHolder.image_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				List<Picture>pictures=IMTool.generateIMImage(msgs);
				// Falls back to the last picture when no address matches. For example, with 5
				// pictures and no match, index is 4.
				int index=pictures.size()-1;
				// The loop does not break, so when several pictures match, the last match wins.
				for (int i = 0; i < pictures.size(); i++) {
					// Keeps only the text before the first '?'. For example, "h/a.jpg?x=1" becomes
					// "h/a.jpg".
					String[]url=msg.getBody().split("\\?");

					// 忽略查询参数比较地址，带dele后缀的也视为同一张图片
					String []purl=pictures.get(i).getUri().split("\\?");
					if(purl[0].trim().equals(url[0].trim())||purl[0].trim().equals(url[0].trim()+"dele")){
						index=i;
					}
				}
				
				// The sender's user id is turned into a string by concatenation.
				MsgGalleryDialogFragment newFragment=MsgGalleryDialogFragment.newInstance(index, pictures,""+msg.getImUser().getUserid());
				newFragment.show(context.getSupportFragmentManager(), "");
			}
		});
        PhotoLoader.setUserAvatar(viewHolder.mHeadIcon, gender, msg.getImUser().getPhoto(), msg.getImUser().getUsername());
        
        // Sizes the view from the message's ix and iy before any image arrives.
        ImageLoadListener.setImageWaH(viewHolder.image_photo,msg.getIx(),msg.getIy());  
        Uri uri=null;
        // A body that contains "dele" anywhere gets an empty URI. Any other body has its query
        // replaced, so "h/a.jpg?x=1" becomes "h/a.jpg?w=720".
        if (msg.getBody().contains("dele")) {
        	uri=Uri.parse("");
        }else {
        	uri=Uri.parse(msg.getBody().split("[?]")[0]+"?w=720");
		}
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        ImageLoadListener mImageLoadListener = new ImageLoadListener();
        mImageLoadListener.draweeView=viewHolder.image_photo;
        // Passing the view's old controller lets Fresco reuse it when the row is recycled.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco
                .newDraweeControllerBuilder().setControllerListener(
                		mImageLoadListener)
                .setImageRequest(request)
                .setTapToRetryEnabled(true)
                .setOldController(viewHolder.image_photo.getController())
                .build();
            	
        // Rounding and the placeholder are set on every bind, because the hierarchy stays with the
        // view across recycled rows.
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(false);
        GenericDraweeHierarchy hierarchy = viewHolder.image_photo.getHierarchy();
        hierarchy.setRoundingParams(params);
        hierarchy.setPlaceholderImage(R.drawable.image_upload_default, ScalingUtils.ScaleType.FIT_CENTER);   	
        viewHolder.image_photo.setController(controller);    
        // The caller must use the returned view, since it may be newly inflated rather than the
        // one passed in.
        return convertView;
    }

}
