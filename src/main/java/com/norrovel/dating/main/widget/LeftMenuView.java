package com.norrovel.dating.main.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.MomentNotificationsUpdatedEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Side menu. The constructor inflates the layout, binds views by id string and registers on the
 * event bus, so recycle() must be called to unregister. Badge counts come from App's
 * cache_noticeBean.
 */
@SuppressWarnings("deprecation")
public class LeftMenuView extends FrameLayout {
    @BindViewById(id = "rlHeader")
    private LinearLayout rlHeader;

    @BindViewById(id = "ivSetting")
    private View ivSetting;

    @BindViewById(id = "ivHeaderImg")
    private SimpleDraweeView ivHeaderImg;

    @BindViewById(id = "tvActivity")
    private TextView tvActivity;

    @BindViewById(id = "tvBlog")
    private TextView tvBlog;

    @BindViewById(id = "tvConnection")
    private TextView tvConnection;

    @BindViewById(id = "tvLetsMeet")
    private TextView tvLetsMeet;

    @BindViewById(id = "tvChartRoom")
    private TextView tvChartRoom;

    @BindViewById(id = "tvMatch")
    private TextView tvMatch;

    @BindViewById(id = "tvMessage")
    private TextView tvMessage;

    @BindViewById(id = "tvUserName")
    private TextView tvUserName;

    @BindViewById(id = "tvProfile")
    private TextView tvProfile;

    @BindViewById(id = "tvUpgrade")
    private TextView tvUpgrade;

    @BindViewById(id = "ivLevel")
    private ImageView ivLevel;

    @BindViewById(id = "ivActivity")
    private ThemeImageView ivActivity;

    @BindViewById(id = "ivBlog")
    private ThemeImageView ivBlog;

    @BindViewById(id = "ivConnection")
    private ThemeImageView ivConnection;

    @BindViewById(id = "ivMatch")
    private ThemeImageView ivMatch;

    @BindViewById(id = "ivMessage")
    private ThemeImageView ivMessage;

    @BindViewById(id = "ivProfile")
    private ThemeImageView ivProfile;

    @BindViewById(id = "lnlBlog")
    private LinearLayout lnlBlog;

    /**
     * Recomputed on every showRedot call.
     */
    int connectionNum = 0;
    int matchNum = 0;

    private Context mContext;
    /**
     * Currently highlighted view. Tapping a view with the same id again posts NONE instead of
     * re-selecting.
     */
    private View choosedItem;
    public MainMenuItemEnum currentItem = MainMenuItemEnum.MATCH;
    private boolean hasChartRoom = true;
    private boolean hasBlog = true;
    private boolean hasBrowse = true;
    private boolean hasConnections = true;
    private boolean hasGold = true;
    /**
     * Passed to BadgeView.setBadgePosition. It also picks which views carry badges: 2 puts them on
     * the icons, any other value on the text rows.
     */
    private int redPointPos = 16;

