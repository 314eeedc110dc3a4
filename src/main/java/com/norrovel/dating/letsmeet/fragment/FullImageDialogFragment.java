/*
 * Shows a full-screen, swipeable gallery of one user's pictures, with a page counter and like,
 * dislike, report and open-profile actions. newInstance packs the start page, picture list,
 * profile and two flags into fragment arguments; onAttach unpacks them and onCreateView builds the
 * pager and wires the listeners. Like and dislike normally close the dialog and post a
 * LeetsmeetSlideEvent 300 ms later. The needOpenProfile flag sends both buttons to an
 * unhide-profile prompt instead. The isNewComer flag puts a confirmation before the first dislike,
 * and answering it is saved to LetsMeetPreference.
 */
package com.norrovel.dating.letsmeet.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.letsmeet.bean.LetsMeetStatus;
import com.norrovel.dating.letsmeet.cache.LetsMeetPreference;
import com.norrovel.dating.lib.adapter.GalleryFullScreenAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.LeetsmeetOpenProfileEvent;
import com.norrovel.dating.lib.event.LeetsmeetSlideEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.widget.MutipleTouchViewPager;

import java.io.Serializable;
import java.util.List;

public class FullImageDialogFragment extends DialogFragment implements View.OnClickListener {

    private GalleryFullScreenAdapter galleryFullScreenAdapter;
    private MutipleTouchViewPager mViewPager;
    /**
     * Pictures handed to the adapter; their count is the denominator of the page counter.
     */
    List<PictureBean> pictureBeans;
    private TextView indicator;
    /**
     * Zero-based start page; the counter shows it as index + 1.
     */
    int index;
    private ImageButton dislikeBtn, likeBtn;
    private View.OnTouchListener imageBtnOntouchListener;
    private UserProfileItemBean userProfileItemBean;
    /**
     * Boxed flags, set from arguments in onAttach. needOpenProfile is cleared once the user
     * unhides their profile in openProfile. isNewComer is cleared by either button of the
     * first-dislike confirmation.
     */
    private Boolean needOpenProfile;
    private Boolean isNewComer;

