/*
 * Shows a user's public, private and extra photos full screen in a swipeable pager inside a
 * dialog, using a profile passed in as arguments. On each page change, the page counter, report
 * button and photo description are recomputed from the photo counts, the approval flag and the
 * picture list, and an optional listener receives the new position. A locked page lets the viewer
 * ask for private-album access; if the profile is marked blocked, it first offers to unblock the
 * user. A separate page offers an upgrade. Access and unblock calls are kept in fields so they can
 * be cancelled when the fragment is destroyed, and a short tap on the pager closes the dialog.
 */
package com.norrovel.dating.userprofile.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.adapter.ReportSpinner2Adapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.RequestPrivatePhotoEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.ReportOnItemClickListener;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;
import com.norrovel.dating.lib.widget.MutipleTouchViewPager;
import com.norrovel.dating.lib.widget.SpinnerPopWindow;
import com.norrovel.dating.userprofile.adapter.LargeAlbumWithPrivateViewPagerAdapter;
import com.norrovel.dating.userprofile.model.UserAlbumManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;

/**
 * Create instances through newInstance, because onAttach reads the profile and index from the
 * arguments with no fallback for a missing profile.
 */
public class GalleryDialogFragmentAries extends DialogFragment {

    private Context mContext;
    private Resources mResources;
    private MutipleTouchViewPager mViewPager;
    private TextView indicator;
    /**
     * Page requested by the caller. It is read in onAttach with 0 as the default and becomes the
     * pager's first item.
     */
    private int index;
    private LargeAlbumWithPrivateViewPagerAdapter largeAlbumWithPrivateViewPagerAdapter;
    private int currentPos = 0;// 默认是初始化的第一项
    /**
     * Filled from the profile in onCreateView. Together with the extra-picture count, it marks
     * where locked pages begin in showTopAndDes.
     */
    private int publicPhotoNum=0;//公共区图片数量
    private int privatePhotoNum=0;//私密区图片数量
    /**
     * Picture list from UserAlbumManager, indexed by page position. It can be shorter than the
     * page count, so lookups check its size first.
     */
    private List<PictureBean> pictureBeans;
    private Button btnRequestAccess;
    private TextView textViewRequestPrivateMessage;
    private UserProfileBean userProfileBean;
    private TextView requestPrivateIndicator;
    /**
     * Set while a report request is in flight and cleared on success, failure or server error.
     */
    protected boolean isReportingConcern =false;
    /**
     * True only when the profile's approved flag equals "1". It decides whether private pages are
     * shown or replaced by the request page.
     */
    protected boolean isApproved =false;
    /**
     * call1 holds the private-album request and call2 the unblock request; onDestroy cancels both.
     */
    private Call call1,call2;
    private String userId;
    protected SpinnerPopWindow mReportPopWindow;
    private View mContentView;
    private FrameLayout flReport;
    private TextView photoDescription;
    /**
     * Set by addView once it appends the request page, so that no upgrade page is added after it.
     */
    protected boolean lastIsRequestView = false;

