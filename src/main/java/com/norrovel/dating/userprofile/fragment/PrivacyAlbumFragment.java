/*
 * Shows another user's private album. If access is not yet approved and photos exist, it shows a
 * row of up to four thumbnails and a request-access button; if access is approved, the base class
 * shows the full album. viewCreated runs initUI, which restores the "request sent" state from a
 * cache kept for each viewer and viewed user pair, then runs httpRequestUserProfile, which chooses
 * the layout from the profile bean it was given. A click checks gold membership first; then
 * requestAccess handles the blocked case, and requestPrivateAlbumAccess sends the request and
 * updates the cache, the button and the bean. The opd field holds the open-profile dialog and also
 * marks that a request is under way; onDestroy cancels pending calls.
 */
package com.norrovel.dating.userprofile.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.userprofile.fragment.albumbase.AlbumBaseFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.http.HttpHandler;

import retrofit2.Call;

public class PrivacyAlbumFragment extends AlbumBaseFragment {

    /**
     * Cache key under which "1" is stored after a request succeeds. The cache itself is named for
     * the pair: the current user id, an underscore, then the viewed user id.
     */
    private static final String REQUESTED_PRIVATE_ALBUM_STATUS = "requested_private_album_status";
    PrivacyAlbumFragment mPrivacyAlbumFragment;

    /**
     * Copied from the profile status in httpRequestUserProfile; requestAccess reads it to decide
     * whether to ask for confirmation and unblock first.
     */
    private boolean isBlocked = false;

    @BindViewById(id = "rlError")
    private RelativeLayout rlError;

    @BindViewById(id = "tvError")
    private TextView tvError;

    @BindViewById(id = "flPrivatePicAlbum")
    private FrameLayout flPrivatePicAlbum;

    @BindViewById(id = "lnlPrivatePicAlbum")
    private LinearLayout lnlPrivatePicAlbum;

    /**
     * Open-profile dialog. While it is non-null, requestPrivateAlbumAccess sends nothing, so it
     * also stops duplicate requests. It is set back to null on success, on failure, on an error
     * code other than "200", on cancel, or when its action retries.
     */
    private CustomAlertDialog opd;