    public LeftMenuView(Context context) {
        super(context);
        mContext = context;
        setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.custm_left_menu, this);
        MasonViewUtils.getInstance(context).inject(this, this);
        initUI();
        EventUtils.registerEventBus(this);
    }

    /**
     * Badges are created lazily and read redPointPos when created. The constructor itself makes
     * none, so setting the value after this(context) still takes effect.
     */
    public LeftMenuView(Context context, int redPointPos) {
        this(context);
        this.redPointPos = redPointPos;
    }


    /**
     * Owner must call this. The constructor registered this view on the bus, which otherwise keeps
     * a reference to it.
     */
    public void recycle() {
        EventUtils.unregisterEventBus(this);
    }


    private void showRedot() {
        // Reset first because the interested and viewed counts are added with +=. For example, 2
        // interested plus 3 viewed gives 5. A null sub-count adds nothing.
        connectionNum = 0;
        int privateRequestNum = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        int publicRequestNum = App.getInstance().cache_noticeBean.getNew_request_my_photo_num();
        int profileNewCommentsCount = App.getInstance().cache_noticeBean.getProfile_comments_cnt_new();
        // Profile badge sums private-album requests, photo requests and new profile comments, e.g.
        // 1 + 2 + 0 = 3.
        showRedPoint(ivProfile, privateRequestNum + publicRequestNum + profileNewCommentsCount);
        matchNum = App.getInstance().cache_noticeBean.new_meet_count + App.getInstance().cache_noticeBean.meet_like_me_count;
        if (App.getInstance().cache_noticeBean.interested_count != null) {
            connectionNum += App.getInstance().cache_noticeBean.interested_count.getNew_count();
        }

        if (App.getInstance().cache_noticeBean.viewed_count != null) {
            connectionNum += App.getInstance().cache_noticeBean.viewed_count.getNew_count();
        }

        // With icon badges, only one icon shows the moment count: the blog icon if the blog item
        // exists, else the activity icon. Text rows show moments and blog comments separately.
        if (redPointPos == 2) {
            if (hasBlog) {
                showRedPoint(ivBlog, App.getInstance().cache_noticeBean.moment_new_notification_count);
            } else {
                showRedPoint(ivActivity, App.getInstance().cache_noticeBean.moment_new_notification_count);
            }
        } else {
            showRedPoint(tvActivity, App.getInstance().cache_noticeBean.moment_new_notification_count);
            showRedPoint(tvBlog, App.getInstance().cache_noticeBean.new_blog_comment_count);
        }
        if (redPointPos == 2) {
            showRedPoint(ivConnection, connectionNum);
            showRedPoint(ivMessage, App.getInstance().cache_noticeBean.getMessage_count());
            showRedPoint(ivMatch, matchNum);
        } else {
            showRedPoint(tvConnection, connectionNum);
            showRedPoint(tvMessage, App.getInstance().cache_noticeBean.getMessage_count());
            showRedPoint(tvMatch, matchNum);
        }
    }

    private void showRedPoint(View targetView, int count) {
        if (targetView != null) {
            boolean isShow = (count > 0);
            // The badge lives in the target's tag and is created on first use. Targets missing
            // from the layout are skipped.
            BadgeView badgeView = (BadgeView) targetView.getTag();
            if (badgeView == null) {
                badgeView = createBadgeView(getContext(), targetView);
            }
            if (isShow) {
                // Previous count read back from the badge text: empty reads as 0, "99+" as 99.
                int oldnum = 0;
                if (!TextUtils.isEmpty(badgeView.getText())) {
                    if (badgeView.getText().toString().contains("+")) {
                        oldnum = 99;
                    } else {
                        oldnum = Integer.parseInt(badgeView.getText().toString());
                    }
                }

                // Counts 1 to 9 get a square 16 dp badge.
                if (count < 10 && count > 0) {
                    int width = Utils.dip2px(getContext(), 16);
                    badgeView.setWidth(width);
                    badgeView.setHeight(width);
                }
                // Going from one digit to two, e.g. 9 to 12, the old square badge is hidden and a
                // new one replaces it in the tag, so it is not held at 16 dp width.
                if (oldnum < 10 && count >= 10) {
                    badgeView.hide();
                    badgeView = createBadgeView(getContext(), badgeView.getTarget());
                }
                badgeView.show();
            } else {
                badgeView.hide();
            }
            // Text is set even when the badge is hidden: 150 shows "99+", 0 shows "0".
            if (count > 99) {
                badgeView.setText("99+");
            } else {
                badgeView.setText(count + "");
            }
        }
    }

    private BadgeView createBadgeView(Context context, View targetView) {
        BadgeView badgeView = new BadgeView(context, targetView);
        // The tag ties this badge to the target so later showRedPoint calls reuse it. Only the
        // height is fixed here.
        targetView.setTag(badgeView);
        badgeView.setBadgePosition(redPointPos);
        int width = Utils.dip2px(context, 16);
        badgeView.setHeight(width);
        // Position 16 gets a 20 px side margin. Position 2 gets a 3 dp top margin, small centered
        // text and a circle.
        if (redPointPos == 16) {
            badgeView.setBadgeMargin(20, 0);
        } else if (redPointPos == 2){
            badgeView.setBadgeMargin(0, ScreenUtils.dip2px(context, 3) );
            badgeView.setTextSize(8);
            badgeView.setGravity(Gravity.CENTER);
            badgeView.setText("");
            badgeView.setHasCircle(true);
        }
        return badgeView;
    }

    public View getItemById(int viewId) {
        return findViewById(viewId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyGoldInfo(UserGoldServiceEvent userGoldServiceEvent) {
        // Views bound by id may be absent from the layout, hence the null checks. Gold users see
        // the level icon instead of Upgrade.
        if (tvUpgrade != null && ivLevel != null) {
            if (userGoldServiceEvent.isGold) {
                tvUpgrade.setVisibility(GONE);
                ivLevel.setVisibility(VISIBLE);
            } else {
                tvUpgrade.setVisibility(VISIBLE);
                ivLevel.setVisibility(GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent noticeEvent) {
        showRedot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentNotificationsUpdatedEvent(MomentNotificationsUpdatedEvent momentsNotificationCountBean) {
        showRedot();
    }

    /**
     * No thread mode is given, so greenrobot EventBus calls this on the posting thread.
     */
    @Subscribe
    public void onAvatarUpdated(AvatarUpdatedEvent avatarUpdatedEvent) {
        if (this.ivHeaderImg != null) {
            PhotoLoader.setMyAvatar(this.ivHeaderImg);
        }
    }

    private void initUI() {
        // User info is filled in only if the layout has a header.
        if (rlHeader != null) {
            initUserInfo();
        }
    }

    /**
     * Reads the per-build bool resources that hide items. The has* fields keep their default of
     * true until this runs, and showRedot and onItemClick read them.
     */
    public void initItems(MainMenuItemEnum currentMenuItem) {
        currentItem = currentMenuItem;
        hasConnections = mContext.getResources().getBoolean(
                R.bool.left_menu_has_connections_item);
        if (!hasConnections) {
            tvConnection.setVisibility(View.GONE);
        }

        hasChartRoom = mContext.getResources().getBoolean(
                R.bool.left_menu_has_chart_room_item);
        if (!hasChartRoom && tvChartRoom != null) {
            tvChartRoom.setVisibility(View.GONE);
        }

        hasBlog = mContext.getResources().getBoolean(
                R.bool.left_menu_has_blog_item);
        if (!hasBlog && lnlBlog != null) {
            lnlBlog.setVisibility(View.GONE);
        }

        boolean acvitiyItem = mContext.getResources().getBoolean(
                R.bool.left_menu_has_acvitiy_item);
        if (!acvitiyItem) {
            // The whole parent row is hidden, not just the label.
            View parentView = (View) tvActivity.getParent();
            parentView.setVisibility(View.GONE);
        } else {
            View parentView = (View) tvActivity.getParent();
            parentView.setVisibility(View.VISIBLE);
        }

        hasBrowse = mContext.getResources().getBoolean(
                R.bool.left_menu_has_browse_item);
        if (!hasBrowse) {
            tvMatch.setVisibility(View.GONE);
        } else if (currentItem == MainMenuItemEnum.MATCH) {
            // performClick goes through onItemClick, so it posts a MainMenuItemClickEvent like a
            // user tap, subject to Utils.isFastClick.
            tvMatch.performClick();
        }

        if (getResources().getBoolean(
                R.bool.is_affaird_app)) {
            if (tvLetsMeet != null) {
                if (currentItem == MainMenuItemEnum.LET_MEET) {
                    tvLetsMeet.performClick();
                }
            }
        }

        // Runs after the simulated clicks so the highlight ends on the requested item.
        setItemFocus(currentMenuItem);

        invalidate();
    }


    private void initUserInfo() {
        if (App.getUser_2() != null) {
            tvUserName.setText(App.getUser_2().getUsername());
            PhotoLoader.setMyAvatar(ivHeaderImg);
            if (App.getUser_2().isGolden()) {
                ivLevel.setVisibility(VISIBLE);
                tvUpgrade.setVisibility(GONE);
            } else {
                ivLevel.setVisibility(GONE);
                tvUpgrade.setVisibility(VISIBLE);
            }
            // When the build has no gold item, this hides both level and upgrade views whatever
            // the user's status.
            if (!getResources().getBoolean(
                    R.bool.left_menu_has_gold_item)) {
                ivLevel.setVisibility(GONE);
                tvUpgrade.setVisibility(GONE);
            }
        }
    }


    @OnClickEvent(ids = {"rlHeader", "tvUpgrade"})
    public void onHeadItemClick(View v) {
        // Taps in quick succession are ignored.
        if (!Utils.isFastClick()) {
            int id = v.getId();
            if (id == R.id.rlHeader) {
                currentItem = MainMenuItemEnum.MY_PROFILE;
            } else if (id == R.id.tvUpgrade) {
                currentItem = MainMenuItemEnum.UPGRADE;
            }
            if (currentItem != null) {
                EventUtils.post(new MainMenuItemClickEvent(currentItem));
            }
        }
    }

    @OnClickEvent(ids = {"tvActivity","rlActivity", "tvConnection","rlConnection", "tvLetsMeet",
            "tvMatch","rlMatch", "tvMessage","rlMessage", "tvChartRoom", "tvBlog", "rlBlog", "ivSetting", "tvProfile","rlProfile"})
    public void onItemClick(View v) {
        if (!Utils.isFastClick()) {
            int id = v.getId();
            if (choosedItem != null && id == choosedItem.getId()) {
                EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.NONE));
            } else {
                if (id == R.id.tvActivity || id == R.id.rlActivity) {
                    currentItem = MainMenuItemEnum.ACTIVITY;
                } else if (id == R.id.tvConnection || id == R.id.rlConnection) {
                    currentItem = MainMenuItemEnum.CONNECTION;
                } else if (id == R.id.tvLetsMeet) {
                    // Lets Meet opens LET_MEET_MATCH when there are pending meet likes or new
                    // meets.
                    if (App.getInstance().cache_noticeBean.getMeet_like_me_count() > 0
                            || App.getInstance().cache_noticeBean.getNew_meet_count() > 0) {
                        currentItem = MainMenuItemEnum.LET_MEET_MATCH;
                    } else {
                        currentItem = MainMenuItemEnum.LET_MEET;
                    }
                } else if (id == R.id.tvMatch || id == R.id.rlMatch) {
                    currentItem = MainMenuItemEnum.MATCH;
                } else if (id == R.id.tvMessage || id == R.id.rlMessage) {
                    currentItem = MainMenuItemEnum.MESSAGE;
                } else if (id == R.id.tvChartRoom) {
                    currentItem = MainMenuItemEnum.CHAT_ROOM;
                } else if ((id == R.id.tvBlog || id == R.id.rlBlog) && hasBlog) {
                    currentItem= MainMenuItemEnum.BLOG;
                } else if (id == R.id.ivSetting) {
                    currentItem = MainMenuItemEnum.SETTING;
                } else if (id == R.id.tvProfile || id == R.id.rlProfile) {
                    currentItem = MainMenuItemEnum.PROFILE;
                }
                if (currentItem != null) {
                    setItemFocus(currentItem);
                    EventUtils.post(new MainMenuItemClickEvent(currentItem));
                    // Badges are refreshed after every successful selection.
                    showRedot();
                }
            }
        }
    }

    /**
     * Clears the previous text and icon selection, then selects the row for item. Several enum
     * values map to the same row.
     */
    public void setItemFocus(MainMenuItemEnum item) {
        if (choosedItem != null) {
            choosedItem.setSelected(false);
            if (ivActivity != null) {
                ivActivity.setSelected(false);
            }
            if (ivConnection != null) {
                ivConnection.setSelected(false);
            }
            if (ivMatch != null) {
                ivMatch.setSelected(false);
            }
            if (ivMessage != null) {
                ivMessage.setSelected(false);
            }
            if (ivProfile != null) {
                ivProfile.setSelected(false);
            }
            if (ivBlog != null) {
                ivBlog.setSelected(false);
            }
        }
        switch (item) {
            case UPGRADE:
                tvUpgrade.setSelected(true);
                choosedItem = tvUpgrade;
                break;
        case ACTIVITY:
            tvActivity.setSelected(true);
            choosedItem = tvActivity;
            if (ivActivity != null) {
                ivActivity.setSelected(true);
            }
            break;
        case CONNECTION:
            tvConnection.setSelected(true);
            choosedItem = tvConnection;
            if (ivConnection != null) {
                ivConnection.setSelected(true);
            }
            break;
            case LET_MEET_MATCH:
                // LET_MEET_MATCH keeps choosedItem unchanged and re-selects it after the clear
                // above.
                if (choosedItem != null) {
                    choosedItem.setSelected(true);
                }
                break;
            case LET_MEET:
            case SEARCH:
            case MATCH_RESET: // match
            case MATCH:
                tvMatch.setSelected(true);
                choosedItem = tvMatch;
                if (ivMatch != null) {
                    ivMatch.setSelected(true);
                }
                break;
            case MESSAGE_RESET: // message
            case MESSAGE:
                tvMessage.setSelected(true);
                choosedItem = tvMessage;
                if (ivMessage != null) {
                    ivMessage.setSelected(true);
                }
                break;
            case CHAT_ROOM:
                tvChartRoom.setSelected(true);
                choosedItem = tvChartRoom;
                break;
            case BLOG_MY_BLOG: // blog
            case BLOG_COMMENTS: // comments
            case BLOG:
            case BLOG_TO_MY_BLOG: // MyBlog
                tvBlog.setSelected(true);
                choosedItem = tvBlog;
                if (ivBlog != null) {
                    ivBlog.setSelected(true);
                }
                break;
            case SETTING:
                ivSetting.setSelected(true);
                choosedItem = ivSetting;
                break;
            case PROFILE_WITH_SCROLL:
            case PROFILE:
                // choosedItem moves only if the profile label exists in the layout.
                if (tvProfile != null) {
                    tvProfile.setSelected(true);
                    choosedItem = tvProfile;
                }
                if (ivProfile != null) {
                    ivProfile.setSelected(true);
                }
                break;
            default:
                break;
        }
    }
}
