/*
 * Shows one of the signed-in user's albums (public, private, or the extra album stored under key
 * "9") in a drag-sortable grid, with a one-time tip above it. The `type` intent extra decides
 * which profile list fills `mPhotoList`, the title, and the codes sent to the server and the image
 * picker. The menu item's title (edit or save) and `mAdapter.isShowDel` together form edit mode.
 * Drags reorder `mPhotoList`, and leaving edit mode sends the new order through `saveAlbumOrder`.
 * EventBus subscribers, registered in `initUI` and unregistered in `onDestroy`, reload the grid
 * from the profile after uploads, removals and updates.
 */
package com.norrovel.dating.myprofile.activity.taurus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.GalleryDialogEditFragment;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.EditPhotoOrderEvent;
import com.norrovel.dating.lib.event.NoPhotoEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.view.DragGridView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.norrovel.dating.myprofile.activity.ManageAccessActivity;
import com.norrovel.dating.myprofile.adapter.taurus.AddPhotoAlbumAdapter;
import com.norrovel.dating.myprofile.dialog.UploadMorePhotoDialog;

import java.util.Collections;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_add_photo")
public class AddPhotoActivityTaurus extends ToolbarActivity {
    /**
     * ACache file that records, per user, that the intro tip has already been shown.
     */
    private final String PHOTO_FRAGMENT_CACHE = "add_photo.cache";
    /**
     * Key prefix; `showTips` appends "_" plus the username, so each account on the device sees the
     * tip once.
     */
    private final String PHOTO_TIPS_SHOWED = "add_photo_tips";
    /**
     * Album type values read from the "type" intent extra and copied to the adapter; they also
     * select server album codes and picker settings below.
     */
    public static final int PUBLIC_PHOTO = 0;
    public static final int PRIVATE_PHOTO = 1;
    public static final int LUXURY_PHOTO = 2;
    public static final int FEEDBACK_PHOTO = 3;
    private AddPhotoAlbumAdapter mAdapter;
    /**
     * Cleared just before each order request and set only on success; `onFinish` reads it to
     * decide whether the activity may close.
     */
    private boolean isSuccessAblumOrder;
    /**
     * Set by every drag move and cleared only after the server accepts the order, so leaving edit
     * mode calls `saveAlbumOrder` just when there is something to send.
     */
    private boolean hasChangeOrder;
    private boolean isPause = false;//判断activity是否onResume
    /**
     * Together with `isUploadPhotosSuccessful`, lets `onResume` reload the grid only when
     * `addPhoto` started a pick and a `PhotoUploadSuccessEvent` has since arrived; `addPhoto`
     * clears both when the album is full.
     */
    private boolean isUploadPhotos = false;//跳相机选择照片上传
    private boolean isUploadPhotosSuccessful = false;//跳相机选择照片上传，上传图片成功刷新列表

    public UploadMorePhotoDialog mUploadMorePhotoDialog = null;
    private CustomProgressDialog mLoadingDialog = null;

    /**
     * Timestamp set on each `addPhoto` and passed to the picker as ImageSelectorRequestCode; stays
     * -1 until the first add.
     */
    public long requestCode = -1;

