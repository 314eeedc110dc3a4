/*
 * Shows the latest photo of one album with how many more may be added, and offers take-photo,
 * choose-from-library and done buttons. The album type passed to getInstance is stored in the
 * arguments, read back in onViewCreated, and picks the album that initView reads from the user's
 * profile. A camera or library click opens the image selector page with a request code and a
 * caller code, and every handled click dismisses the dialog and then reports an operate type to
 * mListener. The host activity shares state with the dialog: it receives each request code, and
 * dismiss clears its mUploadMorePhotoDialog field.
 */
package com.norrovel.dating.myprofile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.myprofile.activity.taurus.AddPhotoActivityTaurus;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

public class UploadMorePhotoDialog extends DialogFragment {
	public static final String OPERATE_TYPE_UPLOAD_MORE = "upload_more";
	public static final String OPERATE_TYPE_DONE = "done";
	private Context mContext;
	/**
	 * Receives OPERATE_TYPE_UPLOAD_MORE or OPERATE_TYPE_DONE after a click; release() sets it to
	 * null on detach and on destroy.
	 */
	public OnOperateClickListener mListener;
	@BindViewById(id = "tvLeft")
	private TextView tvLeft;
	@BindViewById(id = "ivUploadedPhoto")
	private SimpleDraweeView ivUploadedPhoto;
	private int photoType;
	public static final String ARG_PHOTO_TYPE = "arg_photo_type";
	/**
	 * Host activity, assigned from outside; it is given each new request code and loses its dialog
	 * reference on dismiss.
	 */
	public AddPhotoActivityTaurus mActivityTaurus;

	/**
	 * The type goes through the arguments bundle so a re-created fragment still has it: 0 public,
	 * 1 private, 2 extra, and -1 skips initView.
	 */
	public static UploadMorePhotoDialog getInstance(int photoType) {
		UploadMorePhotoDialog mUploadMorePhotoDialog = new UploadMorePhotoDialog();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_PHOTO_TYPE, photoType);
		mUploadMorePhotoDialog.setArguments(bundle);
		return mUploadMorePhotoDialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getContext();
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置窗口背景透明
		View view = inflater.inflate(R.layout.dialog_upload_more_photos, container);
		// Binds the @BindViewById fields and the @OnClickEvent handler to the inflated view;
		// tvLeft and ivUploadedPhoto are null until this runs.
		MasonViewUtils.getInstance(mContext).inject(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		if (getArguments() != null) {
			// Without arguments, photoType keeps its default of 0 and the public album path runs.
			photoType = getArguments().getInt(ARG_PHOTO_TYPE);
		}
		if (-1 != photoType) {
			initView();
		}

	}

	private void initView() {
		tvLeft.setVisibility(View.VISIBLE);
		LinkedList<PictureBean> pictureList = null;
		UserProfileBean userProfileBean = App.getUser_2().getComplete_profile_info();
		int limitUploadPhotosSize;
		int leftUploadPhotosSize;
		// 0: public album, 1: private album, 2: extra album
		switch (photoType) {
		case 0:
			limitUploadPhotosSize = mContext.getResources().getInteger(R.integer.public_album_num);
			// Remaining slots are the resource limit minus the pictures already held, e.g. a limit
			// of 6 with 4 pictures shows "up to 2 more"; at 0 or below the text is hidden.
			leftUploadPhotosSize = limitUploadPhotosSize - App.getUser_2().getComplete_profile_info().getPictures().size();
			if (leftUploadPhotosSize < 1) {
				tvLeft.setVisibility(View.GONE);
			} else {
				tvLeft.setVisibility(View.VISIBLE);
				tvLeft.setText("You can upload up to " + leftUploadPhotosSize + " more");
			}
			pictureList = App.getUser_2().getComplete_profile_info().getPictures();
			break;
		case 1:
			limitUploadPhotosSize = mContext.getResources().getInteger(R.integer.private_album_num);
			leftUploadPhotosSize = limitUploadPhotosSize - App.getUser_2().getComplete_profile_info().getPrivate_pictures().size();
			if (leftUploadPhotosSize < 1) {
				tvLeft.setVisibility(View.GONE);
			} else {
				tvLeft.setVisibility(View.VISIBLE);
				tvLeft.setText("You can upload up to " + leftUploadPhotosSize + " more");
			}
			pictureList = userProfileBean.getPrivate_pictures();
			break;
		case 2:
			tvLeft.setVisibility(View.VISIBLE);
			tvLeft.setText(mContext.getResources().getString(R.string.dialog_upload_more_photos_tips_left));
			// Extra pictures sit in a map keyed by string, and this type reads the "9" entry, the
			// same number sent as ImageSelectorCallFrom for type 2.
			pictureList = (LinkedList<PictureBean>) userProfileBean.getExtra_pictures().get("9");
			break;
		}
		// A type outside 0–2 leaves the list null and the thumbnail unchanged; otherwise getLast()
		// expects the chosen list to hold at least one picture.
		if (pictureList != null) {
			PictureBean uploadedPhoto = pictureList.getLast();
			PhotoLoader.setCropPictureSmall(ivUploadedPhoto, uploadedPhoto.getPicture(), null);
		}
	}

