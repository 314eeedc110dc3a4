/*
 * Shows a list of pictures as a full-screen, swipeable gallery inside a dialog, with a page
 * counter, an optional caption and a report menu for the owner of the pictures. A static
 * newInstance factory packs the index and pictures into the arguments and stores the mode, owner
 * and related moment, blog or blog topic in static fields, which onAttach and onCreateView then
 * read. The mode picks which like and comment bar is wired up: none, a moment, a blog, or a blog
 * topic detail. Like and unblock clicks update the buttons first, call the REST client, and post
 * bus events so other screens can update their copies.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.GalleryFullScreenAdapter;
import com.norrovel.dating.lib.adapter.ReportSpinner2Adapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.activity.ActivityItemBean;
import com.norrovel.dating.lib.bean.activity.MomentCommentBean;
import com.norrovel.dating.lib.bean.activity.MomentLikeBean;
import com.norrovel.dating.lib.bean.activity.UserItemBean;
import com.norrovel.dating.lib.bean.blog.BlogBean;
import com.norrovel.dating.lib.bean.blog.BlogCommentBean;
import com.norrovel.dating.lib.bean.blog.BlogLikeBean;
import com.norrovel.dating.lib.bean.blog.BlogMessageBean;
import com.norrovel.dating.lib.bean.blog.BlogTopicBean;
import com.norrovel.dating.lib.event.ActivityLikeEvent;
import com.norrovel.dating.lib.event.BlogLikeEvent;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.widget.DrawableCenterTextView;
import com.norrovel.dating.lib.widget.MutipleTouchViewPager;
import com.norrovel.dating.lib.widget.SpinnerPopWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Dialog that pages through pictures full screen. Mode, owner and the liked item live in static
 * fields, so every instance sees the values from the most recent newInstance call, not only its
 * own.
 */
public class GalleryDialogFragment extends DialogFragment {

    /**
     * Pager that shows one picture per page. Its page changes drive the counter, caption and
     * position callback.
     */
    private MutipleTouchViewPager mViewPager;
    private TextView indicator;
    private GalleryFullScreenAdapter galleryFullScreenAdapter;
    /**
     * Page to open on, read from the arguments in onAttach. It is not changed after that;
     * currentPos follows the page the user is on.
     */
    int index;
    /**
     * Pictures shown by the pager. They come from the "listPictures" argument, and every page,
     * counter and caption lookup indexes into this list.
     */
    List<PictureBean> pictureBeans;
    TextView photoDescription;
    /**
     * X position of the last finger-down on the pager. The matching finger-up compares against it
     * to tell a tap from a swipe.
     */
    float lastX = 0;

    public static final String TAG = "GalleryDialogFragment";

    /**
     * Moment whose like state, comments and id drive the WITH_LIKE_COMMENT bar and the moments
     * report menu. Only the newInstance overloads that take an ActivityItemBean set it.
     */
    private static ActivityItemBean sActivityItemBean;
    /**
     * Blog topic used in BLOG_DETAILS_WITH_LIKE_COMMENT mode. It is set only by the overloads that
     * take a BlogTopicBean.
     */
    private static BlogTopicBean sBlogTopicBean;
    /**
     * Blog used in BLOG_WITH_LIKE_COMMENT mode. It is set only by the overloads that take a
     * BlogBean.
     */
    private static BlogBean sBlogBean;

    /**
     * Values for withLikeAndComment. Each one picks which like and comment bar onCreateView builds
     * and which like method the like button calls.
     */
    public static final int WITHOUT_LIKE_COMMENT = 0;
    public static final int WITH_LIKE_COMMENT = 1;
    public static final int BLOG_WITH_LIKE_COMMENT = 2;
    public static final int BLOG_DETAILS_WITH_LIKE_COMMENT = 3;

    private FrameLayout flReport;
    private LinearLayout lnlOperate;
    private DrawableCenterTextView btnLike, btnComment;
    /**
     * True when the owner of the moment is blocked. While it is true, moment like and comment
     * clicks open the unblock dialog instead of acting, and unBlock clears it after a successful
     * request.
     */
    private static boolean mIsBlock;
    /**
     * Root content view that the report helpers in Utils receive with each report.
     */
    private View mContentView;

