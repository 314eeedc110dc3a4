/*
 * Lets the user get a photo from the camera, the system picker or the FbOauthActivity and
 * InstagramWebOauth screens, then crops it or compresses it and passes the bitmap on. initUI reads
 * the launch extras, and onResume starts the chosen source once. The result comes back through
 * onActivityResult or FbAndInsImageEvent and goes to startCrop or LubanCompress, then onCropClick
 * or doNextWithNoCropped. From there it ends in an EventBus event, the EditPhotoDialog, or
 * uploadPhoto, which updates the cached user profile and finishes. photoUploadType is read in most
 * steps and picks the branch; types 25, 9 and 89 skip cropping.
 */
package com.norrovel.dating.lib.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.LifeCycleHander;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ErrorBean;
import com.norrovel.dating.lib.bean.PicturesBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.EditPhotoDialog;
import com.norrovel.dating.lib.dialog.SelectPhotoDialog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.BlogDeletePhotoEvent;
import com.norrovel.dating.lib.event.CropedServiceEvent;
import com.norrovel.dating.lib.event.FbAndInsCloseActivityEvent;
import com.norrovel.dating.lib.event.FbAndInsImageEvent;
import com.norrovel.dating.lib.event.MomentsPublishEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.SelectPhotoSkipEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;

import me.nereo.multi_image_selector.MultiImageSelectorFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@BindLayoutById(layoutId = "activity_image_selector")
public class ImageSelectorActivity extends ToolbarActivity implements MultiImageSelectorFragment.Callback, EditPhotoDialog.EditPhotoDialogCallBack,
		SelectPhotoDialog.OnItemListener {
	/**
	 * Request code for the camera intent; onActivityResult sends any code other than this one and
	 * the picker's to its last branch.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PICK = 101;

	/** optional boolean */
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	/** MODE_SINGLE or MODE_MULTI */
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	/** optional int */
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	/** optional StringArrayList */
	public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
	/** Result StringArrayList */
	public static final String EXTRA_RESULT = "select_result";

	/** single selection mode */
	public static final int MODE_SINGLE = 0;
	/** multi selection mode */
	public static final int MODE_MULTI = 1;

	public static final String EXTRA_IS_DIALOG_IMAGE = "IS_DIALOG_IMAGE___";

	/**
	 * Int extra copied into showCameraIntent: 1 opens the camera, 0 the picker, 3 FbOauthActivity,
	 * 2 InstagramWebOauth, and any other value shows a SelectPhotoDialog.
	 */
	public static final String EXTRA_SHOW_CAMERA_INTENT = "show_camera_intent";

	public static final String PHOTO_COMMAND_CHOICE = "ImageSelectorCHOICE";

	public static final String PHOTO_COMMAND_REQUEST_CODE = "ImageSelectorRequestCode";

	/**
	 * Int extra, default 1, stored in photoUploadType; it picks crop versus compression, the
	 * dialog variant, the event sent and the profile list that is updated.
	 */
	public static final String EXTRA_UPLOAD_PHOTO_TYPE = "ImageSelectorCallFrom";
	public static final String EXTRA_CAN_DELETE_PHOTO = "extra_can_delete_photo";
	public static final String EXTRA_CAN_EDIT_PHOTO = "extra_can_edit_photo";

	/**
	 * When true, a cropped or compressed bitmap goes straight to uploadWithoutEdit instead of
	 * opening EditPhotoDialog.
	 */
	public static final String UPLOAD_PHOTO_WITHOUT_DESC = "UploadPhotoWithoutDesc";

	/**
	 * String extra; the value "moment" changes the dialog's save label and makes onEditCompleted
	 * post a MomentsPublishEvent instead of uploading.
	 */
	public static final String UPLOAD_PHOTO_FROM = "UploadPhotoFrom";
	/**
	 * When true, initUI opens the edit dialog at once with no bitmap, and onResume starts no photo
	 * source.
	 */
	public static final String EXTRA_IS_PUBLISH_MOMENTS_STATUS = "is_publish_moments_status";

	/**
	 * Read from the extra "phtot_upload_from_addphotoactivity"; it picks the ApprovalEvent tag
	 * posted after an upload.
	 */
	private boolean is_from_addphotoactivity;

	private boolean noNeedDesc;

	private ArrayList<String> resultList = new ArrayList<String>();
	/**
	 * True after takePic and false after showPicPicer, so repick and the alert dialogs reopen the
	 * same source; finish and consumeCamera reset it.
	 */
	private boolean isOnCamera = false;
	@BindViewById(id = "activity_image_selector_container") private FrameLayout activity_image_selector_container;
	@BindViewById(id = "tv_choosetitle") private TextView tv_choosetitle = null;

	@BindViewById(id = "crop_root_view") private ViewGroup mCropRootView = null;
	@BindViewById(id = "crop_image_view") private CropImageView mCropImageView = null;
	private View mTitleContainer = null;
	private int mDefaultCount;
	/**
	 * Copied into PhotoUploadSuccessEvent so the receiver can match the result to its request; -1
	 * when the extra is absent.
	 */
	private long mRequestCode = 0;
	private boolean canDeletePhoto = false;
	Bundle fromBundle = null;
	private CustomProgressDialog mLoadingDialog = null;
	private EditPhotoDialog mEditPhotoDialog = null;
	private Uri fileUri = null;
	private int photoUploadType;
	private String mUploadPhotoFrom;
	/**
	 * -1 until initUI runs; Integer.MIN_VALUE means the source has already been started, so later
	 * onResume calls do nothing.
	 */
	private int showCameraIntent = -1;
	/**
	 * Read from "EXTRA_FROM_ME" and passed through unchanged into MomentsPublishEvent.
	 */
	private int momenttag = 0;
	/**
	 * Set each time an external activity is started for a photo; onSaveInstanceState uses it to
	 * tag the saved state.
	 */
	private boolean isCallSystem = false;

	private boolean isPublishMomentsStatus = false;
	private boolean canEditPhoto = false;
	private boolean isDialogImage = false;
	/**
	 * Read from "EXTRA_MOMENTS_OUT"; any nonzero value makes types 25 and 9 dismiss the edit
	 * dialog and close the way other types do.
	 */
	private int MomentsOutTag = 0;
	private SnackTopPopup popupFacebookMesage;
	/**
	 * Written by the download thread in eventFbAndInsImageEvent and read on the handler's thread
	 * once the empty message arrives.
	 */
	Bitmap mBitmap = null;

	/**
	 * Dismissing the error popup runs judgeClose, so the activity may close when the popup goes
	 * away.
	 */
	private PopupWindow.OnDismissListener facebookPopDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			judgeClose();
		}
	};
	/**
	 * Created while the activity is constructed, so it runs on that thread's looper; each message
	 * only signals that mBitmap is ready.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			doNextWithNoCropped(mBitmap);
			super.handleMessage(msg);
		};
	};
	/**
	 * Set only by startCrop(File) when a bitmap reaches the crop view; with canEditPhoto it makes
	 * the home button repick instead of navigating up.
	 */
	private boolean isCropPhoto = false;
	
	/** Create a file Uri for saving an image */
	private static Uri getOutputMediaFileUri() {
		return Uri.fromFile(getOutputMediaFile());
	}

	/** Create a File for saving an image */
	private static File getOutputMediaFile() {
		// The directory is made on first use; if mkdirs fails the method returns null.
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyMasonCameraApp");

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}

		// Create a media file name
		File mediaFile;
		// The file name is fixed, so each capture overwrites the same file and
		// onRestoreInstanceState can rebuild the same Uri after the process is recreated.
		mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_MASON_COM_" + 198617 + ".jpg");

		return mediaFile;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The first branch repicks while cropping. If an edit dialog exists, the crop UI is hidden
		// and the dialog shown again, and true is returned without calling super.
		boolean b = true;
		if (item.getItemId() == android.R.id.home && isCropPhoto && canEditPhoto) {
			repickedImage();
			isCropPhoto = false;
		} else {
			if (mEditPhotoDialog == null) {
				b = super.onOptionsItemSelected(item);
			} else {
				mTitleContainer.setVisibility(View.GONE);
				mCropRootView.setVisibility(View.GONE);
				mEditPhotoDialog.show();
			}
		}
		return b;
	}

	private void takePic() {
		// Both flags are set before the camera starts, so onSaveInstanceState and a later repick
		// see the camera as the source.
		isCallSystem = true;
		isOnCamera = true;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// create a file to save the image
		fileUri = getOutputMediaFileUri();

		// The camera writes the full image to fileUri; onActivityResult reads that Uri and never
		// uses the returned intent's data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		this.startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	private void showFbPic() {
		Intent mIntent = new Intent(this, FbOauthActivity.class);
		mIntent.putExtras(fromBundle);
		this.startActivity(mIntent);
		// The loading dialog is shown only for types other than 25, 9 and 89; closeLoadingDialog
		// removes it when an upload call ends.
		if (photoUploadType != 25 && photoUploadType != 9 && photoUploadType != 89) {
			mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
			mLoadingDialog.show();
		}

	}

	private void showInsPic() {
		Intent mIntent = new Intent(this, InstagramWebOauth.class);
		mIntent.putExtras(fromBundle);
		this.startActivity(mIntent);
	}

	private void showPicPicer() {
		isOnCamera = false;
		isCallSystem = true;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Stops the lock page from appearing while the picker is in front; onActivityResult turns
		// it back on 350 ms after any result.
		LifeCycleHander.allowShowLockPage = false;
		this.startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PICK);
	}

	private void showSelectDialog() {
		SelectPhotoDialog dialog = null;
		// Dialog images use the (context, false, true) variant; other types 1 and 2 also get a tip
		// title.
		if (isDialogImage) {
			dialog = new SelectPhotoDialog(this, false, true);
		} else {
			dialog = new SelectPhotoDialog(this);
			if (photoUploadType == 1 || photoUploadType == 2) {
				dialog.setTitle(getString(R.string.public_photo_Select_photo_tips));
			}
		}
		dialog.setItemListener(this);
		dialog.show();

	}

	private void showSelectDialogWithDelete() {
		SelectPhotoDialog dialog = new SelectPhotoDialog(this, R.style.popup_dialog, true);
		dialog.setItemListener(this);
		dialog.show();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The key is written only after an external activity was started, so a normal recreation
		// does not look like a return from the camera.
		if (isCallSystem) {
			outState.putString("photo", "ImageSelectorActivity");
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// On a return from the camera or picker after recreation, fileUri is rebuilt from the
		// fixed path. showCameraIntent is set so onResume starts nothing. The bundle is cleared
		// before super, so super receives it empty.
		if (savedInstanceState != null && savedInstanceState.containsKey("photo")) {
			fileUri = getOutputMediaFileUri();
			showCameraIntent = Integer.MIN_VALUE;
			isCallSystem = true;
			savedInstanceState.clear();
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// && binds tighter than ||, so the dialog stays open only for type 25 or 9 with
		// MomentsOutTag 0. For example, type 1 dismisses it, and type 9 with MomentsOutTag 2
		// dismisses it too.
		if (mEditPhotoDialog != null && (photoUploadType != 25 && photoUploadType != 9 || MomentsOutTag != 0)) {
			mEditPhotoDialog.dismiss();
		}
		// A cancel first runs judgeClose, which may finish; the request-specific branches below
		// still run afterwards.
		if (resultCode == RESULT_CANCELED) {
			judgeClose();
		}

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				LifeCycleHander.allowShowLockPage = true;
			}
		}, 350);

		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PICK) {
			isCallSystem = true;
			if (resultCode == RESULT_OK) {
				// Image picked from the gallery
				Uri fullPhotoUri = data.getData();
				// Types other than 25, 9 and 89 go to the crop view; those three are size-checked
				// and compressed without cropping.
				if (photoUploadType != 25 && photoUploadType != 9 && photoUploadType != 89) {

					startCrop(fullPhotoUri);
				} else {
					try {
						// Types 25 and 9 need a decoded image of at least 300 px on each side; a
						// 400x250 image fails on height and brings up the repick alert.
						if (photoUploadType == 25 || photoUploadType == 9) {
							Bitmap b = BitmapUtil.scaleImage(this, fullPhotoUri, null);
							if (b == null || b.getWidth() < 300 || b.getHeight() < 300) {
								showAlertDialog();
								return;
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						// If decoding fails, the user is told the photo is missing; the activity
						// finishes or the edit dialog comes back with the keyboard, depending on
						// whether a dialog exists.
						ToastUtils.textToast(R.string.image_selector_not_exist);
						if (mEditPhotoDialog == null) {
							if (photoUploadType != 25) {
								finish();
							}
						} else {
							if (!mEditPhotoDialog.isShowing()) {
								mEditPhotoDialog.show();
							}
							showSoftKeyBoard();
						}
						judgeClose();
					}

					LubanCompress(fullPhotoUri);

				}
			} else if (resultCode == RESULT_CANCELED) {
				// User cancelled the picking
				if (mEditPhotoDialog == null) {
					// With no edit dialog, a cancelled pick finishes the activity unless the type
					// is 25; with a dialog, the dialog comes back with the keyboard.
					if (photoUploadType != 25) {
						finish();
					}
				} else {
					if (!mEditPhotoDialog.isShowing()) {
						mEditPhotoDialog.show();
					}
					showSoftKeyBoard();
				}

			} else {
				// Picking failed
				if (photoUploadType != 25) {
					finish();
				}
			}

		} else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			isCallSystem = true;
			if (resultCode == RESULT_OK) {
				// Image captured and saved to fileUri specified in the Intent
				if (fileUri == null) {
					fileUri = getOutputMediaFileUri();
				}

				if (photoUploadType != 25 && photoUploadType != 9 && photoUploadType != 89) {
					// Camera shots are cropped from the file path because fileUri is a file Uri,
					// not a content Uri.
					startCrop(new File(fileUri.getPath()));
				} else {
					try {
						if (photoUploadType == 25 || photoUploadType == 9) {
							Bitmap b = BitmapUtil.scaleImage(this, fileUri, null);
							if (b == null || b.getWidth() < 300 || b.getHeight() < 300) {
								showAlertDialog();
								return;
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					LubanCompress(fileUri);

				}
			}

		} else {
			// For any other request code, the activity finishes without canEditPhoto; with
			// canEditPhoto the edit dialog is shown again, and the keyboard too when the result
			// was a cancel.
			if (resultCode == RESULT_CANCELED) {
				if (!canEditPhoto) {
					finish();
				} else {
					if (mEditPhotoDialog != null) {
						if (!mEditPhotoDialog.isShowing()) {
							mEditPhotoDialog.show();
						}
						showSoftKeyBoard();
					}
				}
			} else {
				if (!canEditPhoto) {
					finish();
				} else {
					if (mEditPhotoDialog != null) {
						if (!mEditPhotoDialog.isShowing()) {
							mEditPhotoDialog.show();
						}
					}
				}
			}
		}
	}

	/**
	 * The Uri is turned into a file path and compressed by Luban at THIRD_GEAR; the compressed
	 * file is decoded and passed to doNextWithNoCropped. A null path makes new File throw, which
	 * the outer catch turns into the missing-photo dialog.
	 */
	private void LubanCompress(Uri fullPhotoUri) {
		try {
			Luban.get(this).load(new File(BitmapUtil.getPath(mContext, fullPhotoUri))).putGear(Luban.THIRD_GEAR).setCompressListener(new OnCompressListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onError(Throwable e) {
					e.printStackTrace();
					showPhotoNotExistDialog();
				}

				@Override
				public void onSuccess(File file) {
					try {
						Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
						doNextWithNoCropped(bitmap);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}).launch();
		} catch (Exception e) {
			e.printStackTrace();
			showPhotoNotExistDialog();
		}
	}

	/**
	 * The 300 ms delay lets the dialog window appear before the keyboard is asked for; a dialog
	 * cleared in the meantime is skipped.
	 */
	private void showSoftKeyBoard() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mEditPhotoDialog != null) {
					ScreenUtils.showSoftKeyboard(mEditPhotoDialog.getContext());
				}
			}
		}, 300);
	}

	@Override
	protected void initUI() {
		// Registering here lets the photo, upload and close events below reach this activity.
		EventUtils.registerEventBus(this);
		mTitleContainer = findViewById(R.id.tool_bar_container);
		mTitleContainer.setVisibility(View.GONE);
		// The window is transparent, so only the dialogs and the crop view are seen over the
		// previous screen.
		getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_background)));
		Intent intent = getIntent();
		fromBundle = intent.getExtras();
		// The launch intent must carry extras; fromBundle is used without a null check here and in
		// showFbPic and showInsPic.
		MomentsOutTag = fromBundle.getInt("EXTRA_MOMENTS_OUT", 0);
		momenttag = fromBundle.getInt("EXTRA_FROM_ME", 0);
		mDefaultCount = fromBundle.getInt(EXTRA_SELECT_COUNT, 1);
		int mode = fromBundle.getInt(EXTRA_SELECT_MODE, MODE_SINGLE);

		if (mode == MODE_MULTI && intent.hasExtra(EXTRA_DEFAULT_SELECTED_LIST)) {
			// The preselected list is taken only in multi mode and only when the extra is present;
			// otherwise the empty list stays.
			resultList = fromBundle.getStringArrayList(EXTRA_DEFAULT_SELECTED_LIST);
		}
		photoUploadType = fromBundle.getInt(EXTRA_UPLOAD_PHOTO_TYPE, 1);
		canDeletePhoto = fromBundle.getBoolean(EXTRA_CAN_DELETE_PHOTO, false);
		mRequestCode = fromBundle.getLong(PHOTO_COMMAND_REQUEST_CODE, -1);
		showCameraIntent = fromBundle.getInt(EXTRA_SHOW_CAMERA_INTENT, -1);
		isDialogImage = fromBundle.getBoolean(EXTRA_IS_DIALOG_IMAGE, false);
		canEditPhoto = fromBundle.getBoolean(EXTRA_CAN_EDIT_PHOTO, false);
		noNeedDesc = fromBundle.getBoolean(UPLOAD_PHOTO_WITHOUT_DESC, false);
		mUploadPhotoFrom = fromBundle.getString(UPLOAD_PHOTO_FROM, "");
		is_from_addphotoactivity = fromBundle.getBoolean("phtot_upload_from_addphotoactivity", false);
		isPublishMomentsStatus = fromBundle.getBoolean(EXTRA_IS_PUBLISH_MOMENTS_STATUS, false);
		if (isPublishMomentsStatus) {
			showEditPhotoDialog(null);
		}
	}

	@Subscribe
	public void eventFbAndInsImageEvent(final FbAndInsImageEvent event) {
		if (photoUploadType != 25 && photoUploadType != 9 && photoUploadType != 89) {
			startCrop(Uri.parse(event.mUrl));
		} else {

			new Thread(new Runnable() {

				@Override
				public void run() {
					mBitmap = getBitmap(event.mUrl);
					handler.sendMessage(new Message());
				}
			}).start();

		}
	}

	@Subscribe
	public void eventPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
		finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventFbAndInsCloseActivityEvent(final FbAndInsCloseActivityEvent event) {
		if (event.ErrorCode == 404) {
			popupFacebookMesage = new SnackTopPopup(this, getString(R.string.no_found_facebook));
			if (mEditPhotoDialog != null && mEditPhotoDialog.isShowing()) {
				View dialogHeader = mEditPhotoDialog.getDialogHeader();
				if (dialogHeader != null) {
					popupFacebookMesage.showAsDropDown(mEditPhotoDialog.getDialogHeader());
				}
			}
			popupFacebookMesage.setOnDismissListener(facebookPopDismissListener);
			popupFacebookMesage.showAsDropDown(mToolbar);

		} else if (event.ErrorCode == 4040) {
			popupFacebookMesage = new SnackTopPopup(this, getString(R.string.no_found_instagram));
			if (mEditPhotoDialog != null && mEditPhotoDialog.isShowing()) {
				View dialogHeader = mEditPhotoDialog.getDialogHeader();
				if (dialogHeader != null) {
					popupFacebookMesage.showAsDropDown(mEditPhotoDialog.getDialogHeader());
				}
			}
			popupFacebookMesage.setOnDismissListener(facebookPopDismissListener);
			popupFacebookMesage.showAsDropDown(mToolbar);

		} else
			judgeClose();
	}

	/**
	 * Blocking network call, so it runs off the main thread. The content length is used as the
	 * buffer size; a length of -1 or 0 makes BufferedInputStream throw, and like any other
	 * exception this returns null.
	 */
	public Bitmap getBitmap(String url) {
		Bitmap bm = null;
		try {
			URL iconUrl = new URL(url);
			URLConnection conn = iconUrl.openConnection();
			HttpURLConnection http = (HttpURLConnection) conn;

			int length = http.getContentLength();

			conn.connect();
			// 获得图像的输入流
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is, length);
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();// 关闭流
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}

	@Override
	public void onItemClicked(Dialog dialog, int item) {
		SelectPhotoDialog spd = (SelectPhotoDialog) dialog;
		switch (item) {
		case 0:
			spd.cancelOnlyDialog();
			takePic();

			break;
		case 1:
			spd.cancelOnlyDialog();
			showPicPicer();

			break;
		case 3:
			EventBus.getDefault().post(new BlogDeletePhotoEvent());
			dialog.cancel();
			break;
		case 4:
			EventBus.getDefault().post(new SelectPhotoSkipEvent());
			dialog.cancel();
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * Finds the scaled length of the side that fits the screen and caps the minimum crop edge at
	 * 300. On a 1080-wide screen, a 2000x300 bitmap takes the second branch: 300*1080/2000 = 162,
	 * so the minimum is 162. Large images give more than 300, so they keep 300.
	 */
	private void setCropLength(Bitmap bitmap) {
		int cropLength = 300;
		int width = ScreenUtils.getScreenWidth(this);
		int height = ScreenUtils.getScreenHeight(this);
		int length = 0;
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		if (bitmapWidth >= width && bitmapHeight >= height) {
			if (bitmapWidth - width >= bitmapHeight - height) {
				length = bitmapHeight * width / bitmapWidth;
			} else {
				length = bitmapWidth * height / bitmapHeight;
			}
		} else if (bitmapWidth >= width && bitmapHeight < height) {
			length = bitmapHeight * width / bitmapWidth;
		} else if (bitmapWidth < width && bitmapHeight >= height) {
			length = bitmapWidth * height / bitmapHeight;
		} else {// 全都小于
			if (width - bitmapWidth >= height - bitmapHeight) {
				length = bitmapWidth * height / bitmapHeight;
			} else {
				length = bitmapHeight * width / bitmapWidth;
			}
		}
		cropLength = (int) Math.min(cropLength, length);

		mCropImageView.setMiniCropLength(cropLength);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each branch sets Integer.MIN_VALUE before starting its source, so returning from that
		// activity triggers onResume again without starting it twice.
		if (showCameraIntent == 1) {
			showCameraIntent = Integer.MIN_VALUE;
			takePic();
		} else if (showCameraIntent == 0) {
			showCameraIntent = Integer.MIN_VALUE;
			showPicPicer();
		} else if (showCameraIntent == 3) {
			showCameraIntent = Integer.MIN_VALUE;
			showFbPic();
		} else if (showCameraIntent == 2) {
			showCameraIntent = Integer.MIN_VALUE;
			showInsPic();
		} else if (showCameraIntent == Integer.MIN_VALUE || isPublishMomentsStatus) {

		} else {
			showCameraIntent = Integer.MIN_VALUE;
			// The default -1 also ends up here, so a plain launch shows the selection dialog, with
			// a delete option when canDeletePhoto is set.
			if (canDeletePhoto) {
				showSelectDialogWithDelete();
			} else {
				showSelectDialog();
			}
		}
	}

	@Override
	protected void onPause() {
		if (mEditPhotoDialog != null) {
			// Hides the keyboard before the camera, picker or another screen covers the dialog.
			mEditPhotoDialog.closeKeyBoard();
		}
		super.onPause();
	}

	@Override
	public void onSingleImageSelected(String path) {
		startCrop(new File(path));
	}

	@Override
	public void onImageSelected(String path) {
	}

	@Override
	public void onImageUnselected(String path) {
	}

	@Override
	public void onCameraShot(File file) {
		startCrop(file);
	}

	/**
	 * Returns isCallSystem, which tells whether an external photo activity was started, not the
	 * isOnCamera field.
	 */
	public boolean isOnCamera() {
		return isCallSystem;
	}

	/**
	 * Clearing the flag makes the next repick or alert retry open the picker instead of the
	 * camera.
	 */
	public void consumeCamera() {
		isOnCamera = false;
	}

	private void startHandleBitmap(Bitmap b) {
		// The toolbar container is shown so the home button can repick or go back; the choose
		// title appears only for type 1.
		mTitleContainer.setVisibility(View.VISIBLE);
		setCropLength(b);
		mCropRootView.setVisibility(View.VISIBLE);
		if (photoUploadType == 1) {
			tv_choosetitle.setVisibility(View.VISIBLE);
		} else {
			tv_choosetitle.setVisibility(View.GONE);
		}
		mCropImageView.setImageBitmap(b);
	}

	/**
	 * OK reopens the last source through isOnCamera; back closes the alert and finishes the
	 * activity.
	 */
	private void showAlertDialog() {
		final CustomAlertDialog dialog = new CustomAlertDialog(this);
		dialog.builder().setMsg(R.string.image_selector_small).setPositiveButton(R.string.OK, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (isOnCamera) {

					takePic();
				} else {
					showPicPicer();
				}
			}
		}).setOnPressBackListener(new CustomAlertDialog.OnPressBackListener() {

			@Override
			public void onBack(Dialog cancelDialog) {
				dialog.dismiss();
				finish();
			}
		}).show();
	}

	private void startCrop(File photoFile) {
		try {
			// Decoded through the file argument, with the Uri null; images under 300 px on either
			// side get the too-small alert instead of the crop view.
			Bitmap b = BitmapUtil.scaleImage(this, null, photoFile);
			if (b != null && b.getWidth() >= 300 && b.getHeight() >= 300) {
				isCropPhoto = true;
				startHandleBitmap(b);
			} else {
				showAlertDialog();
			}
		} catch (IOException e) {
			isCropPhoto = false;
			mTitleContainer.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	private void startCrop(Uri photoUri) {
		// An empty path or a missing file shows the missing-photo dialog. This overload never sets
		// isCropPhoto, so the home button then takes the edit-dialog or default branch.
		String path = BitmapUtil.getPath(mContext, photoUri);
		if (TextUtils.isEmpty(path)) {
			showPhotoNotExistDialog();
		} else {
			File photo = new File(path);
			if (!photo.exists()) {
				showPhotoNotExistDialog();
			} else {
				try {
					mTitleContainer.setVisibility(View.GONE);
					Bitmap b = BitmapUtil.scaleImage(this, photoUri, null);
					if (b != null && b.getWidth() >= 300 && b.getHeight() >= 300) {
						startHandleBitmap(b);
					} else {
						showAlertDialog();
					}
				} catch (IOException e) {
					mTitleContainer.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}
		}
	}

	private void showPhotoNotExistDialog() {
		// Cancelable, so the user can dismiss it without choosing; OK retries the last source and
		// back finishes.
		new CustomAlertDialog(this).builder().setMsg(R.string.image_selector_not_exist).setPositiveButton(R.string.OK, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOnCamera) {

					takePic();
				} else {
					showPicPicer();
				}
			}
		}).setOnPressBackListener(new CustomAlertDialog.OnPressBackListener() {

			@Override
			public void onBack(Dialog cancelDialog) {
				finish();
			}
		}).setCancelable(true).show();
	}

	@OnClickEvent(ids = { "crop_select", "crop_repick" })
	public void onCropClick(View v) {
		isCropPhoto = false;
		if (v.getId() == R.id.crop_select) {
			// Type 89 hands the crop to CropedServiceEvent and closes. Type 100 closes, then posts
			// the crop with the request code. Other types upload directly or open the edit dialog,
			// depending on noNeedDesc.
			Bitmap bitmap = mCropImageView.getCroppedImage();

			if (photoUploadType == 89) {
				CropedServiceEvent event = new CropedServiceEvent();
				event.code = 89;
				event.cropedBitmap = bitmap;
				event.isActivity = false;
				EventUtils.post(event);
				finish();
			} else if (photoUploadType == 100) {
				PhotoUploadSuccessEvent event = new PhotoUploadSuccessEvent();
				event.requestCode = mRequestCode;
				event.cropedBitmap = bitmap;
				event.code = photoUploadType;
				event.uploadPhotoFrom = mUploadPhotoFrom;
				finish();
				EventUtils.post(event);
			} else {
				if (noNeedDesc) {
					uploadWithoutEdit(bitmap);
				} else {
					showEditPhotoDialog(bitmap);
				}
			}

		} else if (v.getId() == R.id.crop_repick) {
			repickedImage();
		}
	}

	public void setMomentsOutTag(int tag) {
		MomentsOutTag = tag;
	}

	private void showEditPhotoDialog(Bitmap bitmap) {
		// The dialog is built once and reused; the later setters run on every call, so a new
		// bitmap or a new type takes effect each time.
		if (mEditPhotoDialog == null) {
			if (photoUploadType == 1 || photoUploadType == 11) {
				mEditPhotoDialog = new EditPhotoDialog(this, this, View.GONE, View.GONE, fromBundle);
			} else if (photoUploadType == 25) {
				mEditPhotoDialog = new EditPhotoDialog(this, this, View.GONE, View.GONE, fromBundle);
			} else if (photoUploadType == 9) {
				mEditPhotoDialog = new EditPhotoDialog(this, this, View.GONE, View.VISIBLE, fromBundle);
			} else {
				mEditPhotoDialog = new EditPhotoDialog(this, this, fromBundle);
			}
		}
		mEditPhotoDialog.setUploadPhotoType(photoUploadType);
		if (mUploadPhotoFrom.equals("moment")) {
			mEditPhotoDialog.setSaveButtonText(R.string.label_post);
		}
		mEditPhotoDialog.fragmentManager = getSupportFragmentManager();
		mEditPhotoDialog.setBitmap(bitmap);
		// Description limits are 200 letters for type 9 and 2000 for type 25; other types keep the
		// dialog's own limit.
		if (photoUploadType == 9) {
			mEditPhotoDialog.setLetterMaxCount(200);
		} else if (photoUploadType == 25) {
			mEditPhotoDialog.setLetterMaxCount(2000);
		}
		mEditPhotoDialog.setCanEditPhoto(canEditPhoto);
		// Cancelling the edit dialog closes the whole activity.
		mEditPhotoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		mEditPhotoDialog.isPublishMomentsStatus(isPublishMomentsStatus);
		// Showing a dialog on a finishing activity would fail, so it is skipped then; type 25
		// without a bitmap (the moments status case) also raises the keyboard.
		if (!isFinishing()) {
			mEditPhotoDialog.show();
			if (photoUploadType == 25 && bitmap == null) {
				showSoftKeyBoard();
			}
		}
	}

	private void repickedImage() {
		if (isOnCamera) {
			takePic();
		} else {
			showPicPicer();
		}
	}

	@Override
	public void finish() {
		isOnCamera = false;
		super.finish();
	}

	@Override
	protected void initTopBar() {
		// The toolbar starts hidden; startHandleBitmap shows its container once there is an image
		// to crop.
		mToolbar.setNavigationIcon(R.drawable.back_button);
		mToolbar.setTitle(com.norrovel.dating.lib.R.string.Choose_Preview);
		mToolbar.setVisibility(View.GONE);
	}

	/** 关闭加载框 */
	private void closeLoadingDialog() {
		// The reference is cleared, so a later call does nothing until a new loading dialog is
		// made.
		if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
			mLoadingDialog.cancel();
			mLoadingDialog = null;
		}
	}

	/**
	 * Held so onDestroy can cancel an upload that is still running.
	 */
	Call call1;

	/**
	 * On success the dialog and crop views are torn down and the cached profile is updated. By
	 * code: 2 inserts the picture at index 0, 1 uses addPicturesStackFromMain, 9 puts it first in
	 * the "9" extra list, and 11 first in the private pictures. The user is then saved, the events
	 * are posted and the activity finishes.
	 */
	private void uploadPhoto(final int photoUploadType, final String about, final Bitmap bitmap, @Nullable String categaryLuxure) {
		final Bitmap sendBitmap = bitmap;
		call1 = RestClient.uploadPhoto(photoUploadType, about, bitmap, categaryLuxure);
		call1.enqueue(new CustomCallBack<PicturesBean>() {

			@Override
			public void onSuccess(Call<PicturesBean> call, PicturesBean picturesBean) {
				mTitleContainer.setVisibility(View.GONE);
				if (mEditPhotoDialog != null) {
					mEditPhotoDialog.cancel();
					mEditPhotoDialog = null;
				}
				ViewGroup viewGroup = ((ViewGroup) mCropImageView.getParent());
				// The crop view is removed and dropped here because the activity finishes at the
				// end of this callback.
				viewGroup.removeAllViews();
				mCropImageView = null;

				PhotoUploadSuccessEvent event = new PhotoUploadSuccessEvent();
				event.requestCode = mRequestCode;
				event.cropedBitmap = sendBitmap;
				event.picturesBean = picturesBean;
				event.code = photoUploadType;
				event.uploadPhotoFrom = mUploadPhotoFrom;
				UserProfileBean userProfileBean = getUser_2().getComplete_profile_info();
				// A missing profile is created and attached first so the list updates below have
				// something to add to.
				if (userProfileBean == null) {
					userProfileBean = new UserProfileBean();
					getUser_2().setComplete_profile_info(userProfileBean);
				}
				if (event.code == 2) {
					getUser_2().getComplete_profile_info().addPictures(0, event.picturesBean.getPicture());
				} else if (event.code == 1) {
					getUser_2().getComplete_profile_info().addPicturesStackFromMain(event.picturesBean.getPicture());
				} else if (event.code == 9) {
					((LinkedList) userProfileBean.getExtra_pictures().get("9")).add(0, event.picturesBean.getPicture());
				} else if (event.code == 11) {
					userProfileBean.getPrivate_pictures().add(0, event.picturesBean.getPicture());
				}

				saveUser();
				EventUtils.post(event);
				// Approval is requested for every type except 25 and 89, tagged by where the
				// upload started.
				if (event.code != 25 && event.code != 89) {
					ApprovalEvent approvalEvent = new ApprovalEvent();
					if (is_from_addphotoactivity) {
						approvalEvent.setApprovalTag(ApprovalEvent.AddPotoActivityApproval);
					} else {
						approvalEvent.setApprovalTag(ApprovalEvent.MainActivityApproval);
					}
					EventUtils.post(approvalEvent);
				}
				// The avatar changes for type 2, or for type 1 when the new picture is the only
				// one; for example, a list of size 1 after adding means this was the first photo.
				if (photoUploadType == 2 || (photoUploadType == 1
						&& (getUser_2().getComplete_profile_info().getPictures() != null&&getUser_2().getComplete_profile_info().getPictures() != null)
								&&getUser_2().getComplete_profile_info().getPictures().size() == 1)) {
					EventUtils.post(new AvatarUpdatedEvent());
				}
				finish();

			}

			@Override
			public void onFinish(Call<PicturesBean> call) {
				// Runs after success and after failure, so the loading dialog closes either way.
				super.onFinish(call);
				closeLoadingDialog();
			}

			@Override
			public void onFailure(Call<PicturesBean> call, Throwable t) {
				super.onFailure(call, t);
				ToastUtils.textToast(R.string.network_unavailable);
			}

			@Override
			public void onError(BaseBean errorBean) {
				// A non-empty errmsg wins; otherwise the first entry of errs is shown, or the
				// generic request-failed text when errs is empty.
				if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
					ToastUtils.textToast(App.getInstance(), errorBean.getErrmsg());
				} else if (errorBean.getErrs() == null) {
					ToastUtils.textToast(App.getInstance(), errorBean.getErrmsg());
				} else {
					if (errorBean.getErrs().size() > 0) {
						ToastUtils.textToast(App.getInstance(), ((ErrorBean) errorBean.getErrs().get(0)).getErrmsg());
					} else {
						ToastUtils.textToast(App.getInstance(), R.string.request_failed);
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling the pending upload keeps its callback from touching views after the activity
		// is gone; the dialog is dismissed for the same reason.
		if (call1 != null) {
			call1.cancel();
		}
		if (mEditPhotoDialog != null) {
			mEditPhotoDialog.dismiss();
			mEditPhotoDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void onEditCompleted(Dialog dialog, String about) {
		EditPhotoDialog editPhotoDialog = (EditPhotoDialog) dialog;
		String luxuryCategory = editPhotoDialog.activityCategory;
		// Moments are not uploaded here: a random UUID names the MomentsPublishEvent that carries
		// the bitmap, text and category, and the activity closes.
		if (mUploadPhotoFrom.equals("moment")) {
			UUID uuid = UUID.randomUUID();
			String uniqueId = uuid.toString();
			EventUtils.post(new MomentsPublishEvent(uniqueId, photoUploadType, editPhotoDialog.getBitmap(), about, luxuryCategory, momenttag));
			finish();
		} else {
			mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
			mLoadingDialog.show();
			uploadPhoto(photoUploadType, about, editPhotoDialog.getBitmap(), luxuryCategory);
		}
	}

	@Override
	public void onEditPhoto(int type) {
		// Uses the same dismissal rule as onActivityResult; then type 3 opens the camera, 2 the
		// picker, 1 InstagramWebOauth and 0 FbOauthActivity.
		if (photoUploadType != 25 && photoUploadType != 9 || MomentsOutTag != 0) {
			mEditPhotoDialog.dismiss();
		}
		if (type == 3) {
			takePic();
		} else if (type == 2) {
			showPicPicer();
		} else if (type == 1) {
			showInsPic();
		} else if (type == 0) {
			showFbPic();
		}
	}

	public void uploadWithoutEdit(final Bitmap bitmap) {
		mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
		mLoadingDialog.show();
		// The server is asked first whether another photo of this type is allowed; only the result
		// "1" leads to uploadPhoto, with an empty description and no category. With a null bitmap
		// no request is made.
		if (bitmap != null) {
			RestClient.canUploadPhoto(photoUploadType).enqueue(new CustomCallBack<ResultBean>() {

				@Override
				public void onSuccess(Call<ResultBean> call, ResultBean data) {
					if ("1".equals(data.getResult())) {
						uploadPhoto(photoUploadType, "", bitmap, null);
					} else {
						ToastUtils.textToast(App.getInstance(), R.string.image_selector_many);
						closeLoadingDialog();
					}
				}

				@Override
				public void onFailure(Call<ResultBean> call, Throwable t) {
					super.onFailure(call, t);
					closeLoadingDialog();
				}

				@Override
				public void onError(BaseBean errorBean) {
					closeLoadingDialog();
					// When there is no errs list, errmsg is shown as is; otherwise the first
					// error's message, or the generic text when the list is empty.
					if (errorBean.getErrs() == null) {
						ToastUtils.textToast(App.getInstance(), errorBean.getErrmsg());
					} else {
						if (errorBean.getErrs().size() > 0) {
							ToastUtils.textToast(App.getInstance(), ((ErrorBean) errorBean.getErrs().get(0)).getErrmsg());
						} else {
							ToastUtils.textToast(App.getInstance(), R.string.request_failed);
						}
					}
				}
			});
		}
	}

	/**
	 * Decodes twice: first only the bounds, then with a sample size based on a 480x800 target. A
	 * 1920x1080 landscape image gives (int)(1920/480) = 4, so it is decoded at 480x270. A square
	 * image matches neither branch and keeps 1. A bounds result of -1 returns null.
	 */
	public static Bitmap getBitmapFormUri(Activity activity, Uri uri) throws FileNotFoundException, IOException {
		Bitmap bitmap = null;
		InputStream input = activity.getContentResolver().openInputStream(uri);
		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;// optional
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		input.close();
		int originalWidth = onlyBoundsOptions.outWidth;
		int originalHeight = onlyBoundsOptions.outHeight;
		if (originalWidth == -1 || originalHeight == -1)
			return null;
		// 图片分辨率以480x800为标准
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (originalWidth > originalHeight && originalWidth > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (originalWidth / ww);
		} else if (originalWidth < originalHeight && originalHeight > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (originalHeight / hh);
		}
		if (be <= 0)
			be = 1;
		// 比例压缩
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = be;// 设置缩放比例
		bitmapOptions.inDither = true;// optional
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		input = activity.getContentResolver().openInputStream(uri);
		Bitmap bm = BitmapFactory.decodeStream(input, null, bitmapOptions);
		input.close();

		return compressImage(bm);// 再进行质量压缩
	}

	/**
	 * Encodes JPEG at quality 100, then re-encodes while the size in whole kilobytes is over 100;
	 * the first pass repeats 100, then 90, 80 and so on. 102,500 bytes / 1024 = 100, so that size
	 * stops the loop.
	 */
	public static Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset(); // 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * Shared by the compressed and downloaded paths: type 89 posts CropedServiceEvent and closes;
	 * other types follow noNeedDesc as onCropClick does.
	 */
	private void doNextWithNoCropped(Bitmap bitmap) {

		if (photoUploadType == 89) {
			CropedServiceEvent event = new CropedServiceEvent();
			event.code = 89;
			event.cropedBitmap = bitmap;
			event.isActivity = false;
			EventUtils.post(event);
			finish();
		} else {
			if (noNeedDesc) {
				uploadWithoutEdit(bitmap);
			} else {
				showEditPhotoDialog(bitmap);
			}
		}
	}

	/**
	 * The error popup is always dismissed. The activity closes unless the type is 25 or 9 with
	 * MomentsOutTag 0: type 9 with tag 0 stays open, and type 9 with tag 1 or type 1 closes.
	 */
	private void judgeClose() {
		if (popupFacebookMesage != null && popupFacebookMesage.isShowing()) {
			popupFacebookMesage.dismiss();
		}
		if (photoUploadType != 25 && photoUploadType != 9 || MomentsOutTag != 0) {
			finish();
		}
	}

}
