/*
 * Shows one of the signed-in user's photo albums full screen and lets the user page through it,
 * set a photo as avatar, delete it, edit its description, or move it to another album. onAttach
 * picks the album list from the profile held by App, using the type argument, and onCreateView
 * binds the pager and its adapter to that same list and wires each button to an action. Each
 * action enqueues a RestClient request and keeps its handle in one of five Call fields. On success
 * the action edits the shared list, saves the user and posts EventBus events. Moving a photo takes
 * two requests in order: a capacity check, then the album change.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.am.utility.utils.ToastHelper;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.GalleryFullScreenAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUpdateMomentsEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.widget.MutipleTouchViewPager;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * The album is chosen by the type argument, and the page to open by the index argument, both set
 * through newInstance.
 */
public class GalleryDialogEditFragment extends DialogFragment {
	public final static String TAG = GalleryDialogEditFragment.class.getSimpleName();
	/**
	 * Album codes held in the type field. onAttach only assigns pictureBeans for these three
	 * values, so a caller must pass one of them or the view setup has no list to show.
	 */
	public final static int PUBLIC_PHOTO = 1;
	public final static int PRIVATE_PHOTO = 2;
	public final static int LUXURY_PHOTO = 3;

	/**
	 * Destination keys handed to isCanExchangePhotoAlbum. exchangePhotoAlbum only checks for
	 * PUBTOEXTRA, which it sends as "to_extra"; either of the other two keys is sent as "to_pub".
	 */
	public final static String PUBTOEXTRA = "pub_to_extra";//move pts to extra
	public final static String PRIVATETOPUB =  "privete_to_pub";//move private to pub
	public final static String LUXURYTOPUB =  "luxury_to_pub";//move luxury to pub

	public static boolean isSupportPrivateAblum = true;
	/**
	 * One handle per request kind: call changes the album, call1 sets the order, call2 updates a
	 * description, call3 deletes and call4 checks capacity. Starting a request of the same kind
	 * replaces the stored handle.
	 */
	Call call;
	Call call1;
	Call call2;
	Call call3;
	Call call4;
	CustomProgressDialog progressDialog;


	/**
	 * Position of the current page in pictureBeans. It starts from the argument and is updated by
	 * page changes and after removals.
	 */
	int index;
	int type;
	/**
	 * The same reference is given to the adapter, so edits to this list appear in the pager after
	 * notifyDataSetChanged.
	 */
	LinkedList<PictureBean> pictureBeans;
	private MutipleTouchViewPager mViewPager;
	private TextView indicator;
	private LinearLayout relativeLayout;
	private GalleryFullScreenAdapter galleryFullScreenAdapter;
	private TextView mImageViewSetAvatar;
	private TextView mImageViewDelete;
	private TextView mImageViewSetPrivacyLockOrUnlock;
	private TextView mImageViewSetPubilc;
	private RelativeLayout rl_descriptionback;
	private TextView photo_description_edit;
	private TextView ivEditDesc ;
	private RelativeLayout mChangeStateLayout;
	private CustomAlertDialog delteDialog;
	/**
	 * The listener receives the position affected after a photo is reordered, deleted or moved.
	 */
	public void setOnItemRemoveListener(OnItemRemoveListener onItemRemoveListener) {
		this.onItemRemoveListener = onItemRemoveListener;
	}

	private OnItemRemoveListener onItemRemoveListener;

	public static GalleryDialogEditFragment newInstance(int index, int type , boolean private_support) {
		GalleryDialogEditFragment gde = new GalleryDialogEditFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		args.putInt("type", type);
		gde.setArguments(args);
		isSupportPrivateAblum = true;
		return gde;
	}

