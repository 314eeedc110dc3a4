/*
 * Shows a profile owner's private pictures and lets the viewer ask for access to them. The
 * constructor inflates the layout and binds the annotated views. createView then restores any
 * cached "request sent" state and reads the status flags in userProfileBean. Those flags pick one
 * of three views: the full album when access is approved, a strip of up to four thumbnails with a
 * request button while it is not, or an error panel when there are no private pictures. The
 * request button leads, for golden users, through requestAccess and requestPrivateAlbumAccess,
 * optionally with an unblock call, and onDestroy cancels whichever calls are still pending.
 */
package com.norrovel.dating.userprofile.album;

import android.content.Context;
import android.content.DialogInterface;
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
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.http.HttpHandler;

import retrofit2.Call;

public class PrivateAlbum extends BaseAlbum {

    /**
     * Open-profile dialog for the current access request; requestPrivateAlbumAccess does nothing
     * while it is non-null, so it also works as an in-progress guard, and every path that ends a
     * request except the errcode "200" branch resets it to null.
     */
    private CustomAlertDialog opd;
    private HttpHandler requestPrivateAlbum;
    /**
     * Cache key whose value "1" records a successful access request for one viewer/owner pair.
     */
    private static final String REQUESTED_PRIVATE_ALBUM_STATUS = "requested_private_album_status";
    /**
     * Taken from the profile status in httpRequestUserProfile; when true, requestAccess asks for
     * confirmation and unblocks before sending the request.
     */
    private boolean isBlocked = false;
    @BindViewById(id = "lnlPrivatePicAlbum")
    private LinearLayout lnlPrivatePicAlbum;

    @BindViewById(id = "flPrivatePicAlbum")
    private FrameLayout flPrivatePicAlbum;

    @BindViewById(id = "rlError")
    private RelativeLayout rlError;

    @BindViewById(id = "tvError")
    private TextView tvError;