    public static PrivacyAlbumFragment getInstance(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
        PrivacyAlbumFragment mPrivacyAlbumFragment = new PrivacyAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileBean);
        bundle.putSerializable("user_profile_item", userProfileItemBean);
        mPrivacyAlbumFragment.setArguments(bundle);
        return mPrivacyAlbumFragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile_privacy_taurus, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Without the item bean there is no viewed user id for the cache key or the request, so
        // the view stays as the base class built it.
        if (userProfileItemBean != null) {
            initUI();
            setAlbumDrawable(R.drawable.user_profile_album_private);
            httpRequestUserProfile();
        }
    }

    @Override
    protected void initUI() {
        super.initUI();

        // Reading the local cache lets the sent state appear even when the profile status has not
        // caught up; only the exact value "1" counts.
        String status = ACache.get(mContext, App.getUser_2().getUsr_id() + "_" + userProfileItemBean.getUsr_id()).getAsString(REQUESTED_PRIVATE_ALBUM_STATUS);
        // 已点击申请访问
        if (!TextUtils.isEmpty(status) && status.equals("1")) {
            requestPhoto.setEnabled(false);
            tvError.setText(R.string.You_will_be_notified);
            requestPhoto.setText(R.string.Request_sent);
            requestPhoto.setVisibility(View.VISIBLE);
            tvIndex.setVisibility(View.VISIBLE);
            // The counter always starts at the first picture; for example, 3 pictures show 1/3.
            tvIndex.setText("1" + "/" + listPictures.size());
        }
        // Every path returns false, so the pager keeps its own paging; the listener only changes
        // whether the parent may intercept touches.
        vpAlbum.setOnTouchListener(new View.OnTouchListener() {
            float lastX = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A move under 10 px between down and up is treated as a tap and changes
                        // nothing.
                        if (Math.abs(lastX - event.getX()) < 10) {
                            return false;
                        } else if (lastX < event.getX()) {
                            // 刚刚向左滑过去
                            v.getParent().requestDisallowInterceptTouchEvent(true);// 不允许
                        } else if (lastX > (event.getX())) {
                            // 刚刚向右滑过去
                            v.getParent().requestDisallowInterceptTouchEvent(false);// 允许
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Makes no network call; it lays out the album from the profile bean already passed in the
     * arguments. Both checks guard against using the activity's resources or fragment state while
     * the fragment is not attached.
     */
    private void httpRequestUserProfile() {
        if (mActivity != null) {
            listView.clear();
            if (isAdded()) {
                // Only the exact value "1" counts as blocked; "0" or any other value means not
                // blocked.
                isBlocked = userProfileBean.getStatus().getIsBlocked().equals("1");
                listPictures = userProfileBean.getPrivate_pictures();

                //requested_private_album_approved 为否时
                if (userProfileBean.getStatus().getRequested_private_album_approved().equals("0")) {
                    int length = listPictures.size();
                    if (length > 0) {
                        initPrivateAlbum();
                        // 已点击申请访问
                        if (userProfileBean.getStatus().getRequsted_private_album().equals("1")) {
                            requestPhoto.setEnabled(false);
                            tvError.setText(R.string.You_will_be_notified);
                            requestPhoto.setText(R.string.Request_sent);
                            requestPhoto.setVisibility(View.VISIBLE);
                        } else {
                            requestPhoto.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Users who are not gold members get an upgrade dialog and the
                                    // click is logged; only gold members reach requestAccess.
                                    if (getUser().isGolden()) {
                                        requestAccess();
                                    } else {
                                        AnalyticsHelper.logEvent("EVENT_UPGRADE_USERPROFILE_REQUEST_PHOTO");
                                        CustomAlertDialogUtil.getGoldenUpgradeDialog(mContext).show();
                                    }

                                }
                            });
                            requestPhoto.setVisibility(View.VISIBLE);
                        }
                        tvIndex.setVisibility(View.VISIBLE);
                        tvIndex.setText("1" + "/" + listPictures.size());
                    } else {
                        // Not approved and no private pictures: the no-photo message is shown, and
                        // the thumbnails, button and counter are hidden.
                        rlAlbumContent.setVisibility(View.GONE);
                        rlError.setVisibility(View.VISIBLE);
                        flPrivatePicAlbum.setVisibility(View.INVISIBLE);
                        requestPhoto.setVisibility(View.GONE);
                        tvError.setText(mActivity.getResources().getString(R.string.NO_PHOTO));
                        tvIndex.setVisibility(View.GONE);
                    }
                } else {
                    rlError.setVisibility(View.GONE);
                    rlAlbumContent.setVisibility(View.VISIBLE);
                    // Approved: initParams chooses the private pictures and the base class builds
                    // the full album from them.
                    initParams();
                }
            }
        }
    }

    private void initPrivateAlbum() {
        rlAlbumContent.setVisibility(View.GONE);
        rlError.setVisibility(View.VISIBLE);
        final LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The 100 ms delay lets the row be laid out first, so getWidth returns its measured width
        // instead of 0.
        App.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the delay, and getResources below
                // needs it attached.
                if (!isAdded()) {
                    return;
                }
                int totalWidth = lnlPrivatePicAlbum.getWidth();
                // Splits the row into four equal cells with a margin on every side. For example,
                // 640 px gives a margin of 640/4/16 = 10 and a width of (640 - 80)/4 = 140, so 4 ×
                // (140 + 20) fills all 640 px. Integer division can leave a few pixels unused.
                int margin = (int) (totalWidth / 4 / 16);
                int width = (totalWidth - margin * 8) / 4;
                // At most four thumbnails are added, one for each private picture; the counter
                // still shows the full count.
                for (int i = 0; i < (userProfileBean.getPrivate_pictures().size() > 4 ? 4 : userProfileBean.getPrivate_pictures().size()); i++) {
                    View view = mLayoutInflater.inflate(R.layout.item_userprofile_private_album, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                    params.setMargins(margin, margin, margin, margin);
                    view.setLayoutParams(params);

                    // Each list element is cast to PictureBean to get the picture passed to the
                    // loader.
                    PhotoLoader.setCropPictureSmall((SimpleDraweeView) view.findViewById(R.id.imageview_content), ((PictureBean) userProfileBean.getPrivate_pictures().get(i)).getPicture(), getResources().getDrawable(R.color.red));
                    lnlPrivatePicAlbum.addView(view);

                    if (userProfileBean.getPrivate_pictures().size() == 0) {
                        LayoutInflater.from(mActivity).inflate(R.layout.myprofile_photos_private_tips,
                                lnlPrivatePicAlbum);
                    }
                }
            }
        }, 100);
    }

    private void requestAccess() {
        // A blocked viewer must confirm first, because sending the request also unblocks the
        // viewed user.
        if (isBlocked) {
            new CustomAlertDialog(mActivity)
                    .builder()
                    .setTitle(R.string.Request_privacy_but_blocked)
                    .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling only shows the error text; no request is sent.
                            tvError.setVisibility(View.VISIBLE);
                        }
                    })
                    .setPositiveButton(R.string.Request_Access, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button shows the sent state right away, before the server
                            // answers; a later failure resets it through the request callbacks.
                            requestPrivateAlbumAccess(userProfileItemBean.getUsr_id());
                            tvError.setText(R.string.You_will_be_notified);
                            requestPhoto.setEnabled(false);
                            requestPhoto.setText(R.string.Request_sent);
                            // The unblock uses the account id from the profile bean, while the
                            // request used the id from the item bean.
                            unBlock(userProfileBean.getAccount().getUsr_id());
                        }
                    })
                    .show();
        } else {
            requestPrivateAlbumAccess(userProfileItemBean.getUsr_id());
        }

    }

    private Call call1;
    private Call call2;
    private HttpHandler requestPrivateAlbum;

    private void requestPrivateAlbumAccess(final String userId) {
        // A second click while a request or its dialog is pending sends nothing.
        if (opd == null) {
            // The dialog's action clears opd and calls requestAccess again, which sends a new
            // request.
            opd = CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                @Override
                public void run() {
                    opd = null;
                    requestAccess();
                }
            });

            opd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    opd = null;
                }
            });
            // call1 is kept so that onDestroy can cancel it.
            call1 = RestClient.requestPrivateAlbum(userId);
            call1.enqueue(new CustomCallBack() {
                @Override
                public void onSuccess(Call call, BaseBean response) {
                    opd = null;

                    // Records the success in the cache for this pair so initUI shows the sent
                    // state on the next visit; the bean status is updated too so the profile in
                    // memory agrees.
                    ACache.get(mContext, App.getUser_2().getUsr_id() + "_" + userId).put(REQUESTED_PRIVATE_ALBUM_STATUS, "1");
                    tvError.setText(R.string.You_will_be_notified);
                    requestPhoto.setText(R.string.Request_sent);
                    requestPhoto.setEnabled(false);
                    userProfileBean.getStatus().setRequsted_private_album("1");
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                    opd = null;
                    // Views are changed only while the fragment still has a context. On failure
                    // the button is restored so the user can try again.
                    if (getContext() != null) {
                        ToastUtils.textToast(R.string.user_profile_fail_request);
                        requestPhoto.setText(R.string.Request_Access);
                        requestPhoto.setEnabled(true);
                        tvError.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onFinish(Call call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    if (getContext() != null) {
                        // Error code "200" keeps opd and shows the open-profile dialog, whose
                        // action retries the request; any other code clears opd and shows a
                        // failure toast. In both cases the button is enabled again.
                        if ("200".equals(errorBean.getErrcode())) {
                            opd.show();
                        } else {
                            opd = null;
                            ToastUtils.textToast(R.string.user_profile_fail_request);
                        }
                        requestPhoto.setText(R.string.Request_Access);
                        requestPhoto.setEnabled(true);
                        tvError.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled when the fragment is destroyed, so no network work
        // continues for it.
        if (requestPrivateAlbum != null) {
            requestPrivateAlbum.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        if (call1 != null) {
            call1.cancel();
        }
    }

    private void unBlock(final String userId) {
        // Checks the bean's status again, so a user who is already unblocked gets no second
        // unblock call.
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            call2 = RestClient.block("un_block", userId);
            final String __userID = userId;
            call2.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    ToastUtils.textToast(getActivity(), getResources().getString(R.string.unblock_success));
                    userProfileBean.getStatus().setIsBlocked("0");

                    // parseInt throws if the id is not a decimal number; on success both the bean
                    // and this call record the unblocked state.
                    Utils.upBlockStatus(Integer.parseInt(__userID), 0);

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
    }

    @Override
    public void initParams() {
        // The private pictures are chosen before super.initParams() so the base class builds from
        // them; httpRequestUserProfile calls this only when access is approved.
        listPictures = userProfileBean.getPrivate_pictures();
        super.initParams();
    }

    @Override
    public View getAlbumItemView() {
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_taurus, null);
    }

}
