/*
 * Full-screen Android dialog for writing a post made of optional text and an optional photo, with
 * the user's avatar and name shown above the text field. initView binds the view fields and click
 * handlers from the inflated layout by annotation, so every view field is null until the
 * constructor finishes that step. Callers set the photo, text limit, title and upload type through
 * the public setters. Each change to text, photo or category reruns setBtnEnable, so the Done
 * button tracks what is filled in. Photo requests and the finished text leave through
 * EditPhotoDialogCallBack, while upload type and category are picked through MustacheManager
 * pickers that need the public fragmentManager set first.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.am.utility.utils.ToastHelper;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.adapter.EditPhotoSpinnerAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.SpinnerPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;
import com.githang.statusbar.StatusBarCompat;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EditPhotoDialog extends Dialog implements
        View.OnTouchListener {

    @BindViewById
    private Button btnDone;

    @BindViewById
    private TextView tvTitle;

    @BindViewById
    private EditText etDesc;

    @BindViewById
    private SimpleDraweeView ivAvatar;

    @BindViewById
    private TextView tvUserName;

    @BindViewById
    private ImageView ivPhoto;

    @BindViewById
    private TextView tvPhotoType;

    @BindViewById
    private TextView tvPhotoCategory;
    @BindViewById
    private View viewLine;

    @BindViewById(id = "sv_content")
    private ScrollView sv_content;

    @BindViewById(id = "tvPrompt")
    private TextView tvPrompt;

    @BindViewById(id = "ivEdit")
    private ImageView ivEdit;

    @BindViewById(id = "btnTakePhoto")
    private TextView btnTakePhoto;

    @BindViewById(id = "action_bar")
    private RelativeLayout action_bar;

    private Context mContext;
    /**
     * Upper bound for the description length. It stays 0 until setLetterMaxCount is called, so
     * until then the remaining-count label reads 0 minus the text length.
     */
    private int letterMaxCount = 0;
    /**
     * View visibility constant for the upload-type selector. When it is VISIBLE, doDoneAction
     * refuses to finish while uploadPhotoType is still 0.
     */
    private int mUploadVisibility = View.GONE;

    /**
     * Visibility constant for the category selector. VISIBLE also switches the hint, and in
     * initView the title, to the category wording.
     */
    private int mCategoryVisibility = View.GONE;

    @BindViewById(id = "flPhoto")
    private FrameLayout flPhoto;
    private int letterMiniCount = 1;
    /**
     * Receives photo-source requests and the finished text. The click handlers check it for null,
     * but doDoneAction calls it directly.
     */
    private EditPhotoDialogCallBack callBack;
    /**
     * Must be assigned by the owner before the type or category selectors are tapped, because both
     * pickers are shown through it.
     */
    public FragmentManager fragmentManager;
    /**
     * Drives several branches: 9 requires text, photo and category for Done, and 25 and 9 choose
     * titles and hints. It is 0 during initView, because the constructors assign it only after
     * chaining.
     */
    public int uploadPhotoType;
    /**
     * Key of the chosen category. initView sets it to "-1", which setBtnEnable and doDoneAction
     * treat like empty, meaning none chosen.
     */
    public String activityCategory = null;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Gates the ivEdit and btnTakePhoto click handlers and is set only through setCanEditPhoto.
     */
    private boolean canEditPhoto = false;
    /**
     * When true, doDoneAction shows a toast if both text and photo are empty; when false that case
     * ends silently.
     */
    private boolean isMomentsStatus;
    /**
     * Read in the btnTakePhoto handler for the ImageSelectorCallFrom key, so it must not be null
     * once photo taking is enabled.
     */
    private Bundle mBundle;

    /**
     * Base constructor that the others chain to. The status bar colour is set on the window that
     * super created, then initView inflates and binds the views, so no setter may run before this
     * returns.
     */
    public EditPhotoDialog(Context context, int theme,
                           EditPhotoDialogCallBack callBack, int uploadVisible,
                           int CategoryVisiable, Bundle bundle) {
        super(context, theme);
        setStatusBar(context);
        mBundle=bundle;
        mContext = context;
        this.callBack = callBack;
        mUploadVisibility = uploadVisible;
        mCategoryVisibility = CategoryVisiable;
        initView();
    }

    private View contentView;

    @Override
    public void setTitle(int id) {
        tvTitle.setText(id);
    }

    public void setHint(String hint) {
        etDesc.setHint(hint);
    }

    public void setHint(int id) {
        etDesc.setHint(id);
    }

    public void isPublishMomentsStatus(boolean status) {
        isMomentsStatus = status;
    }

    /**
     * Puts the text in with the cursor at its end and re-evaluates Done. content must not be null,
     * because its length is read.
     */
    public void setContent(String content) {
        etDesc.setText(content);
        etDesc.setSelection(content.length());
        setBtnEnable(content);
    }

    public void setContent(int id) {
        setContent(getContext().getString(id));
    }

    public String getContent() {
        return etDesc.getText().toString();
    }

    /**
     * Returns null when the photo view holds no drawable. Otherwise the drawable is cast to
     * BitmapDrawable, which is the type setImageBitmap installs.
     */
    public Bitmap getBitmap() {
        BitmapDrawable db = (BitmapDrawable) ivPhoto.getDrawable();
        if (db != null) {
            return db.getBitmap();
        } else {
            return null;
        }
    }

    /**
     * A non-null bitmap shows the photo frame at the screen width minus 36 dp, keeping the
     * bitmap's aspect ratio; null hides the frame and clears the image. Both paths keep
     * btnTakePhoto visible and end by rechecking Done.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            flPhoto.setVisibility(View.VISIBLE);
            btnTakePhoto.setVisibility(View.VISIBLE);

            int imageHeight = bitmap.getHeight();
            int imageWidth = bitmap.getWidth();
            FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) (ivPhoto
                    .getLayoutParams());
            mParams.width = ScreenUtils.getScreenWidth(mContext)
                    - ScreenUtils.dip2px(mContext, 36);
            // Height is scaled by the bitmap's ratio, so the bitmap width must be non-zero.
            // Example: a 1080 px screen at density 3 gives 1080 - 108 = 972 px width, and a
            // 400x300 bitmap then gets 972 * 300 / 400 = 729 px height.
            mParams.height = (int) (mParams.width * imageHeight)
                    / imageWidth;
            ivPhoto.setLayoutParams(mParams);
            ivPhoto.setImageBitmap(bitmap);


            if (mCategoryVisibility == View.VISIBLE) {
                etDesc.setHint(R.string.hint_add_description_to_luxury_show);


            } else {
                etDesc.setHint(R.string.what_happened_in_this_photo);
            }

            // new Handler() binds to the calling thread's looper, so the keyboard is hidden 50 ms
            // later on that thread, after this method has returned.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScreenUtils.hideSoftKeyboardIfShow(EditPhotoDialog.this);
                }
            }, 50);

        } else {
            flPhoto.setVisibility(View.GONE);
            btnTakePhoto.setVisibility(View.VISIBLE);
            ivPhoto.setImageBitmap(null);

            if (uploadPhotoType == 9) {
                etDesc.setHint(R.string.hint_add_description_to_luxury_show);
            } else {
                etDesc.setHint(R.string.Say_something);
            }
        }
        setBtnEnable(etDesc.getText().toString());
    }

    /**
     * Call after setUploadPhotoType, because the title swap here reads uploadPhotoType. The flag
     * also decides whether ivEdit and btnTakePhoto react to clicks.
     */
    public void setCanEditPhoto(boolean canEditPhoto) {
        this.canEditPhoto = canEditPhoto;

        if (canEditPhoto) {
            if (uploadPhotoType == 25) {
                tvTitle.setText(R.string.share_my_moments);
            }
        }
        ivEdit.setVisibility(canEditPhoto ? View.VISIBLE : View.GONE);
    }

    /**
     * Lets the description field scroll its own text. While it can scroll vertically, the parent
     * is told not to intercept the gesture, and the hold is released on ACTION_UP. Returning false
     * leaves the EditText's normal handling of the event intact.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.etDesc) {
            if (ViewUtils.canVerticalScroll(etDesc)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * Implemented by the owner. onEditPhoto receives a source code from the action sheet or the
     * popup, and onEditCompleted receives this dialog and the trimmed text.
     */
    public static interface EditPhotoDialogCallBack {
        void onEditPhoto(int type);

        void onEditCompleted(Dialog dialog, String content);
    }

    public EditPhotoDialog(Context context,
                           EditPhotoDialogCallBack callBack,Bundle bundle) {
        this(context, R.style.fullscreen_dialog, callBack, View.GONE,
                View.GONE,bundle);
    }

    /**
     * Runs the base constructor first, so initView sees uploadPhotoType 0. Only afterwards is the
     * type stored and the upload-type selector preset.
     */
    public EditPhotoDialog(Context context, EditPhotoDialogCallBack callBack,
                           int uploadVisible, int CategoryVisiable, int uploadPhotoType, Bundle bundle) {
        this(context, R.style.fullscreen_dialog, callBack, uploadVisible,
                CategoryVisiable,bundle);
        this.uploadPhotoType = uploadPhotoType;
        mBundle=bundle;


        // Type 25 preselects the first cached entry and type 9 the second, so the list needs at
        // least one or two entries, or get throws IndexOutOfBoundsException. Other types leave the
        // selector untouched.
        List<Map.Entry<String, String>> uploadTypeList = mMustacheManager
                .getActivityUploadType().getCacheDataList();



        if (uploadPhotoType == 25) {

                mMustacheManager.getActivityUploadType().selected = uploadTypeList
                        .get(0).getKey();

                tvPhotoType.setText(uploadTypeList.get(0).getValue());
                tvPhotoCategory.setVisibility(View.GONE);
                etDesc.setHint(R.string.Say_something_about_your_photo);

        } else if (uploadPhotoType == 9) {
            mMustacheManager.getActivityUploadType().selected = uploadTypeList
                    .get(1).getKey();
            tvPhotoType.setText(uploadTypeList.get(1).getValue());
            tvPhotoCategory.setVisibility(View.VISIBLE);
            etDesc.setHint(R.string.hint_add_description_to_luxury_show);
            etDesc.clearFocus();
        }
    }

    /**
     * Exposes the action bar view so callers can adjust the header.
     */
    public View getDialogHeader() {
        return action_bar;
    }

    /**
     * Runs in the constructor before the content view is set. API 23 and above uses the theme
     * toolbar colour, and older versions use black.
     */
    private void setStatusBar(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int bag_color = ViewUtils.getColor(R.color.theme_tool_bar_bg);
            StatusBarCompat.setStatusBarColor(getWindow(), bag_color, true);
        } else {
            int bag_color = ViewUtils.getColor(R.color.black);
            StatusBarCompat.setStatusBarColor(getWindow(), bag_color, true);
        }
    }

    /**
     * Types 25 and 9 change the title, and 9 also shows the divider line; any other value only
     * stores the type. The Done button is not rechecked here.
     */
    public void setUploadPhotoType(int uploadPhotoType) {
        this.uploadPhotoType = uploadPhotoType;

        if (uploadPhotoType == 25) {
            tvTitle.setText(R.string.share_my_moments);
        } else if (uploadPhotoType == 9) {
            viewLine.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.title_share_luxuries);
        }
    }

    public EditPhotoDialog(Context context,
                           EditPhotoDialogCallBack callBack, int uploadVisible,
                           int CategoryVisiable,Bundle bundle) {
        this(context, R.style.fullscreen_dialog, callBack, uploadVisible,
                CategoryVisiable,bundle);
    }

    /**
     * Order matters: injection must follow inflation and come before any use of the annotated
     * fields. setContentView then uses the same inflated view that the fields were bound from.
     */
    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_edit_photo_view, null);
        MasonViewUtils.getInstance(mContext).inject(this, contentView);
        setContentView(contentView);

        Window dialogWindow = getWindow();
        dialogWindow.getAttributes();

        // SOFT_INPUT_ADJUST_RESIZE shrinks the window when the keyboard opens instead of leaving
        // it at full size.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        tvTitle.setText(R.string.Description);
        tvPhotoType.setVisibility(mUploadVisibility);
        tvPhotoCategory.setVisibility(mCategoryVisibility);

        if (mCategoryVisibility == View.VISIBLE) {
            etDesc.setHint(R.string.hint_add_description_to_luxury_show);
            tvTitle.setText(R.string.title_share_luxuries);
        } else {
            etDesc.setHint(R.string.Say_something_about_your_photo);
        }

        // With letterMaxCount still 0, this prints 0 minus the current length.
        showLastLetters();

        // The picker manager is a shared instance, so this clears any category left selected
        // earlier, matching activityCategory being reset to "-1" below.
        mMustacheManager.getActivityPickCategory().selected = "";

        initEditPop();

        activityCategory = "-1";
        tvPhotoCategory.setText(R.string.luxury_type);

        etDesc.setOnTouchListener(this);
        // Only afterTextChanged does work: each edit re-evaluates Done with the new text.
        etDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setBtnEnable(s.toString());
            }
        });

        PhotoLoader.setMyAvatar(ivAvatar);
        tvUserName.setText(App
                .getUser_2().getUsername());
    }

    /**
     * For every type but 9, Done is enabled when the trimmed text is non-empty or a photo is
     * present. Type 9 needs both, plus a chosen category other than "-1". Example: text "  " with
     * a photo enables Done for type 25 but not for type 9. string must not be null.
     */
    private void setBtnEnable(String string) {
        if (uploadPhotoType != 9) {
            btnDone.setEnabled(!TextUtils.isEmpty(string.trim())
                    || getBitmap() != null);
        } else {
            btnDone.setEnabled(!TextUtils.isEmpty(string.trim())
                    && getBitmap() != null && !TextUtils.isEmpty(activityCategory) && !"-1".equals(activityCategory));
        }
    }

    /**
     * After the window is shown, a visible photo with type 9 takes focus off the text field. With
     * no photo, the keyboard is opened and the field focused.
     */
    @Override
    public void show() {
        super.show();
        if (flPhoto.getVisibility() == View.VISIBLE) { //有图片
            if (uploadPhotoType == 9) {  //理想秀
                etDesc.clearFocus();
            }
        } else { //没有图片
            ScreenUtils.showSoftKeyboard(mContext);
            // post waits for the scroll view's next turn on the message queue, and a further 200
            // ms pass before it scrolls to the top and focuses the text field.
            sv_content.post(new Runnable() {
                @Override
                public void run() {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sv_content.fullScroll(ScrollView.FOCUS_UP);
                            etDesc.requestFocus();
                        }
                    }, 200);

                }


            });
        }
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Shows remaining characters as max minus curLen; for example, max 500 with 120 typed gives
     * "380". The label changes only when this is called, not on each keystroke.
     */
    public void showLastLetters(int curLen) {
        tvPrompt.setText((getLetterMaxCount() - curLen)
                + "");
    }

    public void showLastLetters() {
        showLastLetters(etDesc.getText().length());
    }

    public int getLetterMaxCount() {
        return letterMaxCount;
    }

    public void setLetterMiniCount(int letterMiniCount) {
        this.letterMiniCount = letterMiniCount;
    }

    /**
     * Replaces every existing input filter with a single LengthFilter of this size, then refreshes
     * the counter. A value of 0 blocks all typing.
     */
    public void setLetterMaxCount(int letterMaxCount) {
        this.letterMaxCount = letterMaxCount;

        showLastLetters();

        etDesc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                letterMaxCount)});
    }

    public void setSaveButtonText(int textId) {
        btnDone.setText(textId);
    }

    /**
     * cancel runs before the default back handling.
     */
    @Override
    public void onBackPressed() {
        cancel();

        super.onBackPressed();
    }

    /**
     * Bound to the six view ids through the annotation, and the keyboard is hidden first on every
     * click.
     */
    @OnClickEvent(ids = {"ivBack", "btnDone", "tvPhotoType", "tvPhotoCategory", "ivEdit", "btnTakePhoto"})
    public void onClick(View view) {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        int id = view.getId();
        if (id == R.id.ivBack) {
            ScreenUtils.hideSoftKeyboardIfShow(this);
            // Empty text cancels at once. Any text, even spaces, asks for confirmation, and only
            // the positive button cancels.
            if (TextUtils.isEmpty(etDesc.getText().toString())) {
                cancel();
            } else {
                new CustomAlertDialog(mContext)
                        .builder()
                        .setTitle(
                                R.string.edit_photo_discard_your_post)
                        .setPositiveButton(
                                R.string.discard,
                                true,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EditPhotoDialog.this
                                                .cancel();
                                    }
                                })
                        .setNegativeButton(R.string.Cancel,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
            }
        } else if (id == R.id.btnDone) {
            doDoneAction();
        } else if (id == R.id.tvPhotoType) {
            pickPhotoType();
        } else if (id == R.id.tvPhotoCategory) {

            // isFastClick keeps rapid taps from opening the category picker more than once.
            if (!Utils.isFastClick()) {
                pickPhotoCategory();
            }
        } else if (id == R.id.ivEdit) {
            // Clearing goes through setBitmap(null), so the frame hides and Done is rechecked.
            if(canEditPhoto){
                setBitmap(null);
            }
        } else if (id == R.id.btnTakePhoto) {
            if(!canEditPhoto){
                return;
            }

            // Resets the host activity's moments tag to 0 when the dialog's context is an
            // ImageSelectorActivity.
            if(mContext!=null&&mContext instanceof ImageSelectorActivity){
            ((ImageSelectorActivity)mContext).setMomentsOutTag(0);}
            String[] items;

            boolean showFb= mContext.getResources().getBoolean(R.bool.splash_has_face_book_button);
            boolean showInstagram= mContext.getResources().getBoolean(R.bool.splash_has_instagram_button);
            // callers 1 and 2 get the public photo tip as title; 100 is the default caller
            final int type=mBundle.getInt("ImageSelectorCallFrom", 100);
            boolean isPub=(type==1||type==2);

            String showTitle= isPub?mContext.getString(R.string.public_photo_Select_photo_tips):mContext.getString(R.string.Select_photo_tips);
            String takePhoto = mContext.getString(R.string.take_a_photo);
            String chooseFromLib = mContext.getString(R.string.choose_from_library);
            String chooseFacebook = mContext.getString(R.string.choose_frome_facebook);
            String chooseInstagram=mContext.getString(R.string.choose_frome_instagram);
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext);

            actionSheetDialog.setCancelButtonTitle(mContext.getString(R.string.pub_cancel));

            // Type 100 gets no title row and only library and camera. Other callers get the title
            // row, then Facebook and/or Instagram as the two boolean resources allow, then library
            // and camera. Example: type 1 with only Facebook enabled gives [title, Facebook,
            // library, camera].
            if(type==100){
                actionSheetDialog.setNeedTitle(false);
                items=new String[]{chooseFromLib, takePhoto};
            }else if(showFb&&!showInstagram){
                items=new String[]{showTitle, chooseFacebook, chooseFromLib, takePhoto};
            }else if(showInstagram&&!showFb){
                items=new String[]{showTitle,chooseInstagram, chooseFromLib, takePhoto};
            }else if(showInstagram&&showFb){
                items=new String[]{showTitle,chooseFacebook,chooseInstagram, chooseFromLib, takePhoto};
            }else{
                items = new String[]{showTitle, chooseFromLib, takePhoto};
            }
            actionSheetDialog.addItems(items);
            actionSheetDialog.setCancelableOnTouchMenuOutside(true);
            // Final copies are needed because the anonymous listener captures them.
            final String[] finalItems = items;
            final String finalChooseFacebook = chooseFacebook;
            final String finalChooseInstagram = chooseInstagram;
            final String finalChooseFromLib = chooseFromLib;
            final String finalTakePhoto = takePhoto;
            // Items are matched by text rather than position because the list layout varies:
            // Facebook sends 0, Instagram 1, library 2 and camera 3. The title row matches
            // nothing, so tapping it sends no callback. Example: in [title, Facebook, library,
            // camera], position 2 sends onEditPhoto(2).
            actionSheetDialog.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    String item_text = finalItems[position];
                    if (item_text.equals(finalChooseFacebook)) {
                        if (callBack != null) {
                            callBack.onEditPhoto(0);
                        }
                    } else if (item_text.equals(finalChooseInstagram)) {
                        if (callBack != null) {
                            callBack.onEditPhoto(1);
                        }
                    } else if (item_text.equals(finalChooseFromLib)) {
                        if (callBack != null) {
                            callBack.onEditPhoto(2);
                        }
                    } else if (item_text.equals(finalTakePhoto)) {

                        if (callBack != null) {
                            callBack.onEditPhoto(3);
                        }
                    }

                }
            });
            actionSheetDialog.showMenu();
        }
    }

    /**
     * Checks run in order and stop at the first failure. An upload type must be picked when that
     * selector is shown, and a visible category selector requires a category and some text.
     * Finally, text or a photo must exist.
     */
    private void doDoneAction() {
        if (mUploadVisibility == View.VISIBLE && uploadPhotoType == 0) {
            ToastUtils.textToast(App.getInstance(),
                    R.string.edit_dialog_select_album);
        } else {
            if (tvPhotoCategory.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(activityCategory) || "-1".equals(activityCategory)) {
                    ToastUtils.textToast(App.getInstance(),
                            R.string.title_pick_category);
                    return;
                } else if (TextUtils.isEmpty(etDesc.getText())) {
                    ToastUtils.textToast(App.getInstance(),
                            R.string.hint_add_description_to_luxury_show);
                    return;
                }
            }

            // callBack must be non-null by this point, since it is not checked.
            if (!TextUtils.isEmpty(etDesc.getText().toString().trim())
                    || getBitmap() != null) {
                callBack.onEditCompleted(this, etDesc.getText().toString()
                        .trim());
            } else {
                if (isMomentsStatus) {
                    ToastHelper.showToast(mContext, R.string.edit_photo_photo_or_desc_requested);
                }
            }
        }
    }

    /**
     * The picker reports the chosen keys, labels and a numeric total, and the total becomes
     * uploadPhotoType. A total of 25 hides the category selector and 9 shows it; other totals
     * leave it as it is.
     */
    private void pickPhotoType() {
        mMustacheManager.getActivityUploadType().showDataPickDialog(
                fragmentManager, R.string.dialog_title_album, false,
                new OnMustacheDataPickedListener() {
                    @Override
                    public void onMustacheDataPicked(
                            Set<Map.Entry<String, String>> selectDataSet,
                            String selectKeys, String selectValues,
                            int selectKeysTotal) {
                        mMustacheManager.getActivityUploadType().selected = selectKeys;
                        tvPhotoType.setText(selectValues);

                        uploadPhotoType = selectKeysTotal;
                        if (selectKeysTotal == 25) {  //选择活动
                            etDesc.setHint(R.string.Say_something_about_your_photo);
                            tvPhotoCategory.setVisibility(View.GONE);
                        } else if (selectKeysTotal == 9) { //选择理想秀
                            etDesc.setHint(R.string.hint_add_description_to_luxury_show);
                            tvPhotoCategory.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void back() {
                    }
                });
    }

    /**
     * The selected key becomes activityCategory, so a real pick lifts the "-1" block on Done,
     * which is rechecked right away.
     */
    private void pickPhotoCategory() {
        mMustacheManager.getActivityPickCategory().showDataPickDialog(
                fragmentManager, R.string.luxury_type, false, new OnMustacheDataPickedListener() {
                    @Override
                    public void onMustacheDataPicked(
                            Set<Map.Entry<String, String>> selectDataSet,
                            String selectKeys, String selectValues,
                            int selectKeysTotal) {
                        mMustacheManager.getActivityPickCategory().selected = selectKeys;
                        activityCategory = selectKeys;
                        tvPhotoCategory.setText(selectValues);
                        setBtnEnable(etDesc.getText().toString());
                    }

                    @Override
                    public void back() {
                    }
                });
    }

    protected SpinnerPopWindow mEditPhotoPopWindow;
    private List<String> editPhotoList;
    private EditPhotoSpinnerAdapter mEditPhotoSpinnerAdapter;

    /**
     * Builds the popup menu from the editPhoto string array and routes each chosen entry to a
     * callback or a local action.
     */
    private void initEditPop() {
        String[] editPhotoArray = mContext.getResources().getStringArray(
                R.array.editPhoto);
        editPhotoList = Arrays.asList(editPhotoArray);
        mEditPhotoSpinnerAdapter = new EditPhotoSpinnerAdapter(mContext,
                editPhotoList);
        mEditPhotoPopWindow = new SpinnerPopWindow(mContext,
                mEditPhotoSpinnerAdapter, false);
        mEditPhotoPopWindow.setItemListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                // Each array entry and each compared string must contain an underscore, because
                // the segment after the first underscore is compared; without one, split returns
                // one element and index 1 throws. Take photo sends onEditPhoto(1), choose photo
                // sends 0, delete clears the photo and hides the edit icon, and cancel dismisses
                // the popup.
                String sortType = editPhotoArray[position].split("_")[1];
                if (sortType.equals(mContext.getResources()
                        .getString(R.string.edit_photo_take_photo).split("_")[1])) {
                    if (callBack != null) {
                        callBack.onEditPhoto(1);
                    }
                } else if (sortType.equals(mContext.getResources()
                        .getString(R.string.edit_photo_choose_photo).split("_")[1])) {
                    if (callBack != null) {
                        callBack.onEditPhoto(0);
                    }
                } else if (sortType.equals(mContext.getResources()
                        .getString(R.string.edit_photo_delete_photo).split("_")[1])) {
                    setBitmap(null);
                    ivEdit.setVisibility(View.GONE);
                } else if (sortType.equals(mContext.getResources()
                        .getString(R.string.edit_photo_cancel).split("_")[1])) {
                    mEditPhotoPopWindow.dismiss();
                }
            }
        });
        ColorDrawable dw = new ColorDrawable(0x99000000);
        // The popup content width is fixed at 100 dp, converted to pixels for this device.
        mEditPhotoPopWindow.setContentWidth(Utils.dip2px(mContext,100));
    }

    public void closeKeyBoard() {
        ScreenUtils.closeInputMethod(this);
    }

    @Override
    public void onDetachedFromWindow() {

        super.onDetachedFromWindow();
    }
}