    /**
     * Current mode, one of the four constants above. Factories that take no mode reset it to
     * WITHOUT_LIKE_COMMENT, so only the pager and report button appear.
     */
    private static int withLikeAndComment;
    private static Boolean willShowDes = true; // whether photo descriptions are shown
    /**
     * Id of the user whose pictures are shown. It is compared with the signed-in user to hide the
     * report button, sent with reports, and used as the target of unBlock.
     */
    private static String userId;
    protected SpinnerPopWindow mReportPopWindow;
    /**
     * Set to true once any menu entry other than cancel is chosen in either report menu.
     */
    protected boolean isReportingConcern = false;
    /**
     * Display name sent with reports. Each overload that takes a moment, blog or topic sets it
     * from that item or from the given name.
     */
    private static String username;
    /**
     * Messages of the blog topic. They are only scanned to mark the comment button when the
     * signed-in user has written one.
     */
    private static ArrayList<BlogMessageBean> sBlogMessageList;
    /**
     * Page the pager currently shows. It starts at the opening index and is updated on every page
     * change.
     */
    private int currentPos = 0;

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.mOnCommentListener = onCommentListener;
    }

    public void setOnBlogCommentListener(OnBlogCommentListener onBlogCommentListener) {
        this.mOnBlogCommentListener = onBlogCommentListener;
    }

    public void setOnBlogDetailsCommentListener(OnBlogDetailsCommentListener onBlogCommentListener) {
        this.mOnBlogDetailsCommentListener = onBlogCommentListener;
    }

    /**
     * Called with the moment when the comment button is pressed in moment mode. The dialog
     * dismisses right after the call and stays open when no listener is set.
     */
    public OnCommentListener mOnCommentListener;
    /**
     * Called with the blog when the comment button is pressed in blog mode, just before the dialog
     * dismisses.
     */
    public OnBlogCommentListener mOnBlogCommentListener;
    /**
     * Called after the dialog dismisses when the comment button is pressed in blog topic mode.
     */
    public OnBlogDetailsCommentListener mOnBlogDetailsCommentListener;
    /**
     * Set by the isShowAllComments flag. When true, a successful moment like also raises the
     * moment's like count by one before the event is posted.
     */
    private static boolean isMomentsDetails = false;

    /**
     * Despite its name, it receives the new page position every time the pager settles on another
     * page, not only on dismissal.
     */
    public OnDismissListener mOnDismissListener;


    /**
     * Opens a moment gallery in the given mode and caption setting, with the owner not blocked and
     * the like count left unchanged.
     */
    public static GalleryDialogFragment newInstance(int index, List<PictureBean> listPictures, String user_id,
                                                    ActivityItemBean activityItemBean, int withLikeComment, Boolean showDes) {
        // Both trailing false values are passed on as isBlock and isShowAllComments.
        return newInstance(index, listPictures, user_id, activityItemBean, withLikeComment, showDes, false, false);
    }

    /**
     * Full moment factory. The list must be Serializable at run time, because it is cast before
     * being stored in the Bundle.
     */
    public static GalleryDialogFragment newInstance(int index, List<PictureBean> listPictures, String user_id, ActivityItemBean activityItemBean,
                                                    int withLikeComment, Boolean showDes, boolean isBlock, boolean isShowAllComments) {
        GalleryDialogFragment frag = new GalleryDialogFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putSerializable("listPictures", (Serializable) listPictures);

        frag.setArguments(args);
        // The static copy lets onAttach fall back to it if the argument is missing.
        userId = user_id;
        // The same Bundle object was already handed to setArguments, so this later put still
        // reaches onAttach.
        args.putString("user_id", user_id);
        sActivityItemBean = activityItemBean;
        withLikeAndComment = withLikeComment;
        willShowDes = showDes;
        // The moment must not be null here, because its username is read at once.
        username = sActivityItemBean.getUsername();
        mIsBlock = isBlock;
        isMomentsDetails = isShowAllComments;
        return frag;
    }

    public static GalleryDialogFragment newInstance(int index, List<PictureBean> listPictures, String user_id,
                                                    ActivityItemBean activityItemBean, int withLikeComment) {
        // Moment factory with captions always shown.
        return newInstance(index, listPictures, user_id, activityItemBean, withLikeComment, true);
    }

    /**
     * Plain gallery with no like or comment bar. It leaves willShowDes, username and the moment
     * fields as earlier calls left them.
     */
    public static GalleryDialogFragment newInstance(int index, List<PictureBean> listPictures, String user_id) {
        GalleryDialogFragment frag = new GalleryDialogFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putSerializable("listPictures", (Serializable) listPictures);
        frag.setArguments(args);
        userId = user_id;
        args.putString("user_id", user_id);
        withLikeAndComment = WITHOUT_LIKE_COMMENT;
        return frag;
    }

    /**
     * Wraps a single picture in a one-element list, so the page counter is hidden and the pager
     * opens at index 0.
     */
    public static GalleryDialogFragment newInstance(PictureBean listPicture, String user_id) {
        GalleryDialogFragment frag = new GalleryDialogFragment();
        Bundle args = new Bundle();
        args.putInt("index", 0);
        List<PictureBean> pictureBeanList = new ArrayList<PictureBean>();
        pictureBeanList.add(listPicture);
        args.putSerializable("listPictures", (Serializable) pictureBeanList);
        frag.setArguments(args);
        userId = user_id;
        args.putString("user_id", user_id);
        withLikeAndComment = WITHOUT_LIKE_COMMENT;
        return frag;
    }

    /**
     * Builds a one-picture gallery from a bare URL. A PictureBean is created around the URL, so
     * the picture has no caption unless PictureBean supplies one by default.
     */
    public static GalleryDialogFragment newInstance(String url, String user_id) {
        GalleryDialogFragment frag = new GalleryDialogFragment();
        Bundle args = new Bundle();
        args.putInt("index", 0);
        List<PictureBean> pictureBeanList = new ArrayList<PictureBean>();
        PictureBean pictureBean = new PictureBean();
        pictureBean.setPicture(url);
        pictureBeanList.add(pictureBean);
        args.putSerializable("listPictures", (Serializable) pictureBeanList);
        frag.setArguments(args);
        userId = user_id;
        args.putString("user_id", user_id);
        withLikeAndComment = WITHOUT_LIKE_COMMENT;
        return frag;
    }

    /**
     * Blog gallery for one picture. The username is taken from the blog's user item, so that item
     * must be set.
     */
    public static GalleryDialogFragment newInstance(PictureBean listPicture, String user_id, BlogBean blogBean,
                                                    int withLikeComment, Boolean showDes) {
        GalleryDialogFragment frag = new GalleryDialogFragment();
        Bundle args = new Bundle();
        args.putInt("index", 0);
        List<PictureBean> pictureBeanList = new ArrayList<PictureBean>();
        pictureBeanList.add(listPicture);
        args.putSerializable("listPictures", (Serializable) pictureBeanList);
        frag.setArguments(args);
        userId = user_id;
        args.putString("user_id", user_id);
        sBlogBean = blogBean;
        withLikeAndComment = withLikeComment;
        willShowDes = showDes;
        username = sBlogBean.getUser_item().getUsername();
        return frag;
    }

    /**
     * Same as the blog factory above, but the reported name is given by the caller instead of read
     * from the blog.
     */
    public static GalleryDialogFragment newInstance(PictureBean listPicture, String user_id, BlogBean blogBean,
                                                    int withLikeComment, Boolean showDes, String userName) {
        GalleryDialogFragment frag = new GalleryDialogFragment();
        Bundle args = new Bundle();
        args.putInt("index", 0);
        List<PictureBean> pictureBeanList = new ArrayList<PictureBean>();
        pictureBeanList.add(listPicture);
        args.putSerializable("listPictures", (Serializable) pictureBeanList);
        frag.setArguments(args);
        userId = user_id;
        args.putString("user_id", user_id);
        sBlogBean = blogBean;
        withLikeAndComment = withLikeComment;
        willShowDes = showDes;
        username = userName;
        return frag;
    }

    public static GalleryDialogFragment newInstance(PictureBean listPicture, String user_id, BlogBean blogBean,
                                                    int withLikeComment) {
        // Blog gallery with captions always shown.
        return newInstance(listPicture, user_id, blogBean, withLikeComment, true);
    }

    /**
     * Blog topic gallery for one picture. The topic's messages are kept only so the comment button
     * can be marked if the signed-in user posted one.
     */
    public static GalleryDialogFragment newInstance(PictureBean listPicture, String user_id,
                                                    BlogTopicBean blogTopicBean, int withLikeComment, ArrayList<BlogMessageBean> blogMessageList, Boolean showDes) {
        GalleryDialogFragment frag = new GalleryDialogFragment();
        Bundle args = new Bundle();
        args.putInt("index", 0);
        List<PictureBean> pictureBeanList = new ArrayList<PictureBean>();
        pictureBeanList.add(listPicture);
        args.putSerializable("listPictures", (Serializable) pictureBeanList);
        frag.setArguments(args);
        userId = user_id;
        args.putString("user_id", user_id);
        sBlogTopicBean = blogTopicBean;
        withLikeAndComment = withLikeComment;
        sBlogMessageList = blogMessageList;
        willShowDes = showDes;
        username = sBlogTopicBean.getUser_item().getUsername();
        return frag;
    }

    public static GalleryDialogFragment newInstance(PictureBean listPicture, String user_id,
                                                    BlogTopicBean blogTopicBean, int withLikeComment, ArrayList<BlogMessageBean> blogMessageList) {
        // Blog topic gallery with captions always shown.
        return newInstance(listPicture, user_id, blogTopicBean, withLikeComment, blogMessageList, true);
    }

    /**
     * Reads the opening index, the pictures and the owner id back from the arguments before any
     * view is built, so onCreateView can use them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // currentPos starts equal to the opening index, so a position request made before any
        // swipe gets the first page shown.
        currentPos = index = getArguments().getInt("index", 0);
        pictureBeans = (List<PictureBean>) getArguments().getSerializable("listPictures");
        userId = getArguments().getString("user_id", userId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the platform's black, full-screen theme without a title bar, so the picture fills
        // the screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    /**
     * Builds the gallery view, wires the bar for the current mode, and sets the pager on the
     * opening page. Each mode block needs the matching static item to be set, or reading it fails.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gallery, container);
        mViewPager = (MutipleTouchViewPager) view.findViewById(R.id.photo_viewpager);
        indicator = (TextView) view.findViewById(R.id.tv_indicator);
        indicator.setVisibility(View.VISIBLE);

        photoDescription = (TextView) view.findViewById(R.id.photo_description);
        photoDescription.setVisibility(View.GONE);
        mContentView = view.findViewById(R.id.content);

        // Builds the general report menu first. Moment mode then replaces it with the
        // moment-specific menu further down.
        initReportMenu();
        flReport = (FrameLayout) view.findViewById(R.id.fl_report);
        // Users cannot report their own pictures, so the report button is hidden when the owner is
        // the signed-in user. userId must not be null here.
        if (userId.equals(App.getUser_2().getUsr_id())) {
            flReport.setVisibility(View.GONE);
        }
        if (withLikeAndComment == WITH_LIKE_COMMENT) { //with like and comment button
            // Replaces mReportPopWindow with the menu that also sends the moment id with each
            // report.
            initReportMomentsMenu();
            lnlOperate = (LinearLayout) view.findViewById(R.id.lnlOperate);
            btnLike = (DrawableCenterTextView) view.findViewById(R.id.btnLike);
            btnComment = (DrawableCenterTextView) view.findViewById(R.id.btnComment);
            lnlOperate.setVisibility(View.VISIBLE);

            // The like state is a string, and only "1" counts as liked. An empty value or the text
            // "null" leaves the button active.
            if (!TextUtils.isEmpty(sActivityItemBean.getLiked()) && !"null".equals(sActivityItemBean.getLiked()) &&
                    "1".equals(sActivityItemBean.getLiked())) {
                // An item that is already liked shows a selected, disabled button, so it cannot be
                // liked twice from here.
                btnLike.setSelected(true);
                btnLike.setEnabled(false);
                btnLike.setClickable(false);
                btnLike.setText(getContext().getResources().getString(R.string.Like));
            } else {
                btnLike.setSelected(false);
                btnLike.setEnabled(true);
                btnLike.setClickable(true);
                btnLike.setText(getContext().getResources().getString(R.string.Like));
            }

            // Marks the comment button when any comment on the moment was written by the signed-in
            // user. Each comment must have a user item with an id.
            if (sActivityItemBean.getComment_list() != null && sActivityItemBean.getComment_list().size() > 0) {
                for (MomentCommentBean item : sActivityItemBean.getComment_list()) {
                    if (item.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())) {
                        btnComment.setSelected(true);
                    }
                }
            }

            btnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blocked owner turns the click into an unblock offer. Once unBlock succeeds
                    // and clears mIsBlock, the next click likes the moment.
                    if (!mIsBlock) {
                        doLike();
                    } else {
                        showUnblockDialog();
                    }
                }
            });

            btnComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mIsBlock) {
                        if (mOnCommentListener != null) {
                            mOnCommentListener.onDismiss(sActivityItemBean);
                            dismiss();
                        }
                    } else {
                        showUnblockDialog();
                    }
                }
            });

        }
        if (withLikeAndComment == BLOG_WITH_LIKE_COMMENT) {
            initReportMenu();
            lnlOperate = (LinearLayout) view.findViewById(R.id.lnlOperate);
            btnLike = (DrawableCenterTextView) view.findViewById(R.id.btnLike);
            btnComment = (DrawableCenterTextView) view.findViewById(R.id.btnComment);
            lnlOperate.setVisibility(View.VISIBLE);


            // The vote value is turned into text and must equal "1" to count as voted. Any other
            // value leaves the button active.
            if (!TextUtils.isEmpty(sBlogBean.getVoted() + "") && !"null".equals(sBlogBean.getVoted() + "") &&
                    "1".equals(sBlogBean.getVoted() + "")) {
                btnLike.setSelected(true);
                btnLike.setEnabled(false);
                btnLike.setClickable(false);
                btnLike.setText(getContext().getResources().getString(R.string.Like));
            } else {
                btnLike.setSelected(false);
                btnLike.setEnabled(true);
                btnLike.setClickable(true);
                btnLike.setText(getContext().getResources().getString(R.string.Like));
            }

            // Same own-comment check as in moment mode, but against the blog's comments.
            if (sBlogBean.getComment_list() != null && sBlogBean.getComment_list().size() > 0) {
                for (BlogCommentBean item : sBlogBean.getComment_list()) {
                    if (item.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())) {
                        btnComment.setSelected(true);
                    }
                }
            }

            btnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doBlogLike();
                }
            });

            btnComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnBlogCommentListener != null) {
                        mOnBlogCommentListener.onDismiss(sBlogBean);
                        dismiss();
                    }
                }
            });
        }

        if (withLikeAndComment == BLOG_DETAILS_WITH_LIKE_COMMENT) {
            // The topic detail screen may have its keyboard open, so it is hidden before the
            // full-screen gallery covers it.
            ScreenUtils.hideSoftKeyboardIfShow(getActivity());
            initReportMenu();
            lnlOperate = (LinearLayout) view.findViewById(R.id.lnlOperate);
            btnLike = (DrawableCenterTextView) view.findViewById(R.id.btnLike);
            btnComment = (DrawableCenterTextView) view.findViewById(R.id.btnComment);
            lnlOperate.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(sBlogTopicBean.getVoted() + "") && !"null".equals(sBlogTopicBean.getVoted() + "") &&
                    "1".equals(sBlogTopicBean.getVoted() + "")) {
                btnLike.setSelected(true);
                btnLike.setEnabled(false);
                btnLike.setClickable(false);
                btnLike.setText(getContext().getResources().getString(R.string.Like));
            } else {
                btnLike.setSelected(false);
                btnLike.setEnabled(true);
                btnLike.setClickable(true);
                btnLike.setText(getContext().getResources().getString(R.string.Like));
            }

            // Unlike the other modes, a message whose user id is empty is skipped before the id is
            // compared.
            if (sBlogMessageList != null && sBlogMessageList.size() > 0) {
                for (BlogMessageBean item : sBlogMessageList) {
                    if (!TextUtils.isEmpty(item.getUser_item().getUsr_id()) &&
                            item.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())) {
                        btnComment.setSelected(true);
                    }
                }
            }

            btnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doBlogDetailsLike();
                }
            });

            btnComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnBlogDetailsCommentListener != null) {
                        // Here the dialog is dismissed before the listener runs, the reverse order
                        // of the other two comment buttons.
                        dismiss();
                        mOnBlogDetailsCommentListener.onDismiss();
                    }
                }
            });
        }

        // The adapter receives a callback that closes the dialog, so a page can close the gallery
        // itself.
        galleryFullScreenAdapter = new GalleryFullScreenAdapter(getActivity(), pictureBeans, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });

        mViewPager.setAdapter(galleryFullScreenAdapter);
        mViewPager.setPageMargin(0);
        mViewPager.setCurrentItem(index);
        // Keeps one page on each side of the current one built, so a swipe shows a neighbour that
        // is already loaded.
        mViewPager.setOffscreenPageLimit(1);
        // The counter is 1-based. For example, opening at index 0 of three pictures shows "1/3",
        // and a single picture hides the counter.
        if (pictureBeans.size() > 1) {
            indicator.setText((index + 1) + "/" + pictureBeans.size());
        } else {
            indicator.setVisibility(View.GONE);
        }
        // The caption is hidden when it is null, empty or turned off, and the text is cleared so
        // an old caption never shows.
        if (pictureBeans.get(index).getDesc() == null || "".equals(pictureBeans.get(index).getDesc()) || !willShowDes) {
            photoDescription.setText("");
            photoDescription.setVisibility(View.GONE);
        } else {
            photoDescription.setText(pictureBeans.get(index).getDesc());
            photoDescription.setVisibility(View.VISIBLE);
        }
        // Updates the counter and caption for the page that was landed on, in the same way as the
        // set-up above.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored first so the position callback below gets the new page.
                currentPos = position;
                indicator.setText((position + 1) + "/" + pictureBeans.size());
                if (pictureBeans.get(position).getDesc() == null || "".equals(pictureBeans.get(position).getDesc()) || !willShowDes) {
                    photoDescription.setText("");
                    photoDescription.setVisibility(View.GONE);
                } else {
                    photoDescription.setText(pictureBeans.get(position).getDesc());
                    photoDescription.setVisibility(View.VISIBLE);
                }

                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(currentPos);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Watches raw touches on the pager without using them. It returns false, so the pager
        // still gets every event and swipes keep working.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Remembers where the finger went down so the matching finger-up can be
                        // measured against it.
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // a tap without horizontal movement closes the gallery
                        if (Math.abs(lastX - event.getX()) < 10) {
                            dismiss();
                        }
                        break;
                }
                return false;
            }
        });

        flReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens whichever report menu was built last: the moment menu in moment mode,
                // otherwise the general one.
                mReportPopWindow.show();
            }
        });
        return view;
    }

    /**
     * Closes the dialog as usual, then asks the runtime to run garbage collection, since the
     * gallery may have held large pictures.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        System.gc();
    }

    /**
     * Likes the current moment. The button shows the liked state before the request, and onFailure
     * and onError put it back.
     */
    public void doLike() {
        // A selected button means the moment is already liked or a like is in progress, so further
        // clicks do nothing.
        if (!btnLike.isSelected()) {
            btnLike.setSelected(true);
            btnLike.setEnabled(false);
            btnLike.setClickable(false);
            btnLike.setText(getContext().getResources().getString(R.string.Like));

            // An item whose id is "temp_id" gets the liked look but no analytics and no request,
            // so no like is sent for it.
            if (!sActivityItemBean.getActivity_id().equals("temp_id")) {
                if (sActivityItemBean != null && !TextUtils.isEmpty(sActivityItemBean.getActivity_type())) {
                    HashMap<String, String> eventParams = new HashMap<>();
                    // The moment's activity type is logged under the "moments_id" key for the
                    // "moments_like" analytics event.
                    eventParams.put("moments_id", sActivityItemBean.getActivity_type());
                    AnalyticsHelper.logEvent("moments_like", eventParams);
                }

                RestClient.postActivityLike(sActivityItemBean.getActivity_id()).enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        // Builds a summary of the signed-in user as the liker. It uses the first
                        // profile picture, or null when the profile has none.
                        UserItemBean mUserItemBean = new UserItemBean();
                        mUserItemBean.setUsr_id(App.getUser_2().getUsr_id());
                        mUserItemBean.setGender(App.getUser_2().getGender());
                        LinkedList<PictureBean> pictures = App.getUser_2().getComplete_profile_info().getPictures();
                        if (pictures.size() == 0) {
                            mUserItemBean.setPicture(null);
                        } else {
                            mUserItemBean.setPicture(pictures.get(0));
                        }
                        mUserItemBean.setUsername(App.getUser_2().getUsername());
                        if (isMomentsDetails) {
                            // The count is stored as text, so it is parsed, raised and turned back
                            // into text. For example, "12" becomes "13". This happens only on the
                            // all-comments detail view.
                            sActivityItemBean.setLike_cnt(Integer.parseInt(sActivityItemBean.getLike_cnt()) + 1 + "");
                        }
                        MomentLikeBean likeBean = new MomentLikeBean();
                        likeBean.setActivity_id(sActivityItemBean.getActivity_id());
                        likeBean.setUsr_id(mUserItemBean.getUsr_id());
                        likeBean.setUser_item(mUserItemBean);
                        // Other screens get the moment and the new like through this event so they
                        // can show it.
                        EventUtils.post(new ActivityLikeEvent(sActivityItemBean, likeBean));
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // Makes the button clickable again after a failed request. The text stays
                        // as it was set before the request.
                        btnLike.setSelected(false);
                        btnLike.setEnabled(true);
                        btnLike.setClickable(true);
                    }

                    @Override
                    public void onFinish(Call<BaseBean> call) {
                        super.onFinish(call);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        btnLike.setSelected(false);
                        btnLike.setEnabled(true);
                        btnLike.setClickable(true);

                    }
                });
            }
        }
    }

    /**
     * Likes the blog. The blog is marked voted before the request, and onSuccess only posts the
     * like event, so the blog's vote count is not raised here.
     */
    public void doBlogLike() {
        if (!btnLike.isSelected()) {
            btnLike.setSelected(true);
            btnLike.setEnabled(false);
            btnLike.setClickable(false);
            btnLike.setText(getContext().getResources().getString(R.string.Like));
            // Marked voted at once, so views reading this shared blog show it liked while the
            // request runs.
            sBlogBean.setVoted(true);
            RestClient.blogVote(sBlogBean.blog_id, "1").enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    BlogLikeBean blogLikeBean = new BlogLikeBean();
                    blogLikeBean.setBlog_id(sBlogBean.getBlog_id());
                    blogLikeBean.setUsr_id(App.getUser_2().getUsr_id());
                    blogLikeBean.setGender(App.getUser_2().getGender());
                    blogLikeBean.setUsername(App.getUser_2().getUsername());
                    LinkedList<PictureBean> pictures = App.getUser_2().getComplete_profile_info().getPictures();
                    if (pictures.size() == 0) {
                        blogLikeBean.setPicture(null);
                    } else {
                        blogLikeBean.setPicture(pictures.get(0));
                    }
                    // The event carries the blog and a summary of the signed-in user as the new
                    // liker.
                    EventUtils.post(new BlogLikeEvent(sBlogBean, blogLikeBean));
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // Undoes the early vote and lowers the stored count by one. The button becomes
                    // enabled again but keeps its selected look, so the guard at the top of the
                    // method still blocks another like.
                    sBlogBean.setVoted(false);
                    btnLike.setEnabled(true);
                    sBlogBean.setVote_cnt(sBlogBean.vote_cnt - 1);
                }
            });
        }
    }

    /**
     * Likes the blog topic. Its voted flag is set before the request, and the vote count rises
     * only once the server accepts the like.
     */
    public void doBlogDetailsLike() {
        if (!btnLike.isSelected()) {
            btnLike.setSelected(true);
            btnLike.setEnabled(false);
            btnLike.setClickable(false);
            btnLike.setText(getContext().getResources().getString(R.string.Like));
            sBlogTopicBean.setVoted(1);
            RestClient.blogVote(sBlogTopicBean.getBlog_id(), "1").enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // The count is raised only here, after the server accepts the like. For
                    // example, 7 becomes 8.
                    sBlogTopicBean.setVote_cnt(sBlogTopicBean.getVote_cnt() + 1);
                    BlogLikeBean blogLikeBean = new BlogLikeBean();
                    blogLikeBean.setBlog_id(sBlogTopicBean.getBlog_id());
                    blogLikeBean.setUsr_id(App.getUser_2().getUsr_id());
                    blogLikeBean.setGender(App.getUser_2().getGender());
                    blogLikeBean.setUsername(App.getUser_2().getUsername());
                    LinkedList<PictureBean> pictures = App.getUser_2().getComplete_profile_info().getPictures();
                    if (pictures.size() == 0) {
                        blogLikeBean.setPicture(null);
                    } else {
                        blogLikeBean.setPicture(pictures.get(0));
                    }
                    EventUtils.post(new BlogLikeEvent(blogLikeBean));
                    // Inserts the new liker at the front of the topic's voter list, so it appears
                    // first wherever the list is shown.
                    sBlogTopicBean.getVoter_list().add(0, blogLikeBean);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // Clears the vote, lowers the stored count, and shows the count before the
                    // label. For example, a count of 8 becomes 7, shown as "7" followed by the
                    // Like label.
                    sBlogTopicBean.setVoted(0);
                    btnLike.setEnabled(true);
                    sBlogTopicBean.setVote_cnt(sBlogTopicBean.vote_cnt - 1);
                    btnLike.setText(sBlogTopicBean.getVote_cnt() + " " + getContext().getResources().getString(R.string.Like));
                }
            });
        }
    }

    /**
     * Gets the moment whose comment button was pressed, so the caller can open its comment input.
     */
    public static interface OnCommentListener {
        public void onDismiss(ActivityItemBean activityItemBean);
    }

    /**
     * Gets the blog whose comment button was pressed.
     */
    public static interface OnBlogCommentListener {
        public void onDismiss(BlogBean blogBean);
    }

    /**
     * Tells the caller that the topic's comment button was pressed. No data comes with the call.
     */
    public static interface OnBlogDetailsCommentListener {
        public void onDismiss();
    }

    /**
     * Builds the report menu that reports the owner, sending username, userId and a numeric reason
     * code. Each entry in the reportOption array must contain an underscore, because the part
     * after the first underscore is what gets matched.
     */
    protected void initReportMenu() {
        final String[] reportArray = getResources().getStringArray(R.array.reportOption);
        List<String> reportTypeList = Arrays.asList(reportArray);
        ReportSpinner2Adapter mReportSpinnerAdapter = new ReportSpinner2Adapter(getContext(), reportTypeList);
        mReportPopWindow = new SpinnerPopWindow(getContext(), mReportSpinnerAdapter, false, false);
        mReportPopWindow.setContentWidth(0.8f);
        mReportPopWindow.setItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Takes the text after the first underscore. For example, an entry "a_b" gives
                // "b", which is then compared with the same part of each profile_menu string.
                String sortType = (reportArray[position].split("_"))[1];
                // Cancel only closes the menu and does not mark a report as made.
                if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_cancel).split("_")[1])) {
                    mReportPopWindow.dismiss();
                } else {

                    if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_scammer).split("_")[1])) {
                        // Each label maps to a fixed reason code from 1 to 10. The order is not
                        // numeric: the underage entry sends 8, other sends 9, and bad photo sends
                        // 10.
                        Utils.reportConcern(username, userId, 1, getContext(), false, mContentView);
                    } else if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_inappropriate_content).split("_")[1])) {
                        Utils.reportConcern(username, userId, 2, getContext(), false, mContentView);
                    } else if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_user_complaint).split("_")[1])) {
                        Utils.reportConcern(username, userId, 3, getContext(), false, mContentView);
                    } else if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_fake_content).split("_")[1])) {
                        Utils.reportConcern(username, userId, 4, getContext(), false, mContentView);
                    } else if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_copyrighted_problem).split("_")[1])) {
                        Utils.reportConcern(username, userId, 5, getContext(), false, mContentView);
                    } else if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_dangerour_content).split("_")[1])) {
                        Utils.reportConcern(username, userId, 6, getContext(), false, mContentView);
                    } else if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_offensive_content).split("_")[1])) {
                        Utils.reportConcern(username, userId, 7, getContext(), false, mContentView);
                    } else if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_other).split("_")[1])) {
                        Utils.reportConcern(username, userId, 9, getContext(), false, mContentView);
                    } else if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_bad_photo).split("_")[1])) {
                        Utils.reportConcern(username, userId, 10, getContext(), false, mContentView);
                    } else if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_underage).split("_")[1])) {
                        Utils.reportConcern(username, userId, 8, getContext(), false, mContentView);
                    } else if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_cancel).split("_")[1])) {
                        mReportPopWindow.dismiss();
                    }
                    // Set for every entry that is not cancel, even one that matches none of the
                    // labels and sends no report.
                    isReportingConcern = true;
                }
            }
        });
        mReportPopWindow.setListViewNoDivide();
        // Only this general menu sets the title colours; the moment menu keeps the popup's
        // defaults.
        mReportPopWindow.setTitleColor(R.color.main_tab_text_color_selected, R.color.white_light);
    }

    /**
     * Same menu and reason codes as initReportMenu, but each report also carries the moment's
     * activity id, so sActivityItemBean must be set when an item is picked.
     */
    protected void initReportMomentsMenu() {
        final String[] reportArray = getResources().getStringArray(R.array.reportOption);
        List<String> reportTypeList = Arrays.asList(reportArray);
        ReportSpinner2Adapter mReportSpinnerAdapter = new ReportSpinner2Adapter(getContext(), reportTypeList);
        mReportPopWindow = new SpinnerPopWindow(getContext(), mReportSpinnerAdapter, false, false);
        mReportPopWindow.setContentWidth(0.8f);
        mReportPopWindow.setItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String sortType = (reportArray[position].split("_"))[1];
                if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_cancel).split("_")[1])) {
                    mReportPopWindow.dismiss();
                } else {

                    if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_scammer).split("_")[1])) {
                        // Sends the report with the same reason code as the general menu, plus the
                        // id of the moment being viewed.
                        Utils.reportConcernOnMoments(username, userId, 1, getContext(), false, sActivityItemBean.getActivity_id(), mContentView);
                    } else if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_inappropriate_content).split("_")[1])) {
                        Utils.reportConcernOnMoments(username, userId, 2, getContext(), false, sActivityItemBean.getActivity_id(), mContentView);
                    } else if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_user_complaint).split("_")[1])) {
                        Utils.reportConcernOnMoments(username, userId, 3, getContext(), false, sActivityItemBean.getActivity_id(), mContentView);
                    } else if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_fake_content).split("_")[1])) {
                        Utils.reportConcernOnMoments(username, userId, 4, getContext(), false, sActivityItemBean.getActivity_id(), mContentView);
                    } else if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_copyrighted_problem).split("_")[1])) {
                        Utils.reportConcernOnMoments(username, userId, 5, getContext(), false, sActivityItemBean.getActivity_id(), mContentView);
                    } else if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_dangerour_content).split("_")[1])) {
                        Utils.reportConcernOnMoments(username, userId, 6, getContext(), false, sActivityItemBean.getActivity_id(), mContentView);
                    } else if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_offensive_content).split("_")[1])) {
                        Utils.reportConcernOnMoments(username, userId, 7, getContext(), false, sActivityItemBean.getActivity_id(), mContentView);
                    } else if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_other).split("_")[1])) {
                        Utils.reportConcernOnMoments(username, userId, 9, getContext(), false, sActivityItemBean.getActivity_id(), mContentView);
                    } else if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_bad_photo).split("_")[1])) {
                        Utils.reportConcernOnMoments(username, userId, 10, getContext(), false, sActivityItemBean.getActivity_id(), mContentView);
                    } else if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_underage).split("_")[1])) {
                        Utils.reportConcernOnMoments(username, userId, 8, getContext(), false, sActivityItemBean.getActivity_id(), mContentView);
                    } else if (sortType.equals(getContext().getResources().getString(R.string.profile_menu_cancel).split("_")[1])) {
                        mReportPopWindow.dismiss();
                    }
                    isReportingConcern = true;
                }
            }
        });
        mReportPopWindow.setListViewNoDivide();
    }

    /**
     * Shows the unblock prompt. Its confirm click calls unBlock, and nothing else happens if the
     * prompt is closed.
     */
    protected void showUnblockDialog() {
        CustomAlertDialogUtil.getUnblockedDialog(getActivity(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unBlock();
                    }
                })
                .show();
    }

    /**
     * Unblocks the owner. The unblocked state is posted on the bus before the request, and onError
     * posts the blocked state again to undo it.
     */
    protected void unBlock() {
        if (mIsBlock) {
            // "0" marks the owner as not blocked, and the error path below posts "1" to restore
            // the blocked state.
            UserBlockEvent ube = new UserBlockEvent(userId, "0");
            EventBus.getDefault().post(ube);

            RestClient.block("un_block", userId).enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // userId is parsed as a whole number here, so it must hold digits only.
                    Utils.upBlockStatus(Integer.parseInt(userId), 0);
                    // The local flag is cleared and the refresh posted only if the dialog is still
                    // attached to an activity.
                    if (getActivity() != null) {
                        mIsBlock = false;
                        notifyRefreshBrowserDataAfterBlockAction();
                    }
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call,t);
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    EventBus.getDefault().post(new UserBlockEvent(userId, "1"));
                }
            });
        }
    }

    /**
     * Posts a browse refresh event so screens that list users reload after the block state
     * changes.
     */
    protected void notifyRefreshBrowserDataAfterBlockAction() {
        EventBus.getDefault().post(new BrowseRefreshEvent(true));
    }

    /**
     * Gets the position of each page the pager settles on, 0-based.
     */
    public interface OnDismissListener {
        void onDismiss(int pos);
    }
}