    /**
     * Packs the start index and the serializable profile into the arguments bundle, which is how
     * onAttach receives them and how they survive re-creation of the fragment.
     */
    public static GalleryDialogFragmentAries newInstance(int ndx, UserProfileBean userProfileBean) {
        GalleryDialogFragmentAries fragment = new GalleryDialogFragmentAries();
        Bundle bundle = new Bundle();
        bundle.putInt("index", ndx);
        bundle.putSerializable("userProfileBean",userProfileBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The arguments and the profile must be present here. The account id is kept because later
        // checks compare it with the logged-in user's id.
        userProfileBean =  (UserProfileBean) getArguments().getSerializable("userProfileBean");
        userId=userProfileBean.getAccount().getUsr_id();
        index = getArguments().getInt("index", 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // remove title
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    /**
     * Inflates the layout, loads the picture list and counts, sets the initial report-button
     * state, then wires up the adapter, page listener, tap-to-dismiss and report menu.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        mResources = getResources();
        final View view = inflater.inflate(R.layout.dialog_gallery, container);
        mContentView= view.findViewById(R.id.content);
        // Must run before the position checks below, since each bounds test uses this list's size.
        pictureBeans=UserAlbumManager.getInstance(mContext).getUserAllPictureList(userProfileBean);
        if (index >= pictureBeans.size() - 1) {
            currentPos = pictureBeans.size() - 1;
        }
        currentPos = index;
        publicPhotoNum=userProfileBean.getPictures().size();
        privatePhotoNum=userProfileBean.getPrivate_pictures().size();
        // Any value other than "1" counts as not approved.
        isApproved=userProfileBean.getStatus().getRequested_private_album_approved().equals("1")?true:false;
        mViewPager = (MutipleTouchViewPager) view.findViewById(R.id.photo_viewpager);
        indicator = (TextView) view.findViewById(R.id.tv_indicator);
        photoDescription= (TextView) view.findViewById(R.id.photo_description);
        // Stays hidden until showTopAndDes finds a description for the current page.
        photoDescription.setVisibility(View.GONE);
        flReport = (FrameLayout) view.findViewById(R.id.fl_report);
        // If the start position is past the picture list (a page with no picture behind it), the
        // report button stays hidden.
        if(currentPos>=pictureBeans.size()) {
            flReport.setVisibility(View.GONE);
        }else {
            // Reporting is hidden on the viewer's own profile and on private pictures the viewer
            // isn't approved for. For example, a private picture at currentPos with isApproved
            // false hides it.
            if (userId.equals(App.getUser_2().getUsr_id()) || (!isApproved&&pictureBeans.get(currentPos).isPrivate())) {
                flReport.setVisibility(View.GONE);
            } else {
                flReport.setVisibility(View.VISIBLE);
            }
            if (publicPhotoNum != -1) {
                if (currentPos < pictureBeans.size() && pictureBeans.get(currentPos).isPrivate() == false) {
                    setAlbumDrawable(R.drawable.camera);
                } else {
                    setAlbumDrawable(R.drawable.user_profile_album_private);
                }
            }
        }

        // The adapter gets the request page and the upgrade page already built, plus a Runnable
        // that lets it close this dialog. Building the request page here also fills the button and
        // message fields that requestAccess updates later.
        largeAlbumWithPrivateViewPagerAdapter = new LargeAlbumWithPrivateViewPagerAdapter(getActivity(), userProfileBean,isApproved,
                addRequestPrivateView(), getUpgradeView(), new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        mViewPager.setAdapter(largeAlbumWithPrivateViewPagerAdapter);
        mViewPager.setPageMargin(0);
        mViewPager.setCurrentItem(index);
        mViewPager.setOffscreenPageLimit(1);
        // The listener is attached after setCurrentItem, so the first page's header is set by this
        // direct call rather than by the listener.
        showTopAndDes(currentPos);

        // setOnPageChangeListener replaces any earlier listener. This one both tracks the position
        // and refreshes the header.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int paramInt) {
                currentPos = paramInt;
                // The dismiss listener is called on every page selection with the new position,
                // not only when the dialog closes.
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(currentPos);
                }
                showTopAndDes(paramInt);
            }

            @Override
            public void onPageScrolled(int paramInt1, float paramFloat,
                                       int paramInt2) {
            }

            @Override
            public void onPageScrollStateChanged(int paramInt) {
            }

        });

        flReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mReportPopWindow is created by initReportMenu at the end of onCreateView, before
                // any click can arrive.
                mReportPopWindow.show();
            }
        });
        // A press and release less than 10 px apart horizontally counts as a tap and closes the
        // dialog. For example, down at x=200 and up at x=205 dismisses, while up at x=240 is a
        // swipe. Returning false lets the pager still handle the gesture.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        {
                            //按下位置存储
                            lastX = event.getX();
                            break;
                            }
                    case MotionEvent.ACTION_UP:{
                        //抬起位置减去按下位置，差值小于10，做单击处理。
                        float nowX = event.getX();
                        if(Math.abs(lastX - nowX) < 10) {
                            dismiss();
                        }
                        break;
                }
                }
                return false;
            }
        });
        initReportMenu();
        return view;
    }

    /**
     * Horizontal position of the last ACTION_DOWN on the pager, read back on ACTION_UP.
     */
    private float lastX = 0;

    /**
     * Updates the counter, report button and description for page paramInt. The total counts
     * public and private pictures, plus extra pictures when the luxury-show flag is on. When not
     * approved, a page at or beyond public plus extra is the locked request page, and all three
     * views are hidden. For example, with 3 public, 2 private, 1 extra and no approval, page 4 is
     * locked and page 2 shows "3/6".
     */
    private void showTopAndDes(int paramInt) {
        int sumPhotoNum=publicPhotoNum;
        if(privatePhotoNum>0){
            sumPhotoNum+=privatePhotoNum;
        }
        int tempLuxuryShowNum = 0;
        // The extra-picture list is read only when the resource flag enables it. The map entry
        // must then exist, since its size is taken directly.
        if(mContext.getResources().getBoolean(R.bool.app_support_luxury_show)){
            LinkedList luxuryShow=(LinkedList)userProfileBean.getExtra_pictures().get("9");
            tempLuxuryShowNum = luxuryShow.size();
        }
        sumPhotoNum=sumPhotoNum+tempLuxuryShowNum;
        if(!(paramInt >= publicPhotoNum+tempLuxuryShowNum && !isApproved)){
            // With a single photo, no counter is shown.
            if (sumPhotoNum > 1) {
                indicator.setVisibility(View.VISIBLE);
                indicator.setText((paramInt + 1)+ "/" + sumPhotoNum);
            } else {
                indicator.setVisibility(View.GONE);
            }
            if (userId.equals(App.getUser_2().getUsr_id()) || paramInt>=pictureBeans.size() || (!isApproved&&pictureBeans.get(paramInt).isPrivate())) {
                flReport.setVisibility(View.GONE);
            } else {
                flReport.setVisibility(View.VISIBLE);
            }
            // A description appears only for pages backed by a picture with non-empty text.
            if (paramInt < pictureBeans.size() && !TextUtils.isEmpty(pictureBeans.get(paramInt).getDesc())) {
                photoDescription.setText(pictureBeans.get(paramInt).getDesc());
                photoDescription.setVisibility(View.VISIBLE);
            }else{
                photoDescription.setVisibility(View.GONE);
            }
        }else{
            indicator.setVisibility(View.GONE);
            flReport.setVisibility(View.GONE);
            photoDescription.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a report of the given type about this user. The cache key joins the viewer's id and
     * this user's id with an underscore, for example "12_34". The request is sent only when the
     * cached report state for that key is true; otherwise the notice dialog is shown and nothing
     * is sent.
     */
    protected void reportConcern(final int type){
        // The same dialog serves as the notice in both the cached branch and the success callback.
        final CustomAlertDialog customAlertDialog=new CustomAlertDialog(getContext()).builder().setTitle(R.string.user_profile_report_about).setNegativeButton(R.string.OK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if(!CacheUtils.getInstance().getReportState(App.getUser_2().getUsr_id()+"_"+userId)){
            customAlertDialog.show();
            return;
        }

        isReportingConcern = true;
        Call<BaseBean> call = RestClient.report(userId, type);
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                isReportingConcern = false;
                customAlertDialog.show();
                // The report state for this key is recorded only after the server accepts the
                // report.
                CacheUtils.getInstance().putReportState(App.getUser_2().getUsr_id()+"_"+userId);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                isReportingConcern = false;
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                isReportingConcern = false;
                ToastUtils.textToast(R.string.Reported_failed);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void setAlbumDrawable(int id) {
    }

    /**
     * Builds one view per page in display order: public photos first. If approved, private photos
     * and then extra pictures follow. If not approved, extra pictures and a single request page
     * follow. With no private photos, only extra pictures follow. Private URLs start at index
     * publicPhotoNum and extras come after them; for example, 2 public and 3 private puts the
     * first extra at index 5.
     */
    private List<View> addView() {
        List<View> list = new ArrayList<>();
        View view;
        ZoomableDraweeView album_img = null;
        for (int i = 0; i < publicPhotoNum; ++i) {
            view = getAlbumItemView();
            album_img = (ZoomableDraweeView) view.findViewById(R.id.photo);
            // Stops adding public pages if the item layout has no photo view.
            if (album_img == null) break;
            // Public slots without a matching picture are skipped, so the list can hold fewer
            // pages than publicPhotoNum.
            if (pictureBeans.size() > i && pictureBeans.get(i) != null) {
                String imgUrl = pictureBeans.get(i).getPicture();
                PhotoLoader.setOriginPicture(album_img, imgUrl,null);
                view.setTag(imgUrl);
                list.add(view);
            }
        }
        //付费的艺术照url
        int tempLuxuryShowNum = 0;
        if(mContext.getResources().getBoolean(R.bool.app_support_luxury_show)){
            LinkedList luxuryShow=(LinkedList)userProfileBean.getExtra_pictures().get("9");
            tempLuxuryShowNum = luxuryShow.size();
        }
        if(privatePhotoNum>0) {
            if (isApproved) {
                for (int i = 0; i < privatePhotoNum; ++i) {
                    view = getAlbumItemView();
                    album_img = (ZoomableDraweeView) view.findViewById(R.id.photo);
                    String imgUrl = pictureBeans.get(publicPhotoNum+i).getPicture();
                    PhotoLoader.setOriginPicture(album_img, imgUrl,null);
                    view.setTag(imgUrl);
                    list.add(view);
                }
                if(tempLuxuryShowNum>0) {
                    for (int i = 0; i < tempLuxuryShowNum; ++i) {
                        view = getAlbumItemView();
                        album_img = (ZoomableDraweeView) view.findViewById(R.id.photo);
                        String imgUrl = pictureBeans.get(publicPhotoNum+privatePhotoNum+i).getPicture();
                        PhotoLoader.setOriginPicture(album_img, imgUrl,null);
                        view.setTag(imgUrl);
                        list.add(view);
                    }
                }
            } else {
                if(tempLuxuryShowNum>0) {
                    for (int i = 0; i < tempLuxuryShowNum; ++i) {
                        view = getAlbumItemView();
                        album_img = (ZoomableDraweeView) view.findViewById(R.id.photo);
                        String imgUrl = pictureBeans.get(publicPhotoNum+i).getPicture();
                        PhotoLoader.setOriginPicture(album_img, imgUrl, null);
                        view.setTag(imgUrl);
                        list.add(view);
                    }
                }
                // Unapproved viewers see one request page in place of all private photos.
                final View view2 = addRequestPrivateView();
                list.add(view2);
                lastIsRequestView = true;
            }
        }else{
            if(tempLuxuryShowNum>0) {
                for(int i=0;i<tempLuxuryShowNum;++i){
                    view=getAlbumItemView();
                    album_img = (ZoomableDraweeView) view.findViewById(R.id.photo);
                    String imgUrl = pictureBeans.get(publicPhotoNum+i).getPicture();
                    PhotoLoader.setOriginPicture(album_img,imgUrl,null);
                    view.setTag(imgUrl);
                    list.add(view);
                }
            }
        }

        if(lastIsRequestView != true) {
            UserBean userBean = App.getUser_2();
            if (null != userProfileBean) {
                // Only a viewer who isn't golden, looking at a profile with no private photos,
                // gets the trailing upgrade page.
                if (false == userBean.isGolden() && privatePhotoNum == 0) {
                    view = getUpgradeView();
                    if (list.size() > 0 && !TextUtils.isEmpty(pictureBeans!=null && pictureBeans.size()>0?pictureBeans.get(pictureBeans.size() - 1).getPicture():"")) {
                    }
                    list.add(view);
                }
            }
        }
        return list;
    }

    /**
     * Builds the locked page and keeps its button and message in fields so requestAccess and the
     * request callback can update them later. Its counter shows the first position after the
     * public and extra pictures. For example, 3 public, 1 extra and 2 private gives "5/6"; with no
     * public or extra pictures it shows "1/" followed by the total.
     */
    private View addRequestPrivateView() {
        final View view2 = getRequestPrivateView();
        btnRequestAccess = (Button) view2.findViewById(R.id.btnRequestAccess);
        textViewRequestPrivateMessage = (TextView) view2.findViewById(R.id.tvError);
        requestPrivateIndicator= (TextView) view2.findViewById(R.id.tv_indicator);
        requestPrivateIndicator.setVisibility(View.VISIBLE);
        int sumPhotoNum=publicPhotoNum;
        if(privatePhotoNum>0){
            sumPhotoNum+=privatePhotoNum;
        }
        int tempLuxuryShowNum = 0;
        if(mContext.getResources().getBoolean(R.bool.app_support_luxury_show)){
            LinkedList luxuryShow=(LinkedList)userProfileBean.getExtra_pictures().get("9");
            tempLuxuryShowNum = luxuryShow.size();
        }
        sumPhotoNum=sumPhotoNum+tempLuxuryShowNum;
        if(publicPhotoNum>0||tempLuxuryShowNum>0) {
            requestPrivateIndicator.setText((publicPhotoNum+tempLuxuryShowNum+1) + "/" + sumPhotoNum);
        }else{
            requestPrivateIndicator.setText(1+"/"+sumPhotoNum);
        }
        ImageView imageViewPrivate= (ImageView) view2.findViewById(R.id.user_profile_default_avatar);
        imageViewPrivate.setTag(true);
        String requestedPrivate = userProfileBean.getStatus().getRequsted_private_album();
        // Only a status of "0" leaves the button active. Any other value, including empty, shows
        // the request as already sent with the button disabled.
        if (!TextUtils.isEmpty(requestedPrivate) && "0".equals(requestedPrivate)) {
            btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestAccess();
                }
            });
            btnRequestAccess.setVisibility(View.VISIBLE);
        } else {
            btnRequestAccess.setEnabled(false);
            textViewRequestPrivateMessage.setVisibility(View.VISIBLE);
            textViewRequestPrivateMessage.setText(R.string.You_will_be_notified);
            btnRequestAccess.setText(R.string.Request_sent);
            btnRequestAccess.setVisibility(View.VISIBLE);
            btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.text_common));
        }

        return view2;
    }

    /**
     * Reuses the request-page layout as an upgrade prompt. It shows the title, swaps the message,
     * hides the lock icon, and adds top margins of 20 dp to the button and 10 dp to the message,
     * converted to pixels. The button is restyled to open the Upgrade page.
     */
    private View getUpgradeView() {
        final View view2 = getRequestPrivateView();
        View title = view2.findViewById(R.id.__tvTitle);
        title.setVisibility(View.VISIBLE);
        TextView tvError = (TextView) view2.findViewById(R.id.tvError);
        tvError.setText(R.string.upgrade_msg);
        view2.findViewById(R.id.imageViewAlbumLockIcon).setVisibility(View.GONE);
        Button btnUpgrade = (Button)view2.findViewById(R.id.btnRequestAccess);
        RelativeLayout.LayoutParams lpBtn = (RelativeLayout.LayoutParams) btnUpgrade.getLayoutParams();
        lpBtn.topMargin = Utils.dip2px(mContext, 20);
        RelativeLayout.LayoutParams lpTitle = (RelativeLayout.LayoutParams) tvError.getLayoutParams();
        lpTitle.topMargin = Utils.dip2px(mContext, 10);
        btnUpgrade.setVisibility(View.VISIBLE);
        btnUpgrade.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        btnUpgrade.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.theme_button_bg));
        btnUpgrade.setText(R.string.upgrade_now);
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.getInstance().openPage(mContext, "Upgrade");
            }
        });
        return view2;
    }

    /**
     * Pending access and unblock requests are cancelled along with the dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call1 != null) {
            call1.cancel();
        }
        if(call2!=null){
            call2.cancel();
        }
    }
    /**
     * For a blocked user, this only shows an unblock prompt whose confirm button calls unBlock; no
     * access request is sent in that branch. Otherwise the request is sent and the button switches
     * to its sent state right away, before the reply arrives; the error callback reverts it.
     */
    private void requestAccess() {
        if (isBlocked()) {
            CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    unBlock(userProfileBean.getAccount().getUsr_id());
                }
            }).show();
        } else {
            requestPrivateAlbumAccess(userId);
            btnRequestAccess.setEnabled(false);
            textViewRequestPrivateMessage.setVisibility(View.VISIBLE);
            textViewRequestPrivateMessage.setText(R.string.You_will_be_notified);
            btnRequestAccess.setText(R.string.Request_sent);
            btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.text_common));
        }
    }

    private void unBlock(String __userID){
        // The unblock call is sent only while the profile is still marked blocked.
        if(userProfileBean.getStatus().getIsBlocked().equals("1")){
            call2 = RestClient.block("un_block", __userID);
            call2.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    ToastUtils.textToast(getActivity(),getResources().getString(R.string.unblock_success));
                    GalleryDialogFragmentAries.this.userProfileBean.getStatus().setIsBlocked("0");
                    EventUtils.post(new ProfileRequestPrivateAlbumEvent(__userID,true));
                    Utils.upBlockStatus(Integer.parseInt(__userID),0);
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

    /**
     * On success, marks the album as requested on the local profile and posts an event. On error,
     * restores the button that requestAccess disabled.
     */
    private void requestPrivateAlbumAccess(String __userID) {
        call1 = RestClient.requestPrivateAlbum(__userID);
        call1.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                userProfileBean.getStatus().setRequsted_private_album("1");
                EventUtils.post(new RequestPrivatePhotoEvent());
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Returns early once the fragment is detached, since the code below needs a
                // context and resources.
                if (getContext() == null) return;
                // Error code "200" opens a dialog whose action calls requestAccess again. Any
                // other code shows a failure toast.
                if ("200".equals(errorBean.getErrcode())) {
                    CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                        @Override
                        public void run() {
                            requestAccess();
                        }
                    }).show();
                } else {
                    ToastUtils.textToast(R.string.user_profile_fail_request);
                }
                // The button returns to its active text and white color, and the message switches
                // to the no-access text.
                btnRequestAccess.setText(R.string.Request_Access);
                btnRequestAccess.setEnabled(true);
                btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                textViewRequestPrivateMessage.setVisibility(View.VISIBLE);
                textViewRequestPrivateMessage.setText(getResources()
                        .getString(R.string.NO_ACCESS));
            }
        });

    }

    /**
     * Each call inflates a new, unattached gallery item view.
     */
    public View getAlbumItemView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.item_gallery, null);
    }

    public View getRequestPrivateView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_private_photo_request, null);
    }
    /**
     * Receives the newly selected page position.
     */
    public interface OnDismissListener {
        void onDismiss(int ndx);
    }

    /**
     * Null unless the caller sets it; the page listener checks for null before calling it.
     */
    public OnDismissListener mOnDismissListener;

    /**
     * A missing profile counts as blocked, so requestAccess shows the unblock prompt instead of
     * sending a request.
     */
    private boolean isBlocked() {
        return userProfileBean != null
                ? userProfileBean.getStatus().getIsBlocked().equals("1")
                : true;
    }

    /**
     * Builds the report popup from the reportOption string array at 0.8 width, with a listener
     * that gets the user's name and id, the content view and the popup itself. The report button's
     * click handler shows this popup, so it must be built before the view is returned.
     */
    protected void initReportMenu() {
        String[] reportArray = getResources().getStringArray(R.array.reportOption);
        List reportTypeList = Arrays.asList(reportArray);
        ReportSpinner2Adapter mReportSpinnerAdapter = new ReportSpinner2Adapter(mContext, reportTypeList);
        mReportPopWindow = new SpinnerPopWindow(mContext, mReportSpinnerAdapter,false,false);
        mReportPopWindow.setContentWidth(0.8f);
        mReportPopWindow.setItemListener(new ReportOnItemClickListener(mContext,userProfileBean.getAccount().getUsername(),userId,mContentView,mReportPopWindow));
        mReportPopWindow.setListViewNoDivide();
    }
}
