/*
 * Shows the current user's public, private and, when enabled, luxury photo albums as grids, with a
 * square add cell in place of each empty album and badges for pending photo requests. Album data
 * comes from the profile cached on getUser(); when that profile is missing, initData fetches it
 * over REST, stores it and runs initData again once the fragment is attached. updateView takes the
 * album lists from the profile, builds the adapters once through initAdapter, and then
 * updateListView switches each album between its placeholder and its grid. EventBus is registered
 * in viewCreated and unregistered in onDestroyView, and most subscribed events just run updateView
 * again. Touches on the outer scroll view are reported to a PhotoOnTouchListener that the host
 * supplies.
 */
package com.norrovel.dating.myprofile.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.EditPhotoOrderEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;
import com.norrovel.dating.myprofile.activity.ManageAccessActivity;
import com.norrovel.dating.myprofile.activity.PublicPhotoRequestActivity;
import com.norrovel.dating.myprofile.activity.taurus.AddPhotoActivityTaurus;
import com.norrovel.dating.myprofile.adapter.PhotoGridLayoutManager;
import com.norrovel.dating.myprofile.adapter.taurus.MyProfilePhotoAdapter;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The OnClickEvent annotation on onClick routes the empty-album cells and the access button here;
 * grid cells get their clicks through the adapter listeners in initAdapter.
 */
public class MyProfileVerticalPhotosFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The placeholder containers are made visible in place of their grids whenever updateListView
     * finds that album empty.
     */
    @BindViewById(id = "public_container_no_photo")
    private LinearLayout publicContainerNophoto;
    @BindViewById(id = "layoutAddPublicAlbumNoPhoto")
    private RelativeLayout layoutAddPublicAlbumNoPhoto;
    @BindViewById(id = "private_container_no_photo")
    private LinearLayout privateContainerNophoto;
    @BindViewById(id = "layoutAddPrivateAlbumNoPhoto")
    private RelativeLayout layoutAddPrivateAlbumNoPhoto;
    @BindViewById(id = "luxury_container_no_photo")
    private LinearLayout luxuryContainerNophoto;
    @BindViewById(id = "layoutAddLuxuryAlbumNoPhoto")
    private RelativeLayout layoutAddLuxuryAlbumNoPhoto;

    /**
     * These grids are filled by the adapters from initAdapter and are hidden with GONE while their
     * album is empty.
     */
    @BindViewById(id = "gridview_content_public")
    NoScrollRecyclerView mGridViewPublic;
    @BindViewById(id = "gridview_content_private")
    NoScrollRecyclerView mGridViewPrivate;
    @BindViewById(id = "gridview_content_luxury")
    NoScrollRecyclerView mGridViewLuxury;

    /**
     * Hidden in initData unless app_support_luxury_show is true, so that the luxury section never
     * shows without its adapter.
     */
    @BindViewById(id = "luxury_photo_llayout")
    private LinearLayout luxuryPhotoLayout;

    /**
     * Each badge TextView stores its BadgeView in its tag, so showRedPointNum reuses one badge
     * rather than stacking new ones.
     */
    @BindViewById(id = "textViewBadgePrivate")
    private TextView textViewBadgePrivate;
    @BindViewById(id = "textViewBadgePublic")
    private TextView textViewBadgePublic;

    @BindViewById(id = "access_btn_FL")
    RelativeLayout accessBtnFL;

    /**
     * Its click listener is attached in initData, and refreshRedpoint makes it visible every time
     * it runs.
     */
    @BindViewById(id = "photo_btn_FL")
    private RelativeLayout fl_photo_requests;

    /**
     * Zero means not yet computed. Otherwise it is a quarter of the screen width, e.g. 1080 px
     * gives 270, used as both sides of each empty-album add cell.
     */
    private int albumCellHeight;
    /**
     * Set from the profile in updateView; luxurybean stays null when luxury support is off.
     */
    private LinkedList<PictureBean> publicbean;
    private LinkedList<PictureBean> privatebean;
    private LinkedList<PictureBean> luxurybean;

    /**
     * Each adapter is created once, with type 1 for public, 2 for private and 3 for luxury; later
     * data changes go through setPictureBeans.
     */
    MyProfilePhotoAdapter publicPhotoAdapter;
    MyProfilePhotoAdapter mAlbumAdapterPrivate;
    MyProfilePhotoAdapter mAlbumAdapterLuxury;
    /**
     * Set only after initData finds a profile and builds the views, so onResume does not touch
     * badges before then.
     */
    boolean inited;
    /**
     * Cleared in onCreateView when the splash_has_face_book_button resource is false.
     */
    boolean showImportFb = true;
    /**
     * May be null, and every call site checks for that before using it.
     */
    private PhotoOnTouchListener mPhotoOnTouchListener;

    public static MyProfileVerticalPhotosFragment newInstance(){
        MyProfileVerticalPhotosFragment fragment = new MyProfileVerticalPhotosFragment();
        Bundle arg = new Bundle();
        fragment.setArguments(arg);
        return fragment;
    }


    /**
     * Passes this fragment's layout to the base-class helper, which builds the view.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.addOrRemoveScrollView(inflater,container, R.layout.fragment_myprofile_vertical_photos);
    }

    /**
     * The resource flag is read before the base class builds the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!getResources().getBoolean(R.bool.splash_has_face_book_button)) {
            showImportFb = false;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Paired with the unregister in onDestroyView; EventBus rejects a second register of the same
     * subscriber, so each created view must be matched by a destroyed one.
     */
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
    }

    @Override
    @OnClickEvent(ids = {"imageview_add_pulic_no_photo", "public_container_no_photo", "imageview_add_private_no_photo",
            "imageview_add_luxury_no_photo", "private_container_no_photo", "luxury_container", "luxury_container_no_photo", "access_btn_FL"})
    public void onClick(View v) {
        // The public branch also accepts imageview_add_pulic, which is not in the annotation list,
        // so it only matters if that id is routed here some other way.
        int id = v.getId();
        if (id == R.id.public_container_no_photo || id == R.id.imageview_add_pulic_no_photo
                || id == R.id.imageview_add_pulic) {
            addPhublicPhoto();
        } else if (id == R.id.imageview_add_private_no_photo || id == R.id.private_container_no_photo) {
            addPrivatePhoto();
        } else if (id == R.id.luxury_container_no_photo || id == R.id.imageview_add_luxury_no_photo) {
            addLuxuryPhoto();
        } else if (id == R.id.access_btn_FL) {
            Intent intent = new Intent(getActivity(), ManageAccessActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Redraws the request badges on return from another screen so that changed cached counts show,
     * but only after the first successful initData.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (inited) {
            refreshRedpoint();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The argument is not read; initData works from getUser() and fetches the profile itself if
     * none is cached.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean) {
        initData();
    }

    /**
     * Needs getUser() to be non-null, since its id is read before the request is sent. Errors are
     * swallowed and failures go only to the base callback, so the album views keep their current
     * state.
     */
    private void requestProfile() {
        RestClient.getUserProfile(
                getUser().getUsr_id()).enqueue(new CustomCallBack<UserProfileBean>() {

            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                // The response is stored on the user and saved before the views are rebuilt, so
                // initData finds the profile and does not call requestProfile again.
                if (getUser() != null) {
                    getUser().setComplete_profile_info(userProfileBean);
                }
                saveUser();
                // The response can arrive after the fragment is detached, and initData reads
                // resources and views that need an attached fragment.
                if (isAdded()) {
                    initData();
                }
                UserGoldServiceEvent event = new UserGoldServiceEvent();
                // isGold is true only when getIsGuest() returns exactly "0"; any other value, null
                // included, gives false.
                event.isGold = "0".equals(userProfileBean.getStatus().getIsGuest()) ? true : false;
                EventUtils.post(event);
            }

            @Override
            public void onError(BaseBean errorBean) {

            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }
        });
    }

    /**
     * With a cached profile, sets luxury visibility, wires the request button and the scroll touch
     * hook, fills the grids and marks the fragment as inited. Without one, it defers to
     * requestProfile, which calls back here on success.
     */
    private void initData() {
        if (getUser() != null && getUser().getComplete_profile_info() != null) {
            if (!getResources().getBoolean(R.bool.app_support_luxury_show)) {
                luxuryPhotoLayout.setVisibility(View.GONE);
            } else {
                luxuryPhotoLayout.setVisibility(View.VISIBLE);
            }

            fl_photo_requests.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), PublicPhotoRequestActivity.class);
                    startActivity(intent);
                }
            });

            // The base class may return null here, and then no touch reporting is installed.
            ScrollView scrollView = getMyProflieScrollView();
            if (scrollView != null) {
                // Returns false for every event, so the scroll view still scrolls normally and
                // this listener only watches.
                scrollView.setOnTouchListener(new View.OnTouchListener() {
                    // Reset on each ACTION_DOWN, so each move compares against the previous event
                    // of the same gesture.
                    float lastY = 0;
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                lastY = event.getY();
                                if (mPhotoOnTouchListener != null) {
                                    mPhotoOnTouchListener.photoCanRefreshEvent();
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                if (mPhotoOnTouchListener != null) {
                                    mPhotoOnTouchListener.photoCanNotRefreshEvent();
                                }
                                break;
                            // A positive offset means the finger moved down. For example, lastY
                            // 100 and y 112 gives 12, which reports "can refresh"; y 95 gives -5
                            // and reports nothing.
                            case MotionEvent.ACTION_MOVE:
                                float offset = event.getY() - lastY;
                                lastY = event.getY();
                                if (offset > 0) {
                                    if (mPhotoOnTouchListener != null) {
                                        mPhotoOnTouchListener.photoCanRefreshEvent();
                                    }
                                }
                                break;
                        }
                        return false;
                    }
                });
            }
            // updateView runs before inited is set, so the first badge refresh comes from
            // updateView and not from onResume.
            updateView();
            inited = true;
        } else {
            requestProfile();
        }
    }


    /**
     * Returns without changes when no profile is cached, so event subscribers can call it at any
     * time.
     */
    private void updateView() {
        if (getUser() == null || getUser().getComplete_profile_info() == null)
            return;
        publicbean = getUser().getComplete_profile_info().getPictures();
        UserProfileBean ubean = getUser().getComplete_profile_info();
        privatebean = ubean.getPrivate_pictures();
        if (getResources().getBoolean(R.bool.app_support_luxury_show)) {
            // The luxury list is the entry under key "9" of the extra-pictures map, cast to
            // LinkedList; 9 is also the call-from code that addLuxuryPhoto sends.
            luxurybean = (LinkedList<PictureBean>) ubean.getExtra_pictures().get("9");
        }
        // The adapters must exist before updateListView calls setPictureBeans on them.
        initAdapter();
        updateListView(true);
        refreshRedpoint();
    }

    /**
     * Every shown caller passes true. With false, only the empty-album placeholders would be
     * updated and the grids would keep their old data.
     */
    private void updateListView(boolean isNotify) {
        // Computed lazily on the first call with a known width; at 280 px or less it stays 0 and
        // the add cells keep their layout size.
        if (albumCellHeight == 0) {
            int screenWidth = ScreenUtils.getScreenWidth(getActivity());
            if (screenWidth > 280) {
                albumCellHeight = screenWidth / 4;
            }
        }
        if (publicbean == null || publicbean.size() == 0) {
            if (albumCellHeight > 0) {
                LinearLayout.LayoutParams layoutParamsPublicAdd = new LinearLayout.LayoutParams(
                        albumCellHeight, albumCellHeight);
                layoutAddPublicAlbumNoPhoto.setLayoutParams(layoutParamsPublicAdd);
            }
            publicContainerNophoto.setVisibility(View.VISIBLE);
            mGridViewPublic.setVisibility(View.GONE);
        } else {
            if (isNotify) {
                // INVISIBLE keeps the placeholder's space in the layout; the luxury branch below
                // uses GONE.
                publicContainerNophoto.setVisibility(View.INVISIBLE);
                mGridViewPublic.setVisibility(View.VISIBLE);
                publicPhotoAdapter.setPictureBeans(publicbean);
                publicPhotoAdapter.notifyDataSetChanged();
            }
        }

        if (privatebean == null || privatebean.size() == 0) {
            if (albumCellHeight > 0) {
                LinearLayout.LayoutParams layoutParamsPrivateAdd = new LinearLayout.LayoutParams(
                        albumCellHeight, albumCellHeight);
                layoutAddPrivateAlbumNoPhoto.setLayoutParams(layoutParamsPrivateAdd);
            }
            privateContainerNophoto.setVisibility(View.VISIBLE);
            mGridViewPrivate.setVisibility(View.GONE);
        } else {
            if (isNotify) {
                privateContainerNophoto.setVisibility(View.INVISIBLE);
                mGridViewPrivate.setVisibility(View.VISIBLE);
                mAlbumAdapterPrivate.setPictureBeans(privatebean);
                mAlbumAdapterPrivate.notifyDataSetChanged();
            }
        }

        // When luxury is off these views are not touched, since initData has already hidden their
        // parent.
        if (getResources().getBoolean(R.bool.app_support_luxury_show)) {
            if (luxurybean == null || luxurybean.size() == 0) {
                if (albumCellHeight > 0) {
                    LinearLayout.LayoutParams layoutParamsLuxuryAdd = new LinearLayout.LayoutParams(
                            albumCellHeight, albumCellHeight);
                    layoutAddLuxuryAlbumNoPhoto.setLayoutParams(layoutParamsLuxuryAdd);
                }
                luxuryContainerNophoto.setVisibility(View.VISIBLE);
                mGridViewLuxury.setVisibility(View.GONE);
            } else {
                if (isNotify) {
                    luxuryContainerNophoto.setVisibility(View.GONE);
                    mGridViewLuxury.setVisibility(View.VISIBLE);
                    mAlbumAdapterLuxury.setPictureBeans(luxurybean);
                    mAlbumAdapterLuxury.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Each adapter gets its initial list here. A cell flagged isAdd starts the upload flow, and
     * any other cell opens AddPhotoActivityTaurus with "type" 0, 1 or 2 for public, private or
     * luxury.
     */
    private void initAdapter() {
        if (publicPhotoAdapter == null) {
            publicPhotoAdapter = new MyProfilePhotoAdapter(getActivity(), publicbean, 1, new MyProfilePhotoAdapter.OnItemClickListener() {
                @Override
                public void onClick(boolean isAdd) {
                    if (isAdd) {
                        addPhublicPhoto();
                    } else {
                        Intent publicIntent = new Intent(getActivity(), AddPhotoActivityTaurus.class);
                        publicIntent.putExtra("type",0);
                        startActivity(publicIntent);
                    }
                }
            });
            // Scrolling is turned off so that the outer scroll view handles all vertical movement.
            PhotoGridLayoutManager gridLayoutManager = new PhotoGridLayoutManager(getActivity(),4);
            gridLayoutManager.setEnableScroll(false);
            // 1 = vertical
            gridLayoutManager.setOrientation(1);
            mGridViewPublic.setLayoutManager(gridLayoutManager);
            mGridViewPublic.setAdapter(publicPhotoAdapter);
        }
        if (mAlbumAdapterPrivate == null) {
            mAlbumAdapterPrivate = new MyProfilePhotoAdapter(getActivity(), privatebean, 2, new MyProfilePhotoAdapter.OnItemClickListener() {
                @Override
                public void onClick(boolean isAdd) {
                    if (isAdd) {
                        addPrivatePhoto();
                    } else {
                        Intent privateIntent = new Intent(getActivity(), AddPhotoActivityTaurus.class);
                        privateIntent.putExtra("type",1);
                        startActivity(privateIntent);

                    }
                }
            });
            PhotoGridLayoutManager gridLayoutPrivateManager = new PhotoGridLayoutManager(getActivity(),4);
            gridLayoutPrivateManager.setEnableScroll(false);
            gridLayoutPrivateManager.setOrientation(1);
            mGridViewPrivate.setLayoutManager(gridLayoutPrivateManager);
            mGridViewPrivate.setAdapter(mAlbumAdapterPrivate);
        }
        // Created only when luxury is supported, so mAlbumAdapterLuxury stays null otherwise;
        // later callers check the same flag.
        if (getResources().getBoolean(R.bool.app_support_luxury_show) && mAlbumAdapterLuxury == null) {
            mAlbumAdapterLuxury = new MyProfilePhotoAdapter(getActivity(), luxurybean, 3, new MyProfilePhotoAdapter.OnItemClickListener() {
                @Override
                public void onClick(boolean isAdd) {
                    if (isAdd) {
                        addLuxuryPhoto();
                    } else {
                        Intent luxuryIntent = new Intent(getActivity(), AddPhotoActivityTaurus.class);
                        luxuryIntent.putExtra("type",2);
                        startActivity(luxuryIntent);
                    }
                }
            });
            PhotoGridLayoutManager gridLayoutLuxuryManager = new PhotoGridLayoutManager(getActivity(),4);
            gridLayoutLuxuryManager.setEnableScroll(false);
            gridLayoutLuxuryManager.setOrientation(1);
            mGridViewLuxury.setLayoutManager(gridLayoutLuxuryManager);
            mGridViewLuxury.setAdapter(mAlbumAdapterLuxury);
        }
    }

    /**
     * Reads counts from App's cached notice bean, which must be non-null here.
     */
    private void refreshRedpoint() {
        int privateRequestNum = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        int publicRequestNum = App.getInstance().cache_noticeBean.getNew_request_my_photo_num();
        showRedPointNum(textViewBadgePrivate, privateRequestNum);
        showRedPointNum(textViewBadgePublic, publicRequestNum);
        fl_photo_requests.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a badge on the given view and stores it in the view's tag for reuse. Its height is 14
     * dp and its margin is half that, with an 8 dp text size.
     */
    private BadgeView createNumBadgeView2(Context context, View view) {
        BadgeView badge = new BadgeView(context, view);
        view.setTag(badge);
        badge.setBadgePosition(5);
        int size = Utils.dip2px(context, 14.0F);
        badge.setHeight(size);
        badge.setBadgeMargin(size / 2, 0);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badge.setGravity(Gravity.CENTER);
        badge.setText("");
        return badge;
    }

    /**
     * Reuses the tagged badge or creates one. Counts 1 to 9 get a fixed 14 dp width so that one
     * digit sits in a round badge.
     */
    private void showRedPointNum(View view, int num) {
        boolean isShow = num > 0 ? true : false;
        BadgeView badge = (BadgeView) view.getTag();
        if (badge == null) {
            badge = createNumBadgeView2(mContext, view);
        }
        badge.setBadgePosition(5);
        if (num < 10 && num > 0) {
            int size = Utils.dip2px(mContext, 14.0F);
            badge.setWidth(size);
        } else if (!TextUtils.isEmpty(badge.getText())) {
            if (!badge.getText().toString().contains("+")) {
                if (Integer.parseInt(badge.getText().toString()) < 10) {

                }
            }
        }
        // Counts below 99 show as they are, e.g. 98 shows "98", while 99 and above, such as 120,
        // show "99+". A count of 0 still sets the text, but the badge is hidden.
        if (num < 99)
            badge.setText(num + "");
        else {
            badge.setText("99+");
        }
        if (isShow) {
            badge.show();
        } else {
            badge.hide();
        }
    }

    /**
     * Needs a cached profile. When the public count has reached public_album_num, only a toast is
     * shown. Otherwise call-from is 2 for an empty album and 1 for a non-empty one, e.g. 3
     * existing photos send 1 and ALREADYNUMBER 3; the selector maximum is fixed at 26.
     */
    private void addPhublicPhoto() {

        if (getUser().getComplete_profile_info().getPictures().size() >= getResources().getInteger(
                R.integer.public_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
            return;
        } else {
            Bundle bundle = new Bundle();

            if (getUser().getComplete_profile_info().getPictures().size() == 0) {
                bundle.putInt("ImageSelectorCallFrom", 2);
            } else {
                bundle.putInt("ImageSelectorCallFrom", 1);
            }
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", getUser()
                    .getComplete_profile_info().getPictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            UploadPhotoUtil.showUploadPhotoDialog(getActivity(), bundle);
        }

    }

    /**
     * Same limit check as the public flow, against private_album_num, but call-from is always 11.
     */
    private void addPrivatePhoto() {
        if (getUser().getComplete_profile_info().getPrivate_pictures().size() >= getResources()
                .getInteger(R.integer.private_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
            return;
        } else {

            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 11);

            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", getUser()
                    .getComplete_profile_info().getPrivate_pictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            UploadPhotoUtil.showUploadPhotoDialog(getActivity(), bundle);
        }
    }

    /**
     * No count check is made here. The selector allows one photo with none counted, asks for the
     * URL to be returned, and records the host activity's class name.
     */
    private void addLuxuryPhoto() {
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 9);
        bundle.putString("UploadPhotoFrom",
                getActivity().getClass().getName());
        bundle.putBoolean("extra_can_edit_photo", true);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
        bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
        bundle.putInt("EXTRA_MOMENTS_OUT", 1);
        UploadPhotoUtil.showUploadPhotoDialog(getActivity(), bundle);
    }


    /**
     * Runs on the main thread because updateView touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        updateView();
    }

    /**
     * Codes 1, 2, 9 and 11 match the ImageSelectorCallFrom values sent by the add methods. Code 2
     * notifies no adapter but still runs updateView, and posting RequestMyProfileEvent leads to a
     * reload of the profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadedSuccessful(PhotoUploadSuccessEvent event) {
        if (event.code == 1 || event.code == 9
                || event.code == 11 || event.code == 2) {
            if (event.code == 1 && publicPhotoAdapter != null) {
                publicPhotoAdapter.notifyDataSetChanged();
            } else if (event.code == 9 && mAlbumAdapterLuxury != null) {
                mAlbumAdapterLuxury.notifyDataSetChanged();
            } else if (event.code == 11 && mAlbumAdapterPrivate != null) {
                mAlbumAdapterPrivate.notifyDataSetChanged();
            }
            updateView();
            EventUtils.post(new RequestMyProfileEvent());
        }
    }

    /**
     * The host may pass null to stop touch reporting.
     */
    public void setPhotoOnTouchListener(PhotoOnTouchListener mPhotoOnTouchListener) {
        this.mPhotoOnTouchListener = mPhotoOnTouchListener;
    }

    /**
     * No threadMode is given, so EventBus delivers on the posting thread while updateView touches
     * views.
     */
    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent event) {
        updateView();
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        updateView();
    }

    /**
     * Runs alongside onPhotoUploadedSuccessful for every PhotoUploadSuccessEvent. Checking only
     * the public adapter is enough, because initAdapter creates it together with the private one,
     * and the luxury adapter is used under the same flag that created it.
     */
    @Subscribe
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
        if (publicPhotoAdapter == null) {
            return;
        }
        mAlbumAdapterPrivate.notifyDataSetChanged();
        publicPhotoAdapter.notifyDataSetChanged();
        if (getResources().getBoolean(R.bool.app_support_luxury_show)) {
            mAlbumAdapterLuxury.notifyDataSetChanged();
        }
    }

    /**
     * updateView also calls refreshRedpoint, so new notice counts reach the badges.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        updateView();
    }

    /**
     * Updates only the private badge; the public count and the grids are left as they are.
     */
    @Subscribe
    public void refreshAccessAcount(RefuseApproveEvent event) {
        int privateRequestNum = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        showRedPointNum(textViewBadgePrivate, privateRequestNum);
    }

    /**
     * Runs updateView again so that the grids show the lists in their new order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eidtPhotoOrderEvent(EditPhotoOrderEvent event) {
        updateView();
    }

    /**
     * 滚动区域的触摸状态回调，用于告知外层当前能否刷新。
     */
    public interface PhotoOnTouchListener {
        /**
         * Called on each touch down and on each downward move of the scroll view.
         */
        void photoCanRefreshEvent();

        /**
         * Called only on touch up; upward moves send nothing.
         */
        void photoCanNotRefreshEvent();
    }
}
