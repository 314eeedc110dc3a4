/*
 * Shows a profile's public and private photos, either as a swipeable pager with an "n/total"
 * counter or, when more than nine slots would be shown, as a three-row grid inside a horizontal
 * scroll. viewCreated reads the two profile beans from the fragment arguments and counts both
 * photo lists. It then calls initParams, which fills listPictures, builds one page view per
 * picture and appends a private-album request page when private photos exist but viewing is not
 * approved. Each photo page loads a thumbnail and then the full picture through BitmapUtils, and a
 * tap retries a failed load. The request page sends a private album request, with an unblock
 * prompt first when the status is blocked, and records the sent state in an ACache keyed by both
 * user ids. A RequestPrivatePhotoEvent from EventBus also marks it as sent.
 */
package com.norrovel.dating.userprofile.fragment.aries;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.RequestPrivatePhotoEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.userprofile.adapter.GridAdapter;
import com.norrovel.dating.userprofile.adapter.aries.UserProfileAlbumWithPrivateViewPagerAdapter;
import com.norrovel.dating.userprofile.dialog.GalleryDialogFragmentAries;
import com.norrovel.dating.userprofile.event.NoPhotoEvent;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class AlbumFragmentAries extends BaseFragment{

    /**
     * Cache key under which the value "1" means a private album request to this profile was
     * already sent. requestPrivateAlbumAccess writes it on success and addRequestPrivateView reads
     * it.
     */
    private final String REQUESTED_PRIVATE_ALBUM_STATUS = "requested_private_album_status";
    protected FrameLayout flEmpty;
    // 可以左右拖动的gridview容器
    protected HorizontalScrollView hsvContainer;
    // 图片数量超过9张使用gridview呈现
    protected GridView gvContent;
    // 第几张图片的提示 文字左右都有图标
    protected TextView tvIndex;
    // 添加图片到成列表循环
    protected List<PictureBean> listPictures = new ArrayList<>();
    /**
     * Page views for the pager, built in listPictures order. The private-album request page, when
     * present, is appended after them.
     */
    protected List<View> viewList = new ArrayList<>();
    /**
     * Callback for the request-photo button. Success re-runs initParams and an error posts
     * NoPhotoEvent(true) on the default EventBus.
     */
    protected CustomCallBack mCustomRequestCallBack;
    protected Button requestPhoto;
    protected ViewPager vpAlbum;

    protected UserProfileBean userProfileBean;
    protected UserProfileItemBean userProfileItemBean;
    private Button btnRequestAccess;
    /**
     * Both flags are set in initParams from the profile status, where the string "1" means true.
     * unBlock changes the stored status to "0" on success but does not touch this field.
     */
    private boolean isBlocked = false;
    private boolean isApproved = false;
    /**
     * The counts stay 0 when a list is null or empty. They decide between pager and grid, the
     * counter total, and which icon each page shows.
     */
    private int publicPhotoNum = 0;
    private int privatePhotoNum = 0;
    private TextView tvError;
    protected RelativeLayout rlAlbumContent;
    /**
     * Last page selected in the pager, set by PageChangeListener.
     */
    private int index = 0;
    private UserProfileAlbumWithPrivateViewPagerAdapter mUserProfileAlbumWithPrivateViewPagerAdapter;
    private GridAdapter mGridAdapter;
    /**
     * call1 holds the private album request and call2 the unblock request, so onDestroy can cancel
     * whichever was started.
     */
    private Call call1;
    private Call call2;

    /**
     * The button callback is built in the constructor, so it exists before any view is created or
     * any click can arrive.
     */
    public AlbumFragmentAries() {
        mCustomRequestCallBack = new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                initParams();
            }

            @Override
            public void onError(BaseBean errorBean) {
                EventBus.getDefault().post(new NoPhotoEvent(true));
            }
        };
    }

    /**
     * The argument keys must match the ones viewCreated reads. Both beans go in through
     * putSerializable.
     */
    public static AlbumFragmentAries getInstance(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
        AlbumFragmentAries mAlbumFragment = new AlbumFragmentAries();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileBean);
        bundle.putSerializable("user_profile_item", userProfileItemBean);
        mAlbumFragment.setArguments(bundle);
        return mAlbumFragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile_public_aries, container, false);
    }

    /**
     * Binds the shared views that initParams uses. btnRequestAccess and tvError are bound
     * separately, in addRequestPrivateView.
     */
    protected void initUI() {
        rlAlbumContent = (RelativeLayout) bindViewById(R.id.rlAlbumContent);
        vpAlbum = (ViewPager) bindViewById(R.id.vpAlbum);
        tvIndex = (TextView) bindViewById(R.id.tvIndex);
        flEmpty = (FrameLayout) bindViewById(R.id.flEmpty);
        requestPhoto = (Button) bindViewById(R.id.bt_request_photo);
        gvContent = (GridView) bindViewById(R.id.gvContent);
        hsvContainer = (HorizontalScrollView) bindViewById(R.id.hsvContainer);
    }

    @Override
    public void onDetach() {
        // Unregistering here and again in onDestroy pairs with the isRegistered guard in
        // viewCreated, so a recreated view never registers the fragment twice.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // If either argument is missing, the method returns before initUI, so no views are bound
        // and nothing is shown.
        userProfileBean = (UserProfileBean) getArguments().getSerializable("user_profile");
        userProfileItemBean = (UserProfileItemBean) getArguments().getSerializable("user_profile_item");
        if (userProfileBean == null || userProfileItemBean == null) {
            return;
        }
        initUI();
        // Both lists are cleared because initParams only appends to them; otherwise a recreated
        // view would stack pages from an earlier pass.
        viewList.clear();
        listPictures.clear();

        // 判断 那一张照片 是否显示出来 即是否存在 和 计算出公开和私有照片的数量
        if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
            publicPhotoNum = userProfileBean.getPictures().size();
        }
        if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
            privatePhotoNum = userProfileBean.getPrivate_pictures().size();
        }
        // With at least one photo, the album is built only while the fragment is added to an
        // activity. With none, the empty placeholder is shown and initParams is skipped.
        if (publicPhotoNum + privatePhotoNum > 0) {
            if (isAdded()) {
                // 初始化数据
                initParams();
            }
        } else {
            // 隐藏 old照片可以滑动的按钮
            rlAlbumContent.setVisibility(View.GONE);
            // 显示 NO PHOTOS PROVIDED
            flEmpty.setVisibility(View.VISIBLE);
        }
        //按钮点击事件
        if (null != requestPhoto) {
            // The sent flag is stored per profile user id in CacheUtils, so once the button is
            // tapped it stays disabled on later visits.
            boolean isClicked = CacheUtils.getInstance().getIsRequested(userProfileItemBean.getUsr_id());
            if (isClicked) {
                requestPhoto.setText("Request sent");
                requestPhoto.setEnabled(false);
            } else {
                requestPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        App.getUser_2().getComplete_profile_info().getPictures();
                        // The flag is saved and the button disabled before the request is
                        // enqueued, so a second tap cannot send again. The flag stays set whatever
                        // the call returns.
                        CacheUtils.getInstance().putIsRequested(userProfileItemBean.getUsr_id());
                        //申请接口
                        requestPhoto.setEnabled(false);
                        requestPhoto.setText("Request sent");
                        Call call = RestClient.sendPhotoRequest(userProfileItemBean.getUsr_id());
                        call.enqueue(mCustomRequestCallBack);
                    }
                });
            }
        }

    }
    //初始化数据
    protected void initParams() {

        // 非空判断
        if (mActivity != null) {
            // 是否判断block
            isBlocked = userProfileBean.getStatus().getIsBlocked().equals("1");
            // 是否判断私有相册  是否获得允许
            isApproved = userProfileBean.getStatus().getRequested_private_album_approved().equals("1");

            // 判断 如果有私有照片的话  添加 PRIVATE ALBUM 以显示
            // 剩下 列表的处理 和 没有私有图片的方法处理一样

            if (publicPhotoNum == 0) {
                // When there are only private photos, listPictures holds all of them. Approved
                // viewers get one page per picture; everyone else gets only the request page.
                if (privatePhotoNum == 0) {
                    rlAlbumContent.setVisibility(View.GONE);
                    flEmpty.setVisibility(View.VISIBLE);
                } else {
                    rlAlbumContent.setVisibility(View.VISIBLE);
                    flEmpty.setVisibility(View.GONE);
                    // 添加 所有照片
                    listPictures.addAll(userProfileBean.getPrivate_pictures());

                    // 已允许查看 私有相册
                    if (isApproved) {
                        addViewList(listPictures);
                    }
                    // 没有允许查看 私有相册
                    else {
                        addRequestPrivateView();
                    }
                }
            } else {
                // With public photos, those always come first in listPictures and in the pager.
                // Any private pages or the request page follow them.
                rlAlbumContent.setVisibility(View.VISIBLE);
                flEmpty.setVisibility(View.GONE);
                // 添加 所有照片
                listPictures.addAll(userProfileBean.getPictures());

                // 添加私有照片的处理
                if (privatePhotoNum > 0) {
                    // 已允许查看 私有相册
                    if (isApproved) {
                        // Approved private pictures are flagged private and appended after the
                        // public ones. onPageSelected relies on this order when it picks the icon
                        // by page index.
                        List<PictureBean> list = userProfileBean.getPrivate_pictures();
                        for (PictureBean bean : list) {
                            bean.setPrivate(true);
                        }
                        listPictures.addAll(list);
                        addViewList(listPictures);
                    }
                    // 没有允许查看 私有相册
                    else {
                        // 把 公开也添加进去
                        addViewList(listPictures);
                        // 然后添加 PRIVATE ALBUM
                        addRequestPrivateView();
                    }
                }
                // 没有私有照片
                else {
                    // No private photos: the pages are just the public pictures.
                    addViewList(listPictures);
                }
            }

            // 添加 PRIVATE ALBUM 导致照片数量 0 1 不一样的处理
            int shownPicNum = publicPhotoNum;
            // shownPicNum counts the slots the user sees: every photo when approved, otherwise the
            // public photos plus one slot for the request page. For example, 8 public and 3
            // unapproved private photos give 9 and keep the pager, while the same profile approved
            // gives 11 and switches to the grid.
            if (isApproved) {
                shownPicNum += privatePhotoNum;
            } else {
                if (privatePhotoNum > 0) {
                    // 只显示公开的数量 + 1 显示 PRIVATE ALBUM
                    shownPicNum++;
                }
            }

            // 图片数量超过9张使用gridview呈现
            if (shownPicNum > 9) {
                // 隐藏 old相册可以左右滑动的
                vpAlbum.setVisibility(View.GONE);
                // 第几张图片的提示 文字左右都有图标
                tvIndex.setVisibility(View.GONE);
                // 显示 gridview
                gvContent.setVisibility(View.VISIBLE);
                // 使用gridview呈现
                gvContent.setStretchMode(GridView.NO_STRETCH);

                // 如果有私有照片 但是 没有允许查看的 添加 PRIVATE ALBUM
                if (privatePhotoNum > 0 && !isApproved) {
                    // In grid mode, the first private picture, flagged private, is appended as the
                    // last grid item. GridAdapter also receives isApproved and privatePhotoNum.
                    PictureBean bean = userProfileBean.getPrivate_pictures().get(0);
                    bean.setPrivate(true);
                    listPictures.add(bean);
                }

                // 重新计算 图片添加 列的数值
                int numColumn = listPictures.size() / 3;
                // The column count is the item count divided by three and rounded up, which caps
                // the grid at three rows. For example, 10 items give 4 columns.
                if (listPictures.size() % 3 > 0) {
                    numColumn += 1;
                }
                // 显示指定列数
                gvContent.setNumColumns(numColumn);

                // 获取每个 item 的宽度和间隔
                int itemWidth = 91;
                // Item width and spacing are in dp and are converted to pixels with the display
                // density below.
                int itemSpacing = 2;
                // 获取当前设备逻辑密度
                DisplayMetrics dm = new DisplayMetrics();
                float density;
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                density = dm.density;
                // 计算中gridview的宽度
                int gridviewWidth = (int) ((numColumn * itemWidth + (numColumn - 1) * itemSpacing) * density + 1);
                // 显示item的宽度
                int columnWidth = (int) (itemWidth * density);
                // The grid width covers every column, the gaps between columns and one extra
                // pixel. With 4 columns at density 2.0 it is (4*91 + 3*2)*2 + 1 = 741 px, and each
                // column is 182 px. Fixing this width lets the grid extend past the screen inside
                // the horizontal scroll.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                gvContent.setLayoutParams(params);
                gvContent.setColumnWidth(columnWidth);

                // 设置图片
                mGridAdapter = new GridAdapter(getActivity(), listPictures, new GridAdapter.onClickItemListener() {
                    @Override
                    public void onClickExtend(int pos) {
                        // tempListPicture rebuilds the same picture sequence the grid shows, so
                        // its size gives the same column count the layout used.
                        List<PictureBean> tempListPicture = new ArrayList<>();
                        if (userProfileBean.getPictures() != null) {
                            tempListPicture.addAll(userProfileBean.getPictures());
                        }
                        if (privatePhotoNum > 0) {
                            if (isApproved) {
                                List<PictureBean> list = userProfileBean.getPrivate_pictures();
                                for (PictureBean bean : list) {
                                    bean.setPrivate(true);
                                }
                                tempListPicture.addAll(list);
                            } else {
                                PictureBean bean = userProfileBean.getPrivate_pictures().get(0);
                                bean.setPrivate(true);
                                tempListPicture.add(bean);
                            }
                        }

                        // 重新计算 图片添加 列的数值
                        int numColumn = tempListPicture.size() / 3;
                        if (tempListPicture.size() % 3 > 0) {
                            numColumn += 1;
                        }
                        // pos counts across rows. These steps turn it into a 1-based row y and
                        // column x, then into an index that counts down each three-item column
                        // first. With 12 items (4 columns), pos 5 gives x=1 and y=2, then x
                        // becomes 2, so mPos=(2-1)*3+2-1=4.
                        int x = (pos + 1) / numColumn;
                        int y = (pos + 1) % numColumn;
                        y = y == 0 ? x : x + 1;  // 当前点击的是第几列
                        x = pos + 1 - (y - 1) * numColumn; // 当前点击的是第几排
                        int mPos = (x - 1) * 3 + y - 1;

                        // 点击图片,跳转到浏览大图页
                        GalleryDialogFragmentAries dialog = GalleryDialogFragmentAries.newInstance(mPos, userProfileBean);
                        // The gallery opens at mPos with the whole profile bean and is shown
                        // through the child fragment manager.
                        dialog.show(getChildFragmentManager(), "GalleryDialogFragment");
                    }
                }, isApproved, privatePhotoNum);

                gvContent.setAdapter(mGridAdapter);
            } else {
                // Pager branch: the horizontal grid container is hidden and the page views go to
                // the ViewPager adapter.
                hsvContainer.setVisibility(View.GONE);

                mUserProfileAlbumWithPrivateViewPagerAdapter = new UserProfileAlbumWithPrivateViewPagerAdapter(mActivity, viewList, getChildFragmentManager(), userProfileBean, null);
                // When a gallery opened from the pager is dismissed, the pager jumps without
                // animation to the index it reports.
                mUserProfileAlbumWithPrivateViewPagerAdapter.mOnDismissListener = new GalleryDialogFragmentAries.OnDismissListener() {
                    @Override
                    public void onDismiss(int index) {
                        vpAlbum.setCurrentItem(index, false);
                    }
                };
                vpAlbum.setAdapter(mUserProfileAlbumWithPrivateViewPagerAdapter);
                vpAlbum.setPageMargin(0);
                vpAlbum.addOnPageChangeListener(new PageChangeListener());
                // A single page hides the counter. Otherwise the counter starts at "1/" over
                // public plus private photo counts, whether or not the private ones are approved.
                if (viewList.size() > 0) {
                    if (viewList.size() == 1) {
                        tvIndex.setVisibility(View.GONE);
                    } else {
                        tvIndex.setText("1/" + (publicPhotoNum + privatePhotoNum));
                    }
                    // The first page gets the camera icon when public photos lead the list,
                    // otherwise the private album icon.
                    if (publicPhotoNum > 0) {
                        setAlbumDrawable(R.drawable.camera);
                    } else if (privatePhotoNum > 0) {
                        setAlbumDrawable(R.drawable.user_profile_album_private);
                    }

                } else {
                    rlAlbumContent.setVisibility(View.GONE);
                }
                // Notifies the adapter after setup so the pager picks up the pages in viewList.
                mUserProfileAlbumWithPrivateViewPagerAdapter.notifyDataSetChanged();
            }

        }
    }

    // 添加私有相册申请内容
    private void addRequestPrivateView() {
        // Keeps the request page's button and error text in fields so requestAccess, the request
        // callbacks and uploadPhotoCallBack can update them later.
        View view = getRequestPrivateView();
        btnRequestAccess = (Button) view.findViewById(R.id.btnRequestAccess);
        tvError = (TextView) view.findViewById(R.id.tvError);
        // The cache is keyed by the id from App.getUser_2() and the profile user id, joined by
        // "_", so a sent request is remembered per pair of users.
        ACache mACache = ACache.get(mContext, App.getUser_2().getUsr_id() + "_" + userProfileItemBean.getUsr_id());
        String requsted_private_album_status = mACache.getAsString(REQUESTED_PRIVATE_ALBUM_STATUS);
        // A stored "1" shows the sent state with the button disabled. A missing or different value
        // leaves the button active.
        if (!TextUtils.isEmpty(requsted_private_album_status) && requsted_private_album_status.equals("1")) {
            btnRequestAccess.setEnabled(false);
            tvError.setText(R.string.You_will_be_notified);
            btnRequestAccess.setText(R.string.Request_sent);
            btnRequestAccess.setVisibility(View.VISIBLE);

        } else {
            btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 若被购买会员，直接发送请求，不弹框
                    if (getUser().isGolden()) {
                        requestAccess();
                    } else {
                        // Users who are not golden get an upgrade dialog instead and no request is
                        // sent. The tap is logged as an analytics event.
                        AnalyticsHelper.logEvent("EVENT_UPGRADE_USERPROFILE_REQUEST_ACCESS");
                        CustomAlertDialogUtil.getGoldenUpgradeDialog(mContext).show();
                    }
                }
            });
            btnRequestAccess.setVisibility(View.VISIBLE);
        }
        // The request page is appended after any photo pages already in viewList, so it is always
        // the last page.
        viewList.add(view);
    }

    /**
     * Builds one page per picture. Each page reads its picture from listPictures at the loop
     * index, and every call passes listPictures itself.
     */
    private void addViewList(List list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                View view = getAlbumItemView();
                final ProgressCombineView mProgressCombineView = (ProgressCombineView) view.findViewById(R.id.mProgressCombineView);
                final ImageView mImageViewAlbumIcon = (ImageView) view.findViewById(R.id.ivAlbumIcon);
                final ImageView mImageViewAlbumDetails = (ImageView) view.findViewById(R.id.ivAlbumDetails);
                // If the full picture is already cached, it is shown at once with the thumbnail
                // hidden and the progress view switched to content. Otherwise the
                // thumbnail-then-picture chain starts.
                if (BitmapUtils.getInstance(App.getInstance()).isCache(listPictures.get(i).getPicture(), mImageViewAlbumDetails)) {
                    BitmapUtils.getInstance(App.getInstance()).display(mImageViewAlbumDetails, listPictures.get(i).getPicture());
                    mImageViewAlbumIcon.setVisibility(View.GONE);
                    mProgressCombineView.showContent();
                } else {
                    // The index is copied into a final local so the load callbacks can capture it.
                    final int index = i;
                    requestPhotoIcon(mImageViewAlbumIcon, index, mProgressCombineView, mImageViewAlbumDetails);
                }
                viewList.add(view);
            }
        }
    }

    public View getRequestPrivateView() {
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_private_photo_request, null);
    }

    /**
     * Each call inflates a fresh view, so every page gets its own copy of the item layout.
     */
    public View getAlbumItemView() {
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_aries, null);
    }

    /**
     * Loads the thumbnail first and shows loading on the progress view meanwhile. When it arrives,
     * the thumbnail becomes the icon's background and the full picture load starts. A picture with
     * an empty icon skips straight to the full picture with the icon hidden.
     */
    private void requestPhotoIcon(final View mImageViewAlbumIcon, final int i, final ProgressCombineView combineView, final ImageView mImageViewAlbumDetails) {
        if (!TextUtils.isEmpty(listPictures.get(i).getIcon())) {
            //加载loading效果
            BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
            bitmapDisplayConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.image_gray));
            bitmapDisplayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.image_gray));

            BitmapUtils.getInstance(App.getInstance()).display(mImageViewAlbumIcon, listPictures.get(i).getIcon(), bitmapDisplayConfig, new BitmapLoadCallBack<View>() {

                @Override
                public void onLoading(View container, String uri, BitmapDisplayConfig config, long total, long current) {
                    super.onLoading(container, uri, config, total, current);
                    combineView.showLoading();
                }

                @Override
                public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    mImageViewAlbumIcon.setVisibility(View.VISIBLE);
                    mImageViewAlbumIcon.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    requestPhotoDetail(mImageViewAlbumIcon, i, combineView, mImageViewAlbumDetails);
                }

                @Override
                public void onLoadFailed(View container, String uri, Drawable drawable) {
                    // After a failed thumbnail load the page stays as it is, and tapping the
                    // picture view restarts the whole chain for this index.
                    mImageViewAlbumDetails.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPhotoIcon(mImageViewAlbumIcon, i, combineView, mImageViewAlbumDetails);
                        }
                    });
                }
            });
        } else {
            mImageViewAlbumIcon.setVisibility(View.GONE);
            requestPhotoDetail(mImageViewAlbumIcon, i, combineView, mImageViewAlbumDetails);
        }
    }

    private void requestPhotoDetail(final View mImageViewAlbumIcon, final int i, final ProgressCombineView combineView, final ImageView mImageViewAlbumDetails) {
        BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
        // Gray loading and failure drawables are used only when the picture entry or its icon is
        // null.
        if (listPictures.get(i) == null || listPictures.get(i).getIcon() == null) {
            bitmapDisplayConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.image_gray));
            bitmapDisplayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.image_gray));
        }

        if (listPictures.get(i) != null) {
            BitmapUtils.getInstance(App.getInstance()).display(mImageViewAlbumDetails, listPictures.get(i).getPicture(), bitmapDisplayConfig, new BitmapLoadCallBack<View>() {
                @Override
                public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    // On success the full picture replaces the thumbnail and the progress view
                    // switches to content.
                    mImageViewAlbumDetails.setImageBitmap(bitmap);
                    mImageViewAlbumIcon.setVisibility(View.GONE);
                    combineView.showContent();
                }

                @Override
                public void onLoadFailed(View container, String uri, Drawable drawable) {
                    // Tapping after a failed load retries only the full picture, not the
                    // thumbnail.
                    mImageViewAlbumDetails.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPhotoDetail(mImageViewAlbumIcon, i, combineView, mImageViewAlbumDetails);
                        }
                    });
                }
            });
        }
    }

    /**
     * ViewPager滑动监听器
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Pages below publicPhotoNum get the camera icon; any later page, private photo or
            // request page, gets the private icon. With 3 public photos, pages 0 to 2 show the
            // camera and page 3 shows the private icon.
            index = arg0;
            tvIndex.setText((index + 1) + "/" + (publicPhotoNum + privatePhotoNum));
            if (index < publicPhotoNum && publicPhotoNum > 0) {
                setAlbumDrawable(R.drawable.camera);
            } else {
                setAlbumDrawable(R.drawable.user_profile_album_private);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    private void setAlbumDrawable(int resourceId) {
        Drawable mDrawable = getResources().getDrawable(resourceId);
        // 这一步必须要做,否则不会显示.
        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        tvIndex.setCompoundDrawables(mDrawable, null, null, null);
    }

    //申请权限 show信息框
    private void requestAccess() {
        // For a blocked status, a confirmation dialog comes first, and confirming sends the
        // request, marks the button sent and unblocks the profile. Otherwise the request goes out
        // at once. In both cases the button changes before the server answers, and the callbacks
        // in requestPrivateAlbumAccess restore it on failure or error.
        if (isBlocked) {
            new CustomAlertDialog(mActivity).builder()
                    .setTitle(R.string.Request_privacy_but_blocked)
                    .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButton(R.string.Request_Access, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPrivateAlbumAccess(userProfileItemBean.getUsr_id());
                            tvError.setVisibility(View.INVISIBLE);
                            btnRequestAccess.setEnabled(false);
                            btnRequestAccess.setText(R.string.Request_sent);
                            btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.text_common));
                            unBlock(userProfileBean.getAccount().getUsr_id());
                        }
                    })
                    .show();
        } else {
            requestPrivateAlbumAccess(userProfileItemBean.getUsr_id());
            btnRequestAccess.setEnabled(false);
            tvError.setVisibility(View.INVISIBLE);
            btnRequestAccess.setText(R.string.Request_sent);
            btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.text_common));
        }
    }

    private void requestPrivateAlbumAccess(final String userId) {
        // The call is stored in call1 so onDestroy can cancel it.
        call1 = RestClient.requestPrivateAlbum(userId);
        call1.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                // On success, "1" is stored under the same cache key addRequestPrivateView reads
                // and the in-memory status is updated, so the page shows as sent on the next
                // build.
                ACache mACache = ACache.get(mContext, App.getUser_2().getUsr_id() + "_" + userId);
                mACache.put(REQUESTED_PRIVATE_ALBUM_STATUS, "1");
                userProfileBean.getStatus().setRequsted_private_album("1");
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                // The getContext check skips UI changes when the fragment is no longer attached by
                // the time the answer arrives.
                if (getContext() != null) {
                    ToastUtils.textToast(R.string.user_profile_fail_request);
                    btnRequestAccess.setText(R.string.Request_Access);
                    btnRequestAccess.setEnabled(true);
                    btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.white));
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
                    // Error code "200" opens the profile dialog, whose action calls requestAccess
                    // again. Any other code shows a failure toast. Either way the button returns
                    // to its active state.
                    if ("200".equals(errorBean.getErrcode())) {
                        // 弹开编辑个人信息框
                        CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                            @Override
                            public void run() {
                                //再次申请权限
                                requestAccess();
                            }
                        }).show();
                    } else {
                        ToastUtils.textToast(R.string.user_profile_fail_request);
                    }
                    btnRequestAccess.setText(R.string.Request_Access);
                    btnRequestAccess.setEnabled(true);
                    btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    tvError.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pending request calls are cancelled when the fragment is destroyed.
        EventBus.getDefault().unregister(this);
        if (call1 != null) {
            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        super.onDestroy();
    }

    private void unBlock(String userId) {
        // Runs only while the stored status is "1". Success shows a toast and sets the status to
        // "0"; the failure and error handlers add nothing of their own.
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            call2 = RestClient.block("un_block", userId);
            call2.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    ToastUtils.textToast(getActivity(), getResources().getString(R.string.unblock_success));
                    userProfileBean.getStatus().setIsBlocked("0");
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
     * Delivered through the default EventBus; marks the request page as sent. The null checks
     * cover profiles with no request page, because both views are bound only in
     * addRequestPrivateView.
     */
    @Subscribe
    public void uploadPhotoCallBack(RequestPrivatePhotoEvent event) {
        if (null != btnRequestAccess && null != tvError) {
            btnRequestAccess.setEnabled(false);
            tvError.setText(R.string.You_will_be_notified);
            btnRequestAccess.setText(R.string.Request_sent);
            btnRequestAccess.setVisibility(View.VISIBLE);
        }
    }
}