    /**
     * Values go into the argument Bundle rather than fields so they survive fragment recreation.
     * The list is cast to Serializable, so a non-serializable List throws ClassCastException here.
     * putBoolean unboxes both flags, so a null flag throws NullPointerException.
     */
    public static FullImageDialogFragment newInstance(int index, List<PictureBean> listPictures,
                                                      UserProfileItemBean userProfileItemBean, Boolean needOpenProfile, Boolean isNewComer) {
        FullImageDialogFragment imageDialogFragment = new FullImageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putBoolean("needOpenProfile", needOpenProfile);
        bundle.putBoolean("isNewComer", isNewComer);
        bundle.putSerializable("listPictures", (Serializable) listPictures);
        bundle.putSerializable("userProfileItemBean", userProfileItemBean);
        imageDialogFragment.setArguments(bundle);
        return imageDialogFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read in onAttach so every field is filled before onCreateView uses it; a missing index
        // falls back to page 0.
        index = getArguments().getInt("index", 0);
        pictureBeans = (List<PictureBean>) getArguments().getSerializable("listPictures");
        userProfileItemBean = (UserProfileItemBean) getArguments().getSerializable("userProfileItemBean");
        needOpenProfile = getArguments().getBoolean("needOpenProfile");
        isNewComer = getArguments().getBoolean("isNewComer");
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen black theme with no title bar, so the gallery covers the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_letsmeet_full_image, container);
        mViewPager = (MutipleTouchViewPager) view.findViewById(R.id.photo_viewpager);
        indicator = (TextView) view.findViewById(R.id.tv_indicator);
        // Content view from the library's layout id; it is passed to Utils.reportConcern when a
        // report is confirmed.
        mContentView = view.findViewById(com.norrovel.dating.lib.R.id.content);
        imageBtnOntouchListener = new View.OnTouchListener() {
            boolean cancelled = true;
            Rect rect = new Rect();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        beginScale(v, R.anim.letsmeet_zoom_in, 30);
                        cancelled = false;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (!cancelled) {
                            beginScale(v, R.anim.letsmeet_zoom_out, 30);
                            cancelled = true;
                        } else {
                            cancelled = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (rect.isEmpty())
                            v.getDrawingRect(rect);
                        if (!rect.contains((int) event.getX(), (int) event.getY())) {
                            beginScale(v, R.anim.letsmeet_zoom_self, 0);
                            cancelled = true;
                        }
                }
                return false;
            }
        };
        dislikeBtn = (ImageButton) view.findViewById(R.id.lets_meet_fullimage_dislike);
        dislikeBtn.setOnClickListener(this);
        likeBtn = (ImageButton) view.findViewById(R.id.lets_meet_fullimage_like);
        likeBtn.setOnClickListener(this);

        ImageView ivReport = (ImageView) view.findViewById(R.id.iv_report);
        ImageView ivProfile = (ImageView) view.findViewById(R.id.iv_profile);
        FrameLayout flReport = (FrameLayout) view.findViewById(R.id.fl_report);
        FrameLayout flProfile = (FrameLayout) view.findViewById(R.id.fl_profile);
        // The report controls are hidden when the pictured profile's id equals the id of
        // App.getUser_2(). Both are still given click listeners below.
        if (userProfileItemBean.getUsr_id().equals(App.getUser_2().getUsr_id())) {
            ivReport.setVisibility(View.GONE);
            flReport.setVisibility(View.GONE);
        }
        ivReport.setOnClickListener(this);
        ivProfile.setOnClickListener(this);
        flReport.setOnClickListener(this);
        flProfile.setOnClickListener(this);

        // The adapter gets a Runnable that dismisses this dialog, so views inside the pages can
        // close it too.
        galleryFullScreenAdapter = new GalleryFullScreenAdapter(getActivity(), pictureBeans, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        mViewPager.setAdapter(galleryFullScreenAdapter);
        // The adapter is set first; ViewPager ignores setCurrentItem while it has no adapter.
        mViewPager.setCurrentItem(index);

        // With several pictures the counter starts at the chosen page, e.g. index 2 of 5 shows
        // "3/5". A single picture hides the counter.
        if (pictureBeans.size() > 1) {
            indicator.setText((index + 1) + "/" + pictureBeans.size());
        } else {
            indicator.setVisibility(View.GONE);
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter in step with swipes; position 0 of 4 reads "1/4".
                indicator.setText((position + 1) + "/" + pictureBeans.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Turns a tap into a dismiss. X is stored on ACTION_DOWN and the dialog closes on
        // ACTION_UP if the finger moved less than 10 px horizontally. Down at 100 and up at 105
        // dismisses; up at 300 is a swipe and only pages. Returning false lets the pager still
        // handle the swipe.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(lastX - event.getX()) < 10) {
                            dismiss();
                        }
                        break;
                }
                return false;
            }
        });
        return view;
    }

    /**
     * Shared with the pager's touch listener across the DOWN and UP events of one gesture.
     */
    float lastX = 0;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lets_meet_fullimage_dislike) {
            // While the profile is hidden, dislike only shows the unhide prompt, with action type
            // 0.
            if (needOpenProfile) {
                openProfile(0);
            } else {
                // Only a newcomer's dislike goes through the confirmation first. After that,
                // dislike dismisses at once.
                if (isNewComer) {
                    isNewComer();
                } else {
                    // The dialog is dismissed first, and the slide event (0 from dislike, 1 from
                    // like) is posted 300 ms later. The Handler is bound to the calling thread's
                    // Looper.
                    dismiss();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventUtils.post(new LeetsmeetSlideEvent(0));
                        }
                    }, 300);
                }
            }
        } else if (id == R.id.lets_meet_fullimage_like) {
            if (needOpenProfile) {
                openProfile(1);
            } else {
                dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventUtils.post(new LeetsmeetSlideEvent(1));
                    }
                }, 300);
            }
        } else if (id == R.id.lets_meet_fullimage_ImageView) {
            dismiss();
        } else if (id == R.id.lets_meet_view_loading) {
            dismiss();
        } else if (id == R.id.iv_report || id == R.id.fl_report) {
            // Report asks for confirmation. OK calls Utils.reportConcern only while
            // Utils.isReportingConcern is false. Cancel just closes the alert.
            new CustomAlertDialog(getContext()).builder().setMsg(R.string.Report_photo)
                    .setPositiveButton(R.string.OK, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Utils.isReportingConcern)
                                Utils.reportConcern(userProfileItemBean.getUsername(), userProfileItemBean.getUsr_id(),
                                        10, getContext(), mContentView);
                        }
                    }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else if (id == R.id.iv_profile || id == R.id.fl_profile) {
            // Opens the pictured user's profile, then closes the gallery.
            IntentUtils.toUserProfile(getContext(), userProfileItemBean);
            dismiss();
        }

    }

    private View mContentView;

    /**
     * Loads the animation, overrides its duration with time in milliseconds, and keeps the final
     * frame (fillAfter). A scaled view therefore stays scaled until another animation replaces it.
     */
    private synchronized void beginScale(View v, int animRes, int time) {
        Animation a = AnimationUtils.loadAnimation(getContext(), animRes);
        a.setDuration(time);
        a.setFillAfter(true);
        v.startAnimation(a);
    }

    /**
     * Shares its name with the isNewComer field and checks that field again. OK and Cancel both
     * call setNoConfireDialog, so this prompt appears once. OK also dismisses and posts the
     * dislike slide event after 300 ms, while Cancel leaves the gallery open. setCancelable(false)
     * means the prompt can only be closed with one of its buttons.
     */
    private void isNewComer() {
        if (isNewComer) {
            new CustomAlertDialog(getContext()).builder()
                    .setTitle(R.string.Not_Interest)
                    .setMsg(R.string.Click_left_dilike_confirm)
                    .setPositiveButton(R.string.OK, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setNoConfireDialog();
                            dismiss();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventUtils.post(new LeetsmeetSlideEvent(0));
                                }
                            }, 300);
                        }
                    }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNoConfireDialog();
                }
            }).setCancelable(false)
                    .show();
        }
    }

    /**
     * Only has a positive button; touching outside closes it without changing anything. actionType
     * 1 comes from like and 0 from dislike.
     */
    private void openProfile(final int actionType) {
        CustomAlertDialog letsmeetOpenProfileDialog = new CustomAlertDialog(getContext()).builder();
        letsmeetOpenProfileDialog.setTitle(R.string.Your_profile_is_hidden).setMsg(R.string.open_profile_to_use_feature)
                .setIsThemeSingleButton(true).setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.unhide_profile, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the flag first means later taps in this dialog skip the prompt.
                        // For like, the slide event is scheduled and the gallery dismissed. For
                        // dislike, the gallery stays open, so the next dislike tap takes the
                        // newcomer or dismiss path.
                        needOpenProfile = false;
                        EventUtils.post(new LeetsmeetOpenProfileEvent());
                        if (actionType == 1) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventUtils.post(new LeetsmeetSlideEvent(1));
                                }
                            }, 300);
                            dismiss();
                        }
                    }
                });
        letsmeetOpenProfileDialog.show();
    }


    /**
     * Loads the stored status, or a new LetsMeetStatus when none is saved. It marks the first
     * dislike as handled and saves it back. The in-memory flag is also cleared, so later dislikes
     * in this dialog skip the confirmation.
     */
    private void setNoConfireDialog() {
        LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(getContext());
        if (letsMeetStatus == null) {
            letsMeetStatus = new LetsMeetStatus();
        }
        letsMeetStatus.isFirstDislike = false;
        LetsMeetPreference.saveLetsMeetStatus(getContext(), letsMeetStatus);
        isNewComer = false;
    }

}