	public static GalleryDialogEditFragment newInstance(int index, int type) {
		GalleryDialogEditFragment gde = new GalleryDialogEditFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		args.putInt("type", type);
		gde.setArguments(args);
		return gde;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Missing arguments default to page 0 and PUBLIC_PHOTO.
		index = getArguments().getInt("index",0);
		type = getArguments().getInt("type",1);
		switch (type){
		case PUBLIC_PHOTO:
			pictureBeans = App.getUser_2().getComplete_profile_info().getPictures();
			break;
		case PRIVATE_PHOTO:
			pictureBeans = App.getUser_2().getComplete_profile_info().getPrivate_pictures();
			break;
		case LUXURY_PHOTO:
			//if the luxury is null, the pictureBeans will be a empty list
			if(App.getUser_2().getComplete_profile_info().getExtra_pictures().get("9")==null) {
				pictureBeans = new LinkedList<>();
			}else{
				// The cast needs the map value under "9" to be a LinkedList; any other list type
				// throws ClassCastException.
				pictureBeans = (LinkedList<PictureBean>) App.getUser_2().getComplete_profile_info().getExtra_pictures().get("9");
			}
			break;
		}
	}
	/**
	 * X position of the last ACTION_DOWN on the pager, read at ACTION_UP to tell a tap from a
	 * swipe.
	 */
	float lastX = 0;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_gallery_edit,container);
		progressDialog = new CustomProgressDialog(getContext());
		progressDialog.setCancelable(true);
		// Cancelling the progress dialog, for example with the back key, cancels every request
		// still pending, whichever action started it.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if(call!=null)call.cancel();
				if(call1!=null)call1.cancel();
				if(call2!=null)call2.cancel();
				if(call3!=null)call3.cancel();
				if(call4!=null)call4.cancel();
			}
		});
		mViewPager=(MutipleTouchViewPager)view.findViewById(R.id.photo_viewpager);
		indicator=(TextView) view.findViewById(R.id.tv_indicator);
		relativeLayout=(LinearLayout)view.findViewById(R.id.relativelayout_bottom);
		photo_description_edit = (TextView) view.findViewById(R.id.photo_description_edit);
		rl_descriptionback = (RelativeLayout) view.findViewById(R.id.rl_descriptionback);
		ivEditDesc = (TextView) view.findViewById(R.id.ivEditDesc);
		mChangeStateLayout = (RelativeLayout) view.findViewById(R.id.change_state_layout);

		photo_description_edit.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		// The adapter's runnable closes the whole dialog when a large image is tapped.
		galleryFullScreenAdapter=new GalleryFullScreenAdapter(getActivity(),pictureBeans,new Runnable() {
			@Override
			public void run() {
				//点击大图
				dismiss();
			}
		});
		mViewPager.setAdapter(galleryFullScreenAdapter);
		// pictureBeans must hold more than index items at this point, since get(index) below
		// throws on an empty or shorter list.
		mViewPager.setCurrentItem(index);
		mViewPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		// The indicator counts from 1, so index 2 of a five-photo list shows "3/5".
		indicator.setText(index+1+"/"+pictureBeans.size());
		photo_description_edit.setText(pictureBeans.get(index).getDesc());
		if(TextUtils.isEmpty(photo_description_edit.getText())){
			rl_descriptionback.setVisibility(View.GONE);
		} else {
			rl_descriptionback.setVisibility(View.VISIBLE);
		}

		mImageViewSetAvatar=(TextView)view.findViewById(R.id.imageview_set_as_avatar);
		mImageViewSetAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setAsHeader();
			}
		});
		mImageViewSetPrivacyLockOrUnlock = (TextView)view.findViewById(R.id.imageview_change_privacy_option);
		mImageViewSetPrivacyLockOrUnlock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Asks for confirmation before moving a public photo to the private album. Yes
				// runs movePhoto and Cancel does nothing. The switch below shows this button only
				// for PUBLIC_PHOTO.
				CustomAlertDialog dialog = new CustomAlertDialog(getActivity())
                        .builder()
                        .setMsg(R.string.Move_photo_to_private_album)
                        .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .setPositiveButton("Yes", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                movePhoto();
                            }
                        });
                        

                dialog.setCanceledOnTouchOutside(true);

                dialog.show();
			}
		});

		// Moves the photo with no confirmation step. This button is visible only for
		// PRIVATE_PHOTO.
		mImageViewSetPubilc = (TextView)view.findViewById(R.id.imageview_change_public_option);
		mImageViewSetPubilc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				movePhoto();
			}
		});


		// Public albums hide set-as-avatar on the first photo, which already heads the list.
		// Private albums offer only the move-to-public button, and luxury albums offer no move or
		// avatar action.
		switch (type){
		case PUBLIC_PHOTO:
			if(index==0){
				mImageViewSetAvatar.setVisibility(View.GONE);
			}else{
				mImageViewSetAvatar.setVisibility(View.VISIBLE);
			}
			mImageViewSetPubilc.setVisibility(View.GONE);
			mImageViewSetPrivacyLockOrUnlock.setBackgroundResource(R.drawable.public_to_private);
			mImageViewSetPrivacyLockOrUnlock.setVisibility(View.VISIBLE);
			break;
		case PRIVATE_PHOTO:
			mImageViewSetAvatar.setVisibility(View.GONE);
			mImageViewSetPubilc.setVisibility(View.VISIBLE);
			mImageViewSetPrivacyLockOrUnlock.setBackgroundResource(R.drawable.public_to_private);
			mImageViewSetPrivacyLockOrUnlock.setVisibility(View.GONE);
			break;
		case LUXURY_PHOTO:
			mImageViewSetAvatar.setVisibility(View.GONE);
			mImageViewSetPrivacyLockOrUnlock.setVisibility(View.GONE);
			mImageViewSetPubilc.setVisibility(View.GONE);

			// The cast needs ivEditDesc to sit in a LinearLayout; zeroing its margins fills the
			// space left by the hidden change-state layout.
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)ivEditDesc.getLayoutParams();
			params1.setMargins(0,0,0,0);
			ivEditDesc.setLayoutParams(params1);

			mChangeStateLayout.setVisibility(View.GONE);
			break;
		}
		// Built once and reused, so repeated delete taps show the same confirmation instead of
		// stacking new dialogs.
		if(delteDialog == null) {
			delteDialog = new CustomAlertDialog(getActivity())
					.builder()
					.setMsg(R.string.Delete_photo)
					.setNegativeButton(R.string.Cancel, new View.OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					})
					.setPositiveButton(R.string.Delete, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							deletePhoto();

						}
					});
			delteDialog.setCanceledOnTouchOutside(true);
		}
		mImageViewDelete=(TextView)view.findViewById(R.id.imageview_delete);
		mImageViewDelete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Showing a dialog window over an activity that is finishing can throw, so the tap
				// is ignored in that case.
				if(!getActivity().isFinishing()) {
					delteDialog.show();
				}
			}
		});

		ivEditDesc.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				showEditDescDialog();
			}
		});

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {
				// Keeps index, the indicator, the bottom bar, the description panel and the avatar
				// button in step with the newly selected page. Photos with from_local equal to 1
				// hide the bottom action bar.
				galleryFullScreenAdapter.notifyDataSetChanged();
				index=i;
				indicator.setText(i+1+"/"+pictureBeans.size());
				if(pictureBeans.get(i).getFrom_local()==1){//for the local one hide the bottom button
					relativeLayout.setVisibility(View.INVISIBLE);
				}else{
					relativeLayout.setVisibility(View.VISIBLE);
				}

				String pic_des = pictureBeans.get(i).getDesc();
				photo_description_edit.setText(pic_des);
				if(TextUtils.isEmpty(photo_description_edit.getText())){
					rl_descriptionback.setVisibility(View.GONE);
				}else{
					rl_descriptionback.setVisibility(View.VISIBLE);
				}
				
				if(type == PUBLIC_PHOTO) {
					if (index == 0) {

						mImageViewSetAvatar.setVisibility(View.GONE);
					} else {
						mImageViewSetAvatar.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}


		});

		// A tap closes the dialog. ACTION_DOWN at x=100 followed by ACTION_UP at x=105 moves 5
		// pixels, under 10, so it dismisses; ACTION_UP at x=150 counts as a swipe. Returning false
		// lets the pager still handle the swipe itself.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lastX = event.getX();
						break;

					case MotionEvent.ACTION_UP:
						if (Math.abs(lastX - event.getX()) < 10)
							dismiss();
						break;
				}
				return false;
			}
		});

		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = event.getX();
					break;

				case MotionEvent.ACTION_UP:
					if (Math.abs(lastX - event.getX()) < 10)
						dismiss();
					break;
				}
				return false;
			}
		});

		// Needed for the opening page, because onPageSelected does not fire for the page set
		// before the listener was added.
		if(pictureBeans.get(index).getFrom_local()==1) {//for the local one hide the bottom button
			relativeLayout.setVisibility(View.INVISIBLE);
		}else{
			relativeLayout.setVisibility(View.VISIBLE);
		}

		return view;
	}
	
	/**
	 * The bean at the current index is captured when the editor opens. Done sends updatePhotoDesc
	 * for public photos and updateExtraPhotoDesc for the other albums. On success the new text
	 * goes into the view and the bean, and the editor closes. On an error a failure toast appears
	 * and the editor stays open. The loading dialog closes in onFinish.
	 */
	private void showEditDescDialog(){
		final EditDesDialog editDesDialog = new EditDesDialog(getContext());
		final PictureBean pictureBean = pictureBeans.get(index);
		String desc = pictureBean.getDesc();
		if(!TextUtils.isEmpty(desc)){
			editDesDialog.setContent(desc);
		}
		// The keyboard is raised on this fragment's dialog before the editor is shown.
		ScreenUtils.showSoftKeyboard(getDialog());
		final CustomProgressDialog loadingDialog= ProgressDialogUtil.getCustomProgressDialog(getContext());
		editDesDialog.setDoneOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ScreenUtils.hideSoftKeyboardIfShow(editDesDialog);
				loadingDialog.show();
				if(type == PUBLIC_PHOTO) {
				    call2 = RestClient.updatePhotoDesc(pictureBean.getItem_id(), editDesDialog.getContent());
					call2.enqueue(new CustomCallBack() {
						@Override
						public void onSuccess(Call call, BaseBean response) {
							rl_descriptionback.setVisibility(View.VISIBLE);
							photo_description_edit.setText(editDesDialog.getContent());
							pictureBean.setDesc(editDesDialog.getContent());
							pictureBeans.set(index, pictureBean);
							galleryFullScreenAdapter.notifyDataSetChanged();
							editDesDialog.cancel();
							ToastHelper.showToast(getContext(), R.string.edit_photo_desc_successful);
						}

						@Override
						public void onFinish(Call call) {
							super.onFinish(call);
							loadingDialog.cancel();
						}

						@Override
						public void onFailure(Call call, Throwable t) {
							super.onFailure(call, t);
						}

						@Override
						public void onError(BaseBean errorBean) {
							ToastHelper.showToast(getContext(), R.string.edit_photo_desc_failed);
						}
					});
				}else{
					//参数：照片ID ，图片描述。
					call2 = RestClient.updateExtraPhotoDesc(pictureBean.getItem_id(), editDesDialog.getContent());
					call2.enqueue(new CustomCallBack() {
						@Override
						public void onSuccess(Call call, BaseBean response) {
							rl_descriptionback.setVisibility(View.VISIBLE);
							photo_description_edit.setText(editDesDialog.getContent());
							pictureBean.setDesc(editDesDialog.getContent());
							pictureBeans.set(index,pictureBean);
							galleryFullScreenAdapter.notifyDataSetChanged();
							editDesDialog.cancel();
							ToastHelper.showToast(getContext(), R.string.edit_photo_desc_successful);
						}

						@Override
						public void onFinish(Call call) {
							super.onFinish(call);
							loadingDialog.cancel();
						}

						@Override
						public void onFailure(Call call, Throwable t) {
							super.onFailure(call, t);
						}

						@Override
						public void onError(BaseBean errorBean) {
							ToastHelper.showToast(getContext(), R.string.edit_photo_desc_failed);
						}
					});
				}
			}
		});

		editDesDialog.show();
	}

	/**
	 * Moves the current photo to the head of the public list. The button is hidden while the
	 * request runs, which blocks repeat taps, and it returns on failure or error.
	 */
	private void setAsHeader(){
		progressDialog.show();
		final PictureBean pictureBean=pictureBeans.get(index);
		mImageViewSetAvatar.setVisibility(View.INVISIBLE);

		call1= RestClient.setPhotoOrder(pictureBean.getItem_id());
		call1.enqueue(new CustomCallBack<BaseBean>(){
			@Override
			public void onSuccess(Call<BaseBean> call, BaseBean response) {
				// The selected photo and the first photo swap places. For [A,B,C,D] with index 2:
				// remove(2) gives [A,B,D], add(0,C) gives [C,A,B,D], then A is taken from position
				// 1, leaving [C,B,D], and add(2,A) gives [C,B,A,D].
				pictureBeans.remove(index);
				pictureBeans.add(0, pictureBean);

				//get the first photo to replace the index photo;
				PictureBean pictureBeanFirst=pictureBeans.get(1);
				pictureBeans.remove(1);
				pictureBeans.add(index, pictureBeanFirst);



				if(onItemRemoveListener!=null)onItemRemoveListener.onItemRemoved(index);
				// The reordered list is written back to the profile and saved before the dialog
				// closes. The event then prompts listeners to refresh the avatar.
				App.getUser_2().getComplete_profile_info().setPictures(pictureBeans);
				App.saveUser();
				dismiss();
                EventBus.getDefault().post(new AvatarUpdatedEvent());
            }
			@Override
			public void onFailure(Call<BaseBean> call, Throwable t) {
				super.onFailure(call,t);
				mImageViewSetAvatar.setVisibility(View.VISIBLE);
			}



			@Override
			public void onFinish(Call<BaseBean> call) {
				super.onFinish(call);
				progressDialog.dismiss();
			}

			@Override
			public void onError(BaseBean errorBean) {
				mImageViewSetAvatar.setVisibility(View.VISIBLE);
			}
		});
	}

	private void movePhoto(){
		int resString = R.string.Move_photo_to_private_album;
		switch (type) {
			case PUBLIC_PHOTO ://move to private;
				resString = R.string.Move_photo_to_private_album;
				break;
			case PRIVATE_PHOTO://move to public
				resString = R.string.Move_photo_to_public_album;
				break;
			case LUXURY_PHOTO://move to public
				resString = R.string.Move_photo_to_public_album;
				break;
		}
		@SuppressWarnings("unused")
		String message = getString(resString);
		// Each album type maps to its destination key, and the request works on the page shown
		// now.
		switch (type) {
			case PUBLIC_PHOTO ://move to private;
				isCanExchangePhotoAlbum(type, index, PUBTOEXTRA);
				break;
			case PRIVATE_PHOTO://move to public
				isCanExchangePhotoAlbum(type, index, PRIVATETOPUB);
				break;
			case LUXURY_PHOTO://move to public
				isCanExchangePhotoAlbum(type, index, LUXURYTOPUB);
				break;
		}
	}

	/**
	 * Shows progress and asks the server through canUploadPhoto, passing 11 when the source is
	 * public and 1 otherwise. The return value is read before the enqueued request completes; the
	 * decision that takes effect is the one handed to exchangePhotoAlbum in onSuccess.
	 */
	private boolean isCanExchangePhotoAlbum(int state, final int curIndex, final String toWhere){
		progressDialog.show();
		int httpConstant = 1;
		switch (state) {
			case PUBLIC_PHOTO ://move to private;
				httpConstant = 11;
				break;
			case PRIVATE_PHOTO://move to public
				httpConstant = 1;
				break;
			case LUXURY_PHOTO://move to public
				httpConstant = 1;
				break;
		}

		call4 = RestClient.canUploadPhoto(httpConstant);
		call4.enqueue(new CustomCallBack<ResultBean>() {
			@Override
			public void onSuccess(Call<ResultBean> call, ResultBean resultBean) {
				// The server's answer is set first, but the switch below then sets the flag from
				// local counts alone. It compares the destination album's size with its integer
				// resource limit: if the limit were 6 and the destination held 6 photos, 6 < 6 is
				// false and the move is refused.
				if (resultBean.getResult().equals("1")) {
					isCanMoveToOther = true;
				}else{
					isCanMoveToOther = false;
				}

				// Switches on the field type rather than the state parameter; movePhoto passes the
				// same value, so they agree.
				switch (type) {
					case PUBLIC_PHOTO ://move to private;

						if(App.getUser_2().getComplete_profile_info().getPrivate_pictures().size()
								< getResources().getInteger(R.integer.private_album_num)){
							isCanMoveToOther = true;
						}else{
							isCanMoveToOther = false;
						}
						break;
					case PRIVATE_PHOTO://move to public
						if(App.getUser_2().getComplete_profile_info().getPictures().size()
								< getResources().getInteger(R.integer.public_album_num)){
							isCanMoveToOther = true;
						}else{
							isCanMoveToOther = false;
						}
						break;
					case LUXURY_PHOTO://move to public
						if(App.getUser_2().getComplete_profile_info().getPictures().size()
								< getResources().getInteger(R.integer.public_album_num)){
							isCanMoveToOther = true;
						}else{
							isCanMoveToOther = false;
						}
						break;
				}
				exchangePhotoAlbum(curIndex, toWhere,isCanMoveToOther);
			}

			@Override
			public void onFailure(Call<ResultBean> call, Throwable t) {
				super.onFailure(call, t);
				// Failure and error close the progress dialog here. On success it stays open, and
				// exchangePhotoAlbum closes it on refusal or in its own onFinish.
				progressDialog.dismiss();

			}

			@Override
			public void onFinish(Call<ResultBean> call) {
				super.onFinish(call);
			}

			@Override
			public void onError(BaseBean errorBean) {
				progressDialog.dismiss();
			}
		});

		return isCanMoveToOther;
	}

	/**
	 * Last capacity decision, starting true until a check sets it.
	 */
	boolean isCanMoveToOther = true;
	/**
	 * The second request argument is "1" for private and luxury photos and null for public ones.
	 */
	private void deletePhoto(){
		progressDialog.show();
		final PictureBean pictureBean=pictureBeans.get(index);


		if(index>=pictureBeans.size()){
			index=pictureBeans.size()-1;
		}
		call3= RestClient.deletePhoto(""+pictureBean.getItem_id(), type!=PUBLIC_PHOTO?"1":null);
		call3.enqueue(new CustomCallBack(){
			@Override
			public void onSuccess(Call call, BaseBean response) {
               // The removed bean is kept so the moments event below can carry it.
               PictureBean momentsPictureBean = pictureBeans.get(index);
				pictureBeans.remove(index);
				App.saveUser();
				// Posted whenever the removed photo was at position 0, whatever the album type.
				if(index == 0){//only public album's first photo had been changed, should update heads icon
					EventBus.getDefault().post(new AvatarUpdatedEvent());
				}
				//if all had been deleted, should call finish
				if(pictureBeans.size()==0){
					dismiss();
				}else {
					// Setting the adapter again makes the pager rebuild its pages after the
					// removal. The current item is clamped to the new end: deleting index 2 of
					// three photos leaves size 2, and min(2, 1) gives page 1.
					mViewPager.setAdapter(galleryFullScreenAdapter);
					mViewPager.setCurrentItem(Math.min(index, pictureBeans.size() - 1), false);
					indicator.setText(index + 1 + "/" + pictureBeans.size());
				}


				galleryFullScreenAdapter.notifyDataSetChanged();
				if(onItemRemoveListener!=null)onItemRemoveListener.onItemRemoved(index);
				if(pictureBeans.size()>0){
				//显示照片描述
				if(index>=pictureBeans.size()){
					index=pictureBeans.size()-1;
				}
				String pic_des = pictureBeans.get(index).getDesc();
				photo_description_edit.setText(pic_des);
					if(TextUtils.isEmpty(photo_description_edit.getText())){
						rl_descriptionback.setVisibility(View.GONE);
					}else{
						rl_descriptionback.setVisibility(View.VISIBLE);
					}
				}else{
					dismiss();
				}

			// Both events are posted after the UI update, even when the last photo was removed and
			// the dialog has closed.
			EventBus.getDefault().post(new PhotoUpdateEvent());
				EventBus.getDefault().post(new PhotoUpdateMomentsEvent(momentsPictureBean));
			}

			@Override
			public void onFinish(Call call) {
				super.onFinish(call);
				progressDialog.dismiss();
			}

			@Override
			public void onError(BaseBean errorBean) {
			}
		});
	}

	/**
	 * Does nothing when curIndex is no longer inside the list. When the move is refused it closes
	 * progress, shows the album-limit toast and closes the dialog. Otherwise it sends the
	 * destination, the item id and an empty third argument.
	 */
	private void exchangePhotoAlbum(final int curIndex, final String toWhere, boolean isCanUpload){
		if(curIndex < pictureBeans.size()) {
			final PictureBean pictureBean = pictureBeans.get(curIndex);
			if(!isCanUpload) {
				progressDialog.dismiss();
				ToastUtils.textToast(getActivity(), R.string.Photo_album_limit);
				dismiss();
			}else{
				call = RestClient.changePhotoAlbum(toWhere.equals(PUBTOEXTRA) ? "to_extra" : "to_pub", "" + pictureBean.getItem_id(), "");
				call.enqueue(new CustomCallBack<BaseBean>() {
					@Override
					public void onSuccess(Call<BaseBean> call, BaseBean response) {
						// Adds the bean to the destination album and removes it from the source
						// with List.remove(Object), which matches by equals. The avatar event
						// fires when the first public photo leaves, or when the public album grows
						// to exactly one photo.
						switch (type) {
							case PUBLIC_PHOTO ://move to private;
								App.getUser_2().getComplete_profile_info().getPrivate_pictures().add(pictureBean);
								App.getUser_2().getComplete_profile_info().getPictures().remove(pictureBean);
								App.saveUser();
								if(curIndex == 0) {//this is the first public photo, moving it to private changes the heads icon;
									EventBus.getDefault().post(new AvatarUpdatedEvent());
								}
								ToastUtils.textToast(App.getInstance(),R.string.Photo_has_been_moved_to_private_album_success, Toast.LENGTH_LONG);
								break;
							case PRIVATE_PHOTO://move to public
								App.getUser_2().getComplete_profile_info().getPictures().add(pictureBean);
								App.getUser_2().getComplete_profile_info().getPrivate_pictures().remove(pictureBean);
								App.saveUser();
								if(App.getUser_2().getComplete_profile_info().getPictures().size()==1) {//the public album's first photo had been changed, we should update heads icon
									EventBus.getDefault().post(new AvatarUpdatedEvent());
								}
								ToastUtils.textToast(App.getInstance(),R.string.Photo_has_been_moved_to_public_album_success, Toast.LENGTH_LONG);
								break;
							case LUXURY_PHOTO://move to public
								App.getUser_2().getComplete_profile_info().getPictures().add(pictureBean);
								((LinkedList) App.getUser_2().getComplete_profile_info().getExtra_pictures().get("9")).remove(pictureBean);
								App.saveUser();
								if(App.getUser_2().getComplete_profile_info().getPictures().size()==1) {//the public album's first photo had been changed, we should update heads icon
									EventBus.getDefault().post(new AvatarUpdatedEvent());
								}
								ToastUtils.textToast(App.getInstance(),R.string.Photo_has_been_moved_to_public_album_success, Toast.LENGTH_LONG);
								break;
						}


						// The refresh below reads pictureBeans. Its size reflects the move only if
						// it is the same list object the profile getters return.
						EventBus.getDefault().post(new PhotoUpdateEvent());
						galleryFullScreenAdapter.notifyDataSetChanged();
						indicator.setText(index + 1 + "/" + pictureBeans.size());
						if (onItemRemoveListener != null)
							onItemRemoveListener.onItemRemoved(index);
						// Clamps index and shows the now-current description, or closes the dialog
						// if the album is empty.
						if(pictureBeans.size()>0){
							//显示照片描述
							if(index>=pictureBeans.size()){
								index=pictureBeans.size()-1;
							}
							String pic_des = pictureBeans.get(index).getDesc();
							photo_description_edit.setText(pic_des);
							if(TextUtils.isEmpty(photo_description_edit.getText())){
								rl_descriptionback.setVisibility(View.GONE);
							}else{
								rl_descriptionback.setVisibility(View.VISIBLE);
							}
						}else{
							dismiss();
						}

					}

					@Override
					public void onFinish(Call<BaseBean> call) {
						super.onFinish(call);
						progressDialog.dismiss();
					}

					@Override
					public void onError(BaseBean errorBaseBean) {
						// The server's message is shown only when it is non-empty; otherwise the
						// failure is silent.
						if(!TextUtils.isEmpty(errorBaseBean.getErrmsg()))
							ToastUtils.textToast(errorBaseBean.getErrmsg());
					}
				});
			}
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onDetach() {
		// Drops the listener and cancels every pending request before detaching, so no callback
		// reaches the listener afterwards.
		if(onItemRemoveListener!=null)onItemRemoveListener=null;
		if(call!=null)call.cancel();
		if(call1!=null)call1.cancel();
		if(call2!=null)call2.cancel();
		if(call3!=null)call3.cancel();
		if(call4!=null)call4.cancel();
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		if(onItemRemoveListener!=null)onItemRemoveListener=null;
		super.onDestroy();
	}

	/**
	 * Implemented by the host screen to learn which position changed.
	 */
	public interface OnItemRemoveListener{
		public void onItemRemoved(int index);
	}
}