	public void showPicture(PictureBean pictureBean) {
		// Re-runs initView so the remaining-count text is current, then puts the given picture
		// over the thumbnail; call this only after the view is bound.
		initView();
		PhotoLoader.setCropPictureSmall(ivUploadedPhoto, pictureBean.getPicture(), null);
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			// getDialog() returns null when the fragment is not shown as a dialog; otherwise the
			// window spans the full width and fits its content in height.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@OnClickEvent(ids = { "btnTakePhoto", "btnChooseFromLibrary", "btnDone" })
	public void onClickEvent(View v) {
		int id = v.getId();
		String operateType = "";
		Bundle bundle = new Bundle();
		// The click time in milliseconds is the request code, written to both the host activity
		// and the bundle so both hold the same value.
		long requestCode = System.currentTimeMillis();
		if(mActivityTaurus!=null){
			mActivityTaurus.requestCode = requestCode;
		}
		bundle.putLong("ImageSelectorRequestCode", requestCode);
		// Album type maps to the selector caller code 0→1, 1→11 and 2→9; any other type sends no
		// caller code.
		switch (photoType) {
		case 0:
			bundle.putInt("ImageSelectorCallFrom", 1);
			break;
		case 1:
			bundle.putInt("ImageSelectorCallFrom", 11);
			break;
		case 2:
			bundle.putInt("ImageSelectorCallFrom", 9);
			break;
		default:
			break;
		}
		// Camera and library differ only in show_camera_intent, 1 or 0; both report
		// OPERATE_TYPE_UPLOAD_MORE.
		if (id == R.id.btnTakePhoto) {
			bundle.putInt("show_camera_intent", 1);
			ActivityUtils.getInstance().openPage(mContext, "ImageSelector", bundle);
			operateType = OPERATE_TYPE_UPLOAD_MORE;
			dismiss();
		} else if (id == R.id.btnChooseFromLibrary) {
			bundle.putInt("show_camera_intent", 0);
			ActivityUtils.getInstance().openPage(mContext, "ImageSelector", bundle);
			operateType = OPERATE_TYPE_UPLOAD_MORE;
			dismiss();
		} else if (id == R.id.btnDone) {
			operateType = OPERATE_TYPE_DONE;
			dismiss();
		}
		// The listener is called after dismiss(), which clears only the activity link and leaves
		// mListener in place.
		if (mListener != null) {
			mListener.onOperateClick(operateType);
		}
	}

	@Override
	public void dismiss() {
		// dismissAllowingStateLoss does not throw if the host has already saved its state; after
		// it, both ends of the dialog–activity link are cleared.
		super.dismissAllowingStateLoss();
		if (mActivityTaurus != null) {
			mActivityTaurus.mUploadMorePhotoDialog = null;
		}
		mActivityTaurus = null;
	}

	@Override
	public void onDetach() {
		release();
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}

	/**
	 * Runs from both onDetach and onDestroy; a second call finds the listener already null.
	 */
	private void release() {
		if (mListener != null) {
			mListener = null;
		}
	}

	public interface OnOperateClickListener {
		abstract void onOperateClick(String operateType);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		super.onDismiss(dialog);
	}
}