    /**
     * The layout is inflated without a parent, and the fields annotated with BindViewById are
     * filled by id from it, so they are usable before createView runs.
     */
    public PrivateAlbum(Context context) {
        mContext = context;
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fragment_user_profile_privacy_taurus, null, false);
        MasonViewUtils.getInstance(context).inject(this, rootView);
    }

    @Override
    public void createView(ViewGroup view) {
        super.createView(view);
        initUI();
        setAlbumDrawable(R.drawable.user_profile_album_private);
        // The album content is filled in only when a profile item is attached.
        if (userProfileItemBean != null) {
            httpRequestUserProfile();
        }

    }

    @Override
    protected void initUI() {
        super.initUI();

        // The cache bucket name joins the viewer's id and the profile owner's id, e.g. "12_34";
        // the success callback of requestPrivateAlbumAccess writes "1" under the same bucket and
        // key.
        String requestResult = ACache.get(mContext, App.getUser_2().getUsr_id() + "_" + userProfileItemBean.getUsr_id()).getAsString(REQUESTED_PRIVATE_ALBUM_STATUS);

        // A cached "1" restores the sent state after the view is recreated; the counter reads
        // "1/N" only for more than one picture, e.g. 3 pictures give "1/3", while one picture
        // hides it.
        if (!TextUtils.isEmpty(requestResult) && requestResult.equals("1")) {
            requestPhoto.setEnabled(false);
            tvError.setText(R.string.You_will_be_notified);
            requestPhoto.setText(R.string.Request_sent);
            requestPhoto.setVisibility(View.VISIBLE);
            tvIndex.setVisibility(View.VISIBLE);
            int allCount = listPictures.size();
            if (allCount > 1) {
                tvIndex.setVisibility(View.VISIBLE);
                tvIndex.setText(1 + "/" + allCount);
            } else {
                tvIndex.setVisibility(View.GONE);
            }
        }

        // Decides on ACTION_UP from the horizontal travel since ACTION_DOWN: down at x=100 and up
        // at 150 is a rightward swipe, so the parent is told not to intercept; up at 50 lets it
        // intercept again; up at 105 moves less than 10 and changes nothing.
        vpAlbum.setOnTouchListener(new View.OnTouchListener() {
            float lastX = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!(Math.abs(lastX - event.getX()) < 10)) {
                            if (lastX < event.getX()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                            } else if (lastX > event.getX()) {
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        break;
                }
                // Returning false leaves the event to the pager's own handling.
                return false;
            }
        });
    }

    /**
     * Chooses the album state from the already loaded userProfileBean; no request is made here.
     */
    private void httpRequestUserProfile() {
        if (mContext == null) {
            return;
        }
        // The list is emptied first so repeated calls don't stack views.
        listView.clear();
        isBlocked = userProfileBean.getStatus().getIsBlocked().equals("1");
        listPictures = userProfileBean.getPrivate_pictures();

        // An approval flag of "0" keeps the album locked; any other value shows the full album
        // through initParams.
        if (userProfileBean.getStatus().getRequested_private_album_approved().equals("0")) {
            int listSize = listPictures.size();
            if (listSize > 0) {
                initPrivateAlbum();
                // A status of "1" means the server already holds a request, so the button is shown
                // disabled instead of getting a click handler.
                if (userProfileBean.getStatus().getRequsted_private_album().equals("1")) {
                    requestPhoto.setEnabled(false);
                    tvError.setText(R.string.You_will_be_notified);
                    requestPhoto.setText(R.string.Request_sent);
                    requestPhoto.setVisibility(View.VISIBLE);
                } else {
                    requestPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only golden users can send the request; others get the upgrade
                            // dialog, and an analytics event is logged.
                            if (App.getUser_2().isGolden()) {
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
                int allCount = listPictures.size();
                if (allCount > 1) {
                    tvIndex.setVisibility(View.VISIBLE);
                    tvIndex.setText(1 + "/" + allCount);
                } else {
                    tvIndex.setVisibility(View.GONE);
                }

            } else {
                // Nothing to request: the error panel shows the no-photo text and both the button
                // and the counter are hidden.
                rlAlbumContent.setVisibility(View.GONE);
                rlError.setVisibility(View.VISIBLE);
                flPrivatePicAlbum.setVisibility(View.INVISIBLE);
                requestPhoto.setVisibility(View.GONE);
                tvError.setText(mContext.getResources().getString(R.string.NO_PHOTO));
                tvIndex.setVisibility(View.GONE);
            }
        } else {
            rlError.setVisibility(View.GONE);
            rlAlbumContent.setVisibility(View.VISIBLE);
            initParams();
        }
    }

    /**
     * Shows the locked panel and fills the preview strip with thumbnails of the private pictures.
     */
    private void initPrivateAlbum() {
        rlAlbumContent.setVisibility(View.GONE);
        rlError.setVisibility(View.VISIBLE);

        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Delayed so the container has been laid out and reports its width
        App.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Four tiles with a margin of hs on every side fill the width; for a width of 640,
                // linerWith is 160, hs is 10 and each tile side is (640 - 80) / 4 = 140, so 4 ×
                // (140 + 20) = 640.
                int linerWith = lnlPrivatePicAlbum.getWidth() / 4;
                LinearLayout.LayoutParams layoutParams;
                int hs = linerWith / 16;
                int margin = (lnlPrivatePicAlbum.getWidth() - hs * 8) / 4;
                // At most the first four private pictures are previewed.
                for (int i = 0; i < (userProfileBean.getPrivate_pictures().size() > 4 ? 4 : userProfileBean.getPrivate_pictures().size()); i++) {
                    View view = mLayoutInflater.inflate(R.layout.item_userprofile_private_album, null);
                    layoutParams = new LinearLayout.LayoutParams(margin, margin);
                    layoutParams.setMargins(hs, hs, hs, hs);
                    view.setLayoutParams(layoutParams);
                    SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.imageview_content);
                    // A red color drawable serves as the placeholder while the cropped picture
                    // loads.
                    PhotoLoader.setCropPictureSmall(img, ((PictureBean) userProfileBean.getPrivate_pictures().get(i)).getPicture(), mContext.getResources().getDrawable(R.color.red));
                    lnlPrivatePicAlbum.addView(view);
                    if (userProfileBean.getPrivate_pictures().size() == 0) {
                        LayoutInflater.from(mContext).inflate(R.layout.myprofile_photos_private_tips, lnlPrivatePicAlbum);
                    }
                }
            }
        }, 100);

    }

    /**
     * For a blocked profile the confirm button sends the request, marks the button as sent and
     * unblocks the owner, while cancel only makes the error text visible; an unblocked profile
     * sends the request directly.
     */
    private void requestAccess() {
        if (isBlocked) {
            new CustomAlertDialog(mContext).builder().setTitle(R.string.Request_privacy_but_blocked)
                    .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tvError.setVisibility(View.VISIBLE);
                        }
                    }).setPositiveButton(R.string.Request_Access, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPrivateAlbumAccess(userProfileItemBean.getUsr_id());
                    tvError.setText(R.string.You_will_be_notified);
                    requestPhoto.setEnabled(false);
                    requestPhoto.setText(R.string.Request_sent);
                    unBlock(userProfileBean.getAccount().getUsr_id());
                }
            }).show();
        } else {
            requestPrivateAlbumAccess(userProfileItemBean.getUsr_id());
        }

    }

    /**
     * Held so onDestroy can cancel the access request.
     */
    private Call call1;

    /**
     * The open-profile dialog is built before the call; its runnable clears opd and retries
     * requestAccess, and it is shown only when the server answers with errcode "200".
     */
    private void requestPrivateAlbumAccess(final String usr_id) {
        if (opd == null) {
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
            call1 = RestClient.requestPrivateAlbum(usr_id);
            call1.enqueue(new CustomCallBack() {
                @Override
                public void onSuccess(Call call, BaseBean body) {
                    if (mContext != null) {
                        opd = null;
                        // Persisting "1" lets initUI restore the sent state later, and the status
                        // bean is updated to match.
                        ACache.get(mContext, App.getUser_2().getUsr_id() + "_" + usr_id).put(REQUESTED_PRIVATE_ALBUM_STATUS, "1");
                        tvError.setText(R.string.You_will_be_notified);
                        requestPhoto.setText(R.string.Request_sent);
                        requestPhoto.setEnabled(false);
                        userProfileBean.getStatus().setRequsted_private_album("1");
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                    // Clearing opd allows another attempt, and the button is reset to its request
                    // state.
                    opd = null;
                    if (mContext != null) {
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
                public void onError(BaseBean bean) {
                    if (mContext != null) {
                        // Errcode "200" shows the prepared dialog and keeps opd set; any other
                        // code clears opd and shows a failure toast, and both branches re-enable
                        // the button.
                        if ("200".equals(bean.getErrcode())) {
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


    /**
     * Cancels every pending call this view started, after the base class cleanup.
     */
    public void onDestroy() {
        super.OnDestroy();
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

    @Override
    public View getAlbumItemView() {
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_taurus, null);
    }

    /**
     * The private pictures must be assigned before the base class builds the album from
     * listPictures.
     */
    @Override
    public void initParams() {
        listPictures = userProfileBean.getPrivate_pictures();
        super.initParams();
    }

    /**
     * Held so onDestroy can cancel the unblock call.
     */
    private Call call2;

    private void unBlock(String mUid) {
        // Runs only while the status says blocked; on success the status becomes "0", so a later
        // call skips the request, while failures and errors change nothing on screen.
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            call2 = RestClient.block("un_block", mUid);
            call2.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean body) {
                    if (mContext != null) {
                        ToastUtils.textToast(mContext, mContext.getResources().getString(R.string.unblock_success));
                        userProfileBean.getStatus().setIsBlocked("0");
                    }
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
                public void onError(BaseBean bean) {

                }
            });
        }
    }
}