    /** 相册类型*/
    private int type;
    /**
     * Photos of the current album in display order; reassigned by `refreshList`, reordered in
     * place by drags, and its item ids are what `saveAlbumOrder` sends.
     */
    private LinkedList<PictureBean> mPhotoList;
    /**
     * Pending album-order request; `call1` holds the request that makes the first public photo the
     * avatar.
     */
    private Call call;
    private Call call1;
    @BindViewById(id = "gridview")
    private DragGridView mGridView;
    @BindViewById(id = "simple_got_it")
    private View mGotItView;
    @BindViewById(id = "simple_tips_container")
    private View mTipContainerView;
    @BindViewById(id = "simple_tip_content")
    private TextView mTipContentTextView;
    @BindViewById(id = "tvTips")
    private TextView mTips;//查看custome权限
    @BindViewById(id = "imageview_logo")
    private ImageView mImageViewBottom;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // Tints the navigation icon with the disabled colour while pressed and restores the theme
        // colour on release; returning false keeps the normal click handling.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        default:
                            break;
                    }
                }

                return false;
            }
        });
    }

    /**
     * Edit/save action assigned in `onCreateOptionsMenu`; its title doubles as the edit-mode flag
     * checked in `onOptionsItemSelected`, so every mode switch sets title and condensed title
     * together.
     */
    MenuItem menuItem;
    private View menuView;

    @Override
    protected void initUI() {
        // Subscribers below update views and `menuItem`, so registration stays paired with the
        // unregister in `onDestroy`.
        EventBus.getDefault().register(this);
        // A missing extra means the public album; `type` must be set before `initView`, which uses
        // it to pick the list and title.
        type = getIntent().getIntExtra("type", PUBLIC_PHOTO);
        initView();
        // Runs after `initView` because it may hide `mTips`, which `initView` makes visible for
        // the private album.
        showTips();
    }

    /**
     * 显示tip
     */
    private void showTips() {
        if (getUser_2()!=null) {
            ACache aCache = ACache.get(this, PHOTO_FRAGMENT_CACHE);
            String cacheKey = PHOTO_TIPS_SHOWED + "_" + getUser_2().getUsername();
            // A null value means this username has never seen the tip.
            String tipsShowed = aCache.getAsString(cacheKey);
            if (tipsShowed == null) {
                if (getUser_2()!=null) {
                    // Marked as shown before the animation starts, so the tip appears only once
                    // per user even if "got it" is never tapped.
                    aCache.put(cacheKey, "tip_showed");
                    //slide动画
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
                    mTipContainerView.setAnimation(animation);
                    mTipContainerView.setVisibility(View.VISIBLE);
                    // While the tip covers the top, the private album's access link is hidden;
                    // `hidTips` shows it again when the tip is gone.
                    if (type == PRIVATE_PHOTO) {
                        mTips.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void initView() {
        mGotItView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidTips();
            }
        });
        mTipContentTextView.setText(R.string.add_photos_tip);
        // Chooses the list and centred title; the toolbar's own title is blanked so only the
        // centred one shows.
        switch (type) {
            case PUBLIC_PHOTO:
                mPhotoList = App.getUser_2().getComplete_profile_info().getPictures();
                mToolbar.setTitle("");
                setCenterTitle(R.string.Public_Album);
                break;
            case PRIVATE_PHOTO:
                if (App.getUser_2() == null || App.getUser_2().getComplete_profile_info() == null)
                    return;
                mPhotoList = App.getUser_2().getComplete_profile_info().getPrivate_pictures();
                mToolbar.setTitle("");
                setCenterTitle(R.string.Private_Album);
                mTips.setVisibility(View.VISIBLE);
                break;
            case LUXURY_PHOTO:
                // The extra album is stored in a map under "9"; a missing entry gives the adapter
                // a fresh empty list.
                if (App.getUser_2().getComplete_profile_info().getExtra_pictures().get("9") == null) {
                    mPhotoList = new LinkedList<>();
                } else {
                    mPhotoList = App.getUser_2().getComplete_profile_info().getExtra_pictures().get("9");
                }
                mToolbar.setTitle("");
                setCenterTitle(R.string.Luxury_Album);
                break;
            case FEEDBACK_PHOTO:
                break;
        }
        mAdapter = new AddPhotoAlbumAdapter(this, mPhotoList);
        mAdapter.type = this.type;
        mGridView.setAdapter(mAdapter);

        // Long press enters the same edit mode as the edit action: the adapter shows delete marks
        // with `showDelPos` at the pressed cell, and the menu switches to save; returning true
        // consumes the press.
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.isShowDel = true;
                mAdapter.showDelPos = position;
                mAdapter.notifyDataSetChanged();
                menuItem.setTitleCondensed(getString(R.string.alum_save));
                menuItem.setTitle(getString(R.string.alum_save));
                return true;
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps open the photo dialog only outside edit mode. Local photos (`from_local` ==
                // 1) always open as dialog type 1. Remote ones map public, private and luxury to
                // 1, 2 and 3.
                if (!mAdapter.isShowDel) {
                    int pos = position;
                    if (mPhotoList.get(pos).getFrom_local() == 1) {
                        LinkedList<PictureBean> pictureBeen = new LinkedList<>();
                        pictureBeen.add(mPhotoList.get(pos));
                        GalleryDialogEditFragment dialogEditFragment = GalleryDialogEditFragment.newInstance(pos, 1, getResources().getBoolean(R.bool.app_support_private_photo));
                        dialogEditFragment.show(getSupportFragmentManager(), "GalleryDialogEditFragment");
                    } else {
                        int GalleryDialogEditFragmentType = 1;
                        switch (type) {
                            case AddPhotoActivityTaurus.PUBLIC_PHOTO:
                                GalleryDialogEditFragmentType = 1;
                                break;
                            case AddPhotoActivityTaurus.PRIVATE_PHOTO:
                                GalleryDialogEditFragmentType = 2;
                                break;
                            case AddPhotoActivityTaurus.LUXURY_PHOTO:
                                GalleryDialogEditFragmentType = 3;
                                break;
                        }
                        GalleryDialogEditFragment dialogEditFragment = GalleryDialogEditFragment.newInstance(pos, GalleryDialogEditFragmentType, getResources().getBoolean(R.bool.app_support_private_photo));
                        dialogEditFragment.show(getSupportFragmentManager(), "GalleryDialogEditFragment");
                        // Only remote photos get this listener. After a removal the grid is
                        // reloaded from the profile, and an emptied public album also clears the
                        // profile's list and saves the user.
                        dialogEditFragment.setOnItemRemoveListener(new GalleryDialogEditFragment.OnItemRemoveListener() {
                            @Override
                            public void onItemRemoved(int position) {
                                refreshGrid();
                                if (type == PUBLIC_PHOTO) {
                                    if (mPhotoList.size() == 0) {
                                        App.getUser_2().getComplete_profile_info().getPictures().clear();
                                        saveUser();
                                    }
                                }
                            }
                        });

                    }
                }

            }
        });

        mGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                hasChangeOrder = true;
                // Moves the dragged photo by shifting each photo in between one step. Example:
                // [A,B,C,D] with from 3, to 0 swaps 3↔2, 2↔1, 1↔0 to give [D,A,B,C], and D is then
                // written at index 0.
                PictureBean temp = mPhotoList.get(from);
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(mPhotoList, i, i + 1);
                    }
                } else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(mPhotoList, i, i - 1);
                    }
                }
                mPhotoList.set(to, temp);
                mAdapter.notifyDataSetChanged();
                //设置头像
                if (to == 0 || from == 0) {
                    if (type == AddPhotoActivityTaurus.PUBLIC_PHOTO) {
                        setAsHeader();
                    }
                }

            }
        });

        mTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddPhotoActivityTaurus.this, ManageAccessActivity.class);
                startActivity(intent);
            }
        });

    }

    private void hidTips() {
        // The views are hidden only when the animation ends so the slide stays visible; "got it"
        // then stops responding, and the private album's access link returns.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTipContainerView.setVisibility(View.GONE);
                mGotItView.setClickable(false);
                if (type == PRIVATE_PHOTO) {
                    mTips.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mTipContainerView.startAnimation(animation);
    }


    @Override
    public void onBackPressed() {
        // In edit mode, back first leaves edit mode. With a changed order it saves with a dialog
        // and closes after success. Without changes the activity stays until back is pressed
        // again.
        if (mAdapter.isShowDel) {
            mAdapter.isShowDel = false;
            mAdapter.notifyDataSetChanged();
            menuItem.setTitleCondensed(getString(R.string.album_edit));
            menuItem.setTitle(getString(R.string.album_edit));
            if (hasChangeOrder) {
                saveAlbumOrder(true, true);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        isPause = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared on every resume, so the flag is true only between `onPause` and the next
        // `onResume`.
        isPause = false;
        // Reloads only when this resume follows an add started by `addPhoto` whose upload has
        // succeeded.
        if (isUploadPhotos && isUploadPhotosSuccessful) {
            //跳相机选择照片上传，上传图片成功刷新列表
            refreshGrid();
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads `mPhotoList` from the profile, hands it to the adapter, and hides the edit action
     * when the album is empty.
     */
    private void refreshGrid() {
        refreshList();
        if (mPhotoList != null) {
            for (PictureBean pictureBean : mPhotoList) {
                System.out.println(pictureBean.getPicture());
            }
        }
        mAdapter.setListBean(mPhotoList);
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();

        menuItem.setVisible(mAdapter.getCount() > 0);
    }

    /**
     * Same list choice as `initView` without touching titles; the private branch keeps the current
     * list when the user or profile is missing.
     */
    private void refreshList() {
        switch (type) {
            case PUBLIC_PHOTO:
                mPhotoList = App.getUser_2().getComplete_profile_info().getPictures();
                break;
            case PRIVATE_PHOTO:
                if (App.getUser_2() != null && App.getUser_2().getComplete_profile_info() != null) {
                    mPhotoList = App.getUser_2().getComplete_profile_info().getPrivate_pictures();
                }
                break;
            case LUXURY_PHOTO:
                if (App.getUser_2().getComplete_profile_info().getExtra_pictures().get("9") == null) {
                    mPhotoList = new LinkedList<>();
                } else {
                    mPhotoList = App.getUser_2().getComplete_profile_info().getExtra_pictures().get("9");
                }
                break;
            case FEEDBACK_PHOTO:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_album, menu);
        menuItem = menu.findItem(R.id.action_album_edit);
        // The edit action only appears when the album has at least one photo.
        menuItem.setVisible(mAdapter.getCount() > 0);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The same action toggles on its title. "Edit" enters edit mode, shortens the drag delay
        // to 200 ms and dismisses the tip. "Save" leaves edit mode, saves a changed order with a
        // dialog but without closing, and restores 1000 ms. Any other item sends a pending order
        // silently.
        if (id == R.id.action_album_edit && menuItem.getTitle().equals(getString(R.string.album_edit))) {
            menuItem.setTitleCondensed(getString(R.string.alum_save));
            menuItem.setTitle(getString(R.string.alum_save));
            mAdapter.isShowDel = true;
            mAdapter.notifyDataSetChanged();
            mGridView.setDragResponseMS(200);
            if (mTipContainerView.getVisibility() == View.VISIBLE) {
                hidTips();
            }
        } else if (id == R.id.action_album_edit && menuItem.getTitle().equals(getString(R.string.alum_save))) {
            menuItem.setTitleCondensed(getString(R.string.album_edit));
            menuItem.setTitle(getString(R.string.album_edit));
            mAdapter.isShowDel = false;
            mAdapter.notifyDataSetChanged();
            if (hasChangeOrder) {
                saveAlbumOrder(true, false);
            }
            mGridView.setDragResponseMS(1000);
        } else {
            if (hasChangeOrder) {
                saveAlbumOrder(false, false);
            }
        }

        // Re-evaluated after every item, since edits may have emptied the album.
        menuItem.setVisible(mAdapter.getCount() > 0);

        return super.onOptionsItemSelected(item);
    }


    /**
     * Sends the album's item ids in display order, e.g. photos with ids a, b, c send
     * ["a","b","c"]. The album code is "" for public, "11" for private and "9" for luxury.
     * `showDialog` wraps the request in a loading dialog; `isClose` finishes the activity after
     * success.
     */
    private void saveAlbumOrder(final boolean showDialog, final boolean isClose) {
        if (showDialog) {
            openLoadingDialog();
        }
        String albumType = "";
        switch (type) {
            case PUBLIC_PHOTO:
                break;
            case PRIVATE_PHOTO:
                albumType = "11";
                break;
            case LUXURY_PHOTO:
                albumType = "9";
                break;
            case FEEDBACK_PHOTO:
                break;
        }
        String[] order = new String[mPhotoList.size()];
        for (int i = 0; i < mPhotoList.size(); i++) {
            order[i] = mPhotoList.get(i).getItem_id();
        }
        isSuccessAblumOrder = false;
        call = RestClient.setAblumOrder(albumType, order);
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                // Order is now in sync, so later exits skip saving; other screens learn of it
                // through `EditPhotoOrderEvent`.
                hasChangeOrder = false;
                isSuccessAblumOrder = true;
                EventUtils.post(new EditPhotoOrderEvent());
            }

            @Override
            public void onError(BaseBean errorBean) {

            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                // `onFinish` is where the dialog is closed and the close decision made, after the
                // success or error callback.
                super.onFinish(call);
                if (showDialog) {
                    closeLoadingDialog();
                }
                if (isSuccessAblumOrder && isClose) {
                    AddPhotoActivityTaurus.this.finish();
                }
            }
        });
    }

    private void closeLoadingDialog() {
        // Cancels only a dialog that is showing, and drops the reference so the next open creates
        // a fresh one.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    private void openLoadingDialog() {
        // A new dialog is fetched on every call and shown only while the activity is not
        // finishing.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        if (!isFinished() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 照片上传成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
        // The cropped bitmap is recycled here and the event field nulled, so later readers of this
        // event see null instead of a recycled bitmap.
        Bitmap cropedBitmap = event.cropedBitmap;
        if (cropedBitmap != null) {
            cropedBitmap.recycle();
            event.cropedBitmap = null;
        }
        //跳相机选择照片上传，上传图片成功刷新列表
        isUploadPhotosSuccessful = true;
        refreshGrid();
        // An upload has just succeeded, so the album has photos and the edit action is shown.
        menuItem.setVisible(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        // Re-evaluates edit visibility. As in the removal listener, an empty public album clears
        // the profile's public list and saves the user.
        menuItem.setVisible(mAdapter.getCount() > 0);
        if (type == PUBLIC_PHOTO) {
            if (mPhotoList.size() == 0) {
                App.getUser_2().getComplete_profile_info().getPictures().clear();
                saveUser();
            }
        }
    }

    /**
     * 弹出添加更多图片对话框
     */
    private void showUploadMorePhotoDialog() {
        if (mUploadMorePhotoDialog != null) {
            mUploadMorePhotoDialog.dismiss();
        }

        int difference = Integer.MAX_VALUE;//剩余可上传数量
        if(type != LUXURY_PHOTO) {

            int photoCount = getResources().getInteger(R.integer.public_album_num);
            difference = photoCount - App.getUser_2().getComplete_profile_info().getPictures().size();
            if (type == PRIVATE_PHOTO) {
                photoCount = getResources().getInteger(R.integer.private_album_num);
                difference = photoCount - App.getUser_2().getComplete_profile_info().getPrivate_pictures().size();
            }
        }
        if (isPause || difference <= 0) {
            isUploadPhotos = false;
            isUploadPhotosSuccessful = false;
            return;
        }

        mUploadMorePhotoDialog = UploadMorePhotoDialog.getInstance(type);
        mUploadMorePhotoDialog.mActivityTaurus = this;
        mUploadMorePhotoDialog.mListener = new UploadMorePhotoDialog.OnOperateClickListener() {
            @Override
            public void onOperateClick(String operateType) {
                if(operateType.equals("done")){
                    isUploadPhotosSuccessful = false;
                    isUploadPhotos = false;
                }
            }
        };
        mUploadMorePhotoDialog.show(getSupportFragmentManager(), "");
    }

    @OnClickEvent(ids="tvAddPhoto")
    public void addPhoto(View v){
        // Starts an add session and drops the delete marks. A full public or private album shows a
        // toast and resets both upload flags instead of opening the picker.
        isUploadPhotos = true;
        mAdapter.isShowDel = false;
        mAdapter.notifyDataSetChanged();

        //设置图片选择器属性
        Bundle extras = new Bundle();
        if(type==PUBLIC_PHOTO) {
            if(App.getUser_2().getComplete_profile_info().getPictures().size() >= getResources().getInteger(R.integer.public_album_num)){
                isUploadPhotos = false;
                isUploadPhotosSuccessful = false;
                ToastUtils.textToast(mContext, R.string.image_selector_many);
                return;
            }
            // The public album tells the picker it is called from 2 when empty and from 1
            // otherwise, e.g. 0 photos gives 2 and 3 photos gives 1.
            if(App.getUser_2().getComplete_profile_info().getPictures().size() == 0){
                extras.putInt("ImageSelectorCallFrom", 2);
            }else{
                extras.putInt("ImageSelectorCallFrom", 1);
            }
            extras.putBoolean("UploadPhotoWithoutDesc",true);
            extras.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER",
                    App.getUser_2().getComplete_profile_info().getPictures().size());
            extras.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
        }else if(type==PRIVATE_PHOTO) {
           if(App.getUser_2().getComplete_profile_info().getPrivate_pictures().size()>= getResources().getInteger(R.integer.private_album_num)){
               isUploadPhotos = false;
               isUploadPhotosSuccessful = false;
                ToastUtils.textToast(mContext, R.string.image_selector_many);
                return;
           }
            // The private album uses caller code 11, matching the server album code in
            // `saveAlbumOrder`.
            extras.putInt("ImageSelectorCallFrom", 11);
            extras.putBoolean("UploadPhotoWithoutDesc",true);
            extras.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER",App.getUser_2().getComplete_profile_info().getPrivate_pictures().size());
            extras.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
        }else if(type==LUXURY_PHOTO) {
            // The luxury album uses code 9, counts from 0 with a limit of 9, allows editing, and
            // asks the picker to return URLs.
            extras.putInt("ImageSelectorCallFrom", 9);
            extras.putBoolean("extra_can_edit_photo", true);
            extras.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER",0);
            extras.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER",9);
            extras.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL",true);
            extras.putInt("EXTRA_MOMENTS_OUT",1);
        }
        // A millisecond timestamp, so each picker launch carries a new request code.
        requestCode = System.currentTimeMillis();
        // The adapter has just left edit mode, so the action is reset to "edit" to match.
        menuItem.setTitleCondensed(getString(R.string.album_edit));
        menuItem.setTitle(getString(R.string.album_edit));
        extras.putLong("ImageSelectorRequestCode",requestCode);
        extras.putBoolean("phtot_upload_from_addphotoactivity", true);
        UploadPhotoUtil.showUploadPhotoDialog(this, extras);
    }


    /**
     * Sends the first photo's item id to the server. On success it stores the current order as the
     * profile's public pictures, saves the user and posts `AvatarUpdatedEvent`. Failure and error
     * add nothing beyond the base callback.
     */
    private void setAsHeader() {
        PictureBean header = mPhotoList.get(0);
        call1 = RestClient.setPhotoOrder(header.getItem_id());
        call1.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                App.getUser_2().getComplete_profile_info().setPictures(mPhotoList);
                App.saveUser();
                EventBus.getDefault().post(new AvatarUpdatedEvent());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        // Runs on the main thread, so the grid can be reloaded directly.
        refreshGrid();
    }

    /**
     * Without a thread mode, EventBus delivers this on the posting thread; it only hides the edit
     * action.
     */
    @Subscribe
    public void onNoPhotoEvent(NoPhotoEvent event) {
        menuItem.setVisible(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addWait_for_approvalWindow(ApprovalEvent approvalEvent) {
        // Shows the wait-for-approval popup under the toolbar for every approval event except
        // those tagged `MainActivityApproval`.
        if (approvalEvent != null && approvalEvent.getApprovalTag() != ApprovalEvent.MainActivityApproval) {
            SnackTopPopup popup = new SnackTopPopup(this, mContext.getResources().getString(R.string.successful_please_wait_for_approval));
            popup.setContentBackground(R.color.wait_for_approval_color);
            popup.showAsDropDown(mToolbar);
        }
    }
}
