/*
 * Shows the signed-in user's own photos in three grids: public, private and luxury. Each grid is
 * bound to a list taken from the cached profile, and updateView swaps in a "no photo" placeholder
 * for any list that is null or empty. Clicks either open AddPhotoActivityTaurus with a type extra
 * (0, 1 or 2) or open the upload dialog tagged with a timestamp request code; a
 * PhotoUploadSuccessEvent carrying that same code refreshes the grids. After a matched upload,
 * onResume posts a delayed handler message that offers to upload more, unless the fragment has
 * paused or the album is full. The EventBus registration made in createView is undone in
 * onDestroy.
 */
package com.norrovel.dating.myprofile.fragment.taurus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.NoScrollGridview;
import com.norrovel.dating.myprofile.activity.ManageAccessActivity;
import com.norrovel.dating.myprofile.activity.PublicPhotoRequestActivity;
import com.norrovel.dating.myprofile.activity.taurus.AddPhotoActivityTaurus;
import com.norrovel.dating.myprofile.adapter.taurus.AlbumAdapter;
import com.norrovel.dating.myprofile.dialog.UploadMorePhotoDialog;

import java.util.HashMap;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyProfilePhotosFragmentTaurus extends BaseFragment implements View.OnClickListener {

    /**
     * Hidden in viewCreated and made visible by refreshRedpoint only when private-album requests
     * are counted; badgeView is drawn attached to it.
     */
    @BindViewById(id = "access_btn")
    TextView accessBtn;
    @BindViewById(id = "access_btn_FL")
    FrameLayout accessBtnFL;
    /**
     * Created only in viewCreated when the profile exists; refreshRedpoint and
     * onPhotoUploadedSucessful call it.
     */
    BadgeView badgeView;
    HashMap<String, String> mapEnablePrivacyAlbum;
    HashMap<String, String> mapManageAccess;

    /**
     * Each grid gets an AlbumAdapter over the matching list field below.
     */
    @BindViewById(id = "gridview_content_public")
    NoScrollGridview mGridViewPublic;
    @BindViewById(id = "gridview_content_private")
    NoScrollGridview mGridViewPrivate;
    @BindViewById(id = "gridview_content_luxury")
    NoScrollGridview mGridViewLuxury;

    /**
     * Each album has a container/placeholder pair; updateView shows exactly one of the two
     * depending on whether the album list has items.
     */
    @BindViewById(id = "public_container_no_photo")
    private LinearLayout publicContainerNophoto;
    @BindViewById(id = "public_container")
    private LinearLayout publicContainer;

    @BindViewById(id = "private_container_no_photo")
    private LinearLayout privateContainerNophoto;
    @BindViewById(id = "private_container")
    private LinearLayout privateContainer;

    @BindViewById(id = "luxury_container_no_photo")
    private LinearLayout luxuryContainerNophoto;
    @BindViewById(id = "luxury_container")
    private LinearLayout luxuryContainer;
    @BindViewById(id = "bt_photo_requests")
    private Button bt_photo_requests;


    /**
     * Hidden in viewCreated when the app_support_luxury_show resource is false.
     */
    @BindViewById(id = "luxury_photo_llayout")
    private LinearLayout luxuryPhotoLayout;
    @BindViewById(id = "priavte_photo_llayout")
    private LinearLayout privatePhotoLayout;

    /**
     * Captured in viewCreated and used to show UploadMorePhotoDialog.
     */
    private FragmentManager fragmentManager;

    /**
     * Lists read from the profile in viewCreated; the adapters are built over them, and updateView
     * decides visibility from their size.
     */
    private LinkedList<PictureBean> publicbean;
    private LinkedList<PictureBean> privatebean;
    private LinkedList<PictureBean> luxurybean;

    private AlbumAdapter mAlbumAdapterPublic;
    private AlbumAdapter mAlbumAdapterPrivate;
    private AlbumAdapter mAlbumAdapterLuxury;


    private UserProfileBean userProfileBean;

    /**
     * -1 before any add click, then 0 public, 1 private or 2 luxury; read by
     * showUploadMorePhotoDialog to pick the album limit.
     */
    private int uploadedPhotoType = -1;
    private static final int MSG_UPLOADED_PHOTO = 1;
    /**
     * Set in onPause and cleared in onResume; makes showUploadMorePhotoDialog give up if the
     * fragment is not in the foreground.
     */
    private boolean isPause = false;
    /**
     * The two flags together mark an upload session: the first is set when the picker is opened,
     * the second when the matching success event arrives. Both must be true for onResume to
     * schedule the follow-up dialog.
     */
    private boolean isUploadPhotos = false;
    private boolean isUploadPhotosSuccessful = false;

    /**
     * Attaches an empty argument Bundle.
     */
    public static MyProfilePhotosFragmentTaurus newInstance() {
        MyProfilePhotosFragmentTaurus fragment = new MyProfilePhotosFragmentTaurus();
        Bundle arg = new Bundle();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard stops a second register call when the view is recreated while the fragment
        // stays registered; EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_myprofile_photos_morethanpublic, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // All view setup below depends on the profile; if it is null, no adapter, badge view or
        // fragment manager is set.
        userProfileBean = getUser().getComplete_profile_info();
        if (userProfileBean != null) {
            accessBtn.setVisibility(View.GONE);
            accessBtnFL.setVisibility(View.GONE);
            // The badge is anchored to accessBtn, so showing it also needs that button to be
            // visible (see refreshRedpoint).
            badgeView = new BadgeView(getContext(), accessBtn);
            badgeView.setBadgePosition(16);

            publicbean = getUser().getComplete_profile_info().getPictures();
            // Tapping a grid item opens the editor for the public album (type 0);
            // Utils.isFastClick drops rapid repeat taps.
            mAlbumAdapterPublic = new AlbumAdapter(getActivity(), publicbean, new AlbumAdapter.onClickItemListener() {
                @Override
                public void onClickExtend(int pos) {
                    if (!Utils.isFastClick()) {
                        Intent publicIntent = new Intent(getActivity(), AddPhotoActivityTaurus.class);
                        publicIntent.putExtra("type", 0);
                        startActivity(publicIntent);
                    }
                }
            });
            mGridViewPublic.setAdapter(mAlbumAdapterPublic);

            privatebean = userProfileBean.getPrivate_pictures();
            mAlbumAdapterPrivate = new AlbumAdapter(getActivity(), privatebean, new AlbumAdapter.onClickItemListener() {
                @Override
                public void onClickExtend(int pos) {
                    if (!Utils.isFastClick()) {
                        Intent privateIntent = new Intent(getActivity(), AddPhotoActivityTaurus.class);
                        privateIntent.putExtra("type", 1);
                        startActivity(privateIntent);
                    }
                }
            });
            mGridViewPrivate.setAdapter(mAlbumAdapterPrivate);

            // LUXURY PICTURES;
            luxurybean = userProfileBean.getExtra_pictures().get("9");
            mAlbumAdapterLuxury = new AlbumAdapter(getActivity(), luxurybean, new AlbumAdapter.onClickItemListener() {
                @Override
                public void onClickExtend(int pos) {
                    if (!Utils.isFastClick()) {
                        Intent luxuryIntent = new Intent(getActivity(), AddPhotoActivityTaurus.class);
                        luxuryIntent.putExtra("type", 2);
                        startActivity(luxuryIntent);
                    }
                }
            });
            mGridViewLuxury.setAdapter(mAlbumAdapterLuxury);

            // Only the section is hidden; its adapter is still created and kept in step.
            if (!getResources().getBoolean(R.bool.app_support_luxury_show)) luxuryPhotoLayout.setVisibility(View.GONE);


            // The photo-requests button is shown only while there are new requests, and only then
            // does it get a click listener.
            if (App.getInstance().cache_noticeBean.getNew_request_my_photo_num() <= 0) {
                bt_photo_requests.setVisibility(View.GONE);
            } else {
                //公开照片事件
                bt_photo_requests.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PublicPhotoRequestActivity.class);
                        startActivity(intent);
                    }
                });
            }

            fragmentManager = getFragmentManager();
        }
    }


    /**
     * For each album, a null or empty list shows the placeholder and removes the grid (GONE),
     * while the hidden container stays INVISIBLE and keeps its layout space. Otherwise the
     * container and grid are shown and the adapter is told to redraw. The private and luxury
     * sections and the badge are only touched when the profile was loaded.
     */
    private void updateView(){
        if (null == publicbean || publicbean.size() == 0) {
            publicContainer.setVisibility(View.INVISIBLE);
            publicContainerNophoto.setVisibility(View.VISIBLE);
            mGridViewPublic.setVisibility(View.GONE);
        } else {
            publicContainer.setVisibility(View.VISIBLE);
            publicContainerNophoto.setVisibility(View.INVISIBLE);
            mGridViewPublic.setVisibility(View.VISIBLE);
            mAlbumAdapterPublic.notifyDataSetChanged();
        }

        if (userProfileBean != null) {
            if (null == privatebean || privatebean.size() == 0) {
                privateContainer.setVisibility(View.INVISIBLE);
                privateContainerNophoto.setVisibility(View.VISIBLE);
                mGridViewPrivate.setVisibility(View.GONE);
            } else {
                privateContainer.setVisibility(View.VISIBLE);
                privateContainerNophoto.setVisibility(View.INVISIBLE);
                mGridViewPrivate.setVisibility(View.VISIBLE);
                mAlbumAdapterPrivate.notifyDataSetChanged();
            }

            if (null == luxurybean || luxurybean.size() == 0) {
                luxuryContainer.setVisibility(View.INVISIBLE);
                luxuryContainerNophoto.setVisibility(View.VISIBLE);
                mGridViewLuxury.setVisibility(View.GONE);
            } else {
                luxuryContainer.setVisibility(View.VISIBLE);
                luxuryContainerNophoto.setVisibility(View.INVISIBLE);
                mGridViewLuxury.setVisibility(View.VISIBLE);
                mAlbumAdapterLuxury.notifyDataSetChanged();
            }
            refreshRedpoint();
        }
    }


    /**
     * With a positive cached count, sets the count as badge text and reveals the access button and
     * badge. Otherwise it stores 0, which also turns a negative count into 0, and hides only the
     * badge; the access button keeps whatever visibility it already had.
     */
    private void refreshRedpoint(){
        if (App.getInstance().cache_noticeBean.getRequested_private_album_count() > 0) {
            badgeView.setText("" + App.getInstance().cache_noticeBean.getRequested_private_album_count());
            accessBtn.setVisibility(View.VISIBLE);
            accessBtnFL.setVisibility(View.VISIBLE);
            badgeView.show();
        } else {
            App.getInstance().cache_noticeBean.setRequested_private_album_count(0);
            badgeView.hide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a follow-up dialog still waiting in the 1-second delay, and isPause blocks one
        // that is already being handled.
        mHandler.removeMessages(MSG_UPLOADED_PHOTO);
        isPause = true;
    }

    @Override
    @OnClickEvent(ids = {"imageview_add_pulic_no_photo", "imageview_add_pulic",
            "imageview_add_private", "imageview_add_private_no_photo",
            "imageview_add_luxury_no_photo", "imageview_add_luxury",
            "public_container", "public_container_no_photo",
            "private_container", "private_container_no_photo",
            "luxury_container", "luxury_container_no_photo", "access_btn"})
    public void onClick(View v) {
        // One debounce guard covers every branch, so a double tap cannot open two pickers or two
        // activities.
        if (!Utils.isFastClick()) {
            int id = v.getId();
            if (id == R.id.imageview_add_pulic_no_photo
                    || id == R.id.imageview_add_pulic
                    || id == R.id.public_container_no_photo) {
                // The public limit comes from the public_album_num resource. At or above it, the
                // user gets a toast and any upload session is cleared, so no follow-up dialog
                // appears.
                if (getUser().getComplete_profile_info().getPictures().size() >= getResources().getInteger(R.integer.public_album_num)) {
                    isUploadPhotos = false;
                    isUploadPhotosSuccessful = false;
                    ToastUtils.textToast(mContext, R.string.image_selector_many);
                } else {
                    isUploadPhotos = true;
                    // Remembered so the follow-up dialog can work out how many slots remain in
                    // this album.
                    uploadedPhotoType = 0;
                    Bundle bundle = new Bundle();
                    // Caller codes 1 (public), 11 (private) and 9 (luxury) come back as event.code
                    // in onPhotoUploadedSucessful.
                    bundle.putInt("ImageSelectorCallFrom", 1);
                    // The current time in milliseconds identifies this upload; only an event
                    // carrying the same value is accepted, and a newer click replaces it.
                    requestCode = System.currentTimeMillis();
                    bundle.putLong("ImageSelectorRequestCode", requestCode);
                    UploadPhotoUtil.showUploadPhotoDialog(getContext(), bundle);
                }
            } else if (id == R.id.imageview_add_private
                    || id == R.id.imageview_add_private_no_photo
                    || id == R.id.private_container_no_photo) {
                if (getUser().getComplete_profile_info().getPrivate_pictures().size() >= getResources().getInteger(R.integer.private_album_num)) {
                    isUploadPhotos = false;
                    isUploadPhotosSuccessful = false;
                    ToastUtils.textToast(mContext, R.string.image_selector_many);
                } else {
                    isUploadPhotos = true;
                    uploadedPhotoType = 1;
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 11);
                    requestCode = System.currentTimeMillis();
                    bundle.putLong("ImageSelectorRequestCode", requestCode);
                    UploadPhotoUtil.showUploadPhotoDialog(getContext(), bundle);
                }
            } else if (id == R.id.imageview_add_luxury_no_photo
                    || id == R.id.imageview_add_luxury
                    || id == R.id.luxury_container_no_photo) {
                // Luxury has no count check here, and showUploadMorePhotoDialog leaves its
                // remaining count at Integer.MAX_VALUE.
                isUploadPhotos = true;
                uploadedPhotoType = 2;
                Bundle bundle = new Bundle();
                bundle.putInt("ImageSelectorCallFrom", 9);
                requestCode = System.currentTimeMillis();
                bundle.putLong("ImageSelectorRequestCode", requestCode);
                // Unlike the public and private branches, this one also passes the calling
                // activity's class name and sets the return-URL flag.
                bundle.putString("UploadPhotoFrom", getActivity().getClass().getName());

                bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);

                UploadPhotoUtil.showUploadPhotoDialog(getContext(), bundle);
            } else if (id == R.id.public_container) {
                Intent publicIntent = new Intent(getActivity(), AddPhotoActivityTaurus.class);
                publicIntent.putExtra("type", 0);
                startActivity(publicIntent);
            } else if (id == R.id.private_container) {
                Intent privateIntent = new Intent(getActivity(), AddPhotoActivityTaurus.class);
                privateIntent.putExtra("type", 1);
                startActivity(privateIntent);
            } else if (id == R.id.luxury_container) {
                Intent luxuryIntent = new Intent(getActivity(), AddPhotoActivityTaurus.class);
                luxuryIntent.putExtra("type", 2);
                startActivity(luxuryIntent);
            } else if (id == R.id.access_btn) {
                Intent intent = new Intent(getActivity(), ManageAccessActivity.class);
                startActivity(intent);
            }

        }
    }

    /**
     * -1 means no upload is awaited; set on each add click and reset once the matching event is
     * handled.
     */
    private long requestCode = -1;


    /**
     * Declared without a thread mode, so EventBus delivers it on the thread that posted the
     * notice.
     */
    @Subscribe
    public void onNoticeEvent(NoticeEvent event) {
        updateView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadedSucessful(PhotoUploadSuccessEvent event) {
        // Example: a click at 1000 stores requestCode 1000. An event with requestCode 1000 passes,
        // and the field drops back to -1, so a repeat of that event or one for another request is
        // ignored.
        if (requestCode == event.requestCode) {
            requestCode = -1;
            isUploadPhotosSuccessful = true;
            // The adapters are chosen by the caller code set in onClick; an unknown code still
            // gets the full updateView.
            if (event.code == 1) {
                badgeView.setBadgePosition(16);
                mAlbumAdapterPublic.notifyDataSetChanged();
            } else if (event.code == 9) {
                mAlbumAdapterLuxury.notifyDataSetChanged();
            } else if (event.code == 11) {
                mAlbumAdapterPrivate.notifyDataSetChanged();
            }
            // Also swaps placeholder for grid, so a first photo replaces the empty state.
            updateView();
        }
    }

    /**
     * Works out the free slots in the album last chosen. Example: public_album_num 6 with 4 public
     * pictures gives 2, so the dialog shows; with 6 pictures it gives 0, and the session flags are
     * cleared instead. Type 1 uses the private limit and list; any type other than 1 or 2,
     * including -1, uses the public values; type 2 keeps Integer.MAX_VALUE.
     */
    private void showUploadMorePhotoDialog() {
        int count = Integer.MAX_VALUE;
        if (uploadedPhotoType != 2) {
            count = getResources().getInteger(R.integer.public_album_num) - getUser().getComplete_profile_info().getPictures().size();
            if (uploadedPhotoType == 1) {
                count = getResources().getInteger(R.integer.private_album_num) - getUser().getComplete_profile_info().getPrivate_pictures().size();
            }
        }
        if (isPause || count <= 0) {
            isUploadPhotos = false;
            isUploadPhotosSuccessful = false;
            return;
        }

        UploadMorePhotoDialog mUploadMorePhotoDialog = UploadMorePhotoDialog.getInstance(uploadedPhotoType);
        // Only "done" ends the session. Any other operation keeps both flags, so the dialog is
        // scheduled again on the next resume.
        mUploadMorePhotoDialog.mListener = new UploadMorePhotoDialog.OnOperateClickListener() {
            @Override
            public void onOperateClick(String operateType) {
                if (operateType.equals("done")) {
                    isUploadPhotosSuccessful = false;
                    isUploadPhotos = false;
                }
            }
        };

        mUploadMorePhotoDialog.show(fragmentManager, "");
    }

    /**
     * The no-argument Handler runs on the looper of the thread that builds the fragment; it
     * handles only the follow-up dialog message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPLOADED_PHOTO:
                    showUploadMorePhotoDialog();
                    break;
            }
        }
    };


    @Override
    public void onDestroy() {
        // Pairs with the register in createView and drops any queued dialog before the fragment
        // goes away.
        EventBus.getDefault().unregister(this);
        mHandler.removeMessages(MSG_UPLOADED_PHOTO);
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        // Needs both a started upload and its success event. The 1000 ms delay lets the resumed
        // screen settle, and onPause cancels the message if the user leaves within that second.
        if (isUploadPhotos && isUploadPhotosSuccessful) {
            Message message = new Message();
            message.what = MSG_UPLOADED_PHOTO;
            mHandler.sendMessageDelayed(message, 1000);
        }
    }

}
