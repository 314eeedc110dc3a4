/*
 * Shows a swipeable deck of match candidates and turns each swipe into a like or pass request to
 * the server. The constructor filters hidden and blocked profiles out of the given list. initView
 * then builds the card list, optionally putting a photo-upload card with id "-1" at the front and
 * an upgrade card with id "-2" near the end, and wires a listener into the CardSlidePanel. Each
 * vanished real card goes to sendHttpLike or sendHttpDislike, which also include cached actions
 * the cache reports as pending, and then to removeView, which persists the remaining list or
 * resets stored state once the deck is empty. Server matches open one dialog at a time, and
 * EventBus events notify other screens of menu, loading and match changes.
 */
package com.norrovel.dating.letsmeet.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.norrovel.dating.R;
import com.norrovel.dating.letsmeet.bean.LetsMeetStatus;
import com.norrovel.dating.letsmeet.cache.LetsMeetCountDownPreferences;
import com.norrovel.dating.letsmeet.cache.LetsMeetGameUploadCachePreferences;
import com.norrovel.dating.letsmeet.cache.LetsMeetGamesPreferences;
import com.norrovel.dating.letsmeet.cache.LetsMeetPreference;
import com.norrovel.dating.letsmeet.cache.LetsMeetViewWhoLikeYouPreferences;
import com.norrovel.dating.letsmeet.view.card.CardSlidePanel;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.Letsmeet.LetsMeetGameBean;
import com.norrovel.dating.lib.bean.Letsmeet.LetsMeetGameListBean;
import com.norrovel.dating.lib.bean.Letsmeet.MatchBean;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.LeetsmeetChooseMatchEvent;
import com.norrovel.dating.lib.event.LeetsmeetLoadingEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.LetsMeetMenuEvent;
import com.norrovel.dating.lib.event.LetsmeetIsfirstlikeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class LetsMeetFrameLayoutView extends FrameLayout {
    private CardSlidePanel slidePanel;
    private List<LetsMeetGameBean> mListBean;
    /**
     * Number of real cards still in the deck. It starts at the list size capped at defaultCardNum
     * and drops by one in removeView, so it can reach zero while mListBean still holds entries.
     */
    private int listSize;
    /**
     * Multiplier for the slide-in animation duration; each addView call uses it and then
     * increments it.
     */
    private int initA = 1;
    private LetsMeetGameBean currentLetsMeetGameBean;
    private LetsMeetStatus mStatus = null;
    private Dialog mMatchDialog = null;
    private Boolean havePhoto = false;
    /**
     * Set by blockNowOne and likeNowOne before a programmatic swipe, so onCardVanish skips its own
     * like or pass request for that card; it is reset after each vanish.
     */
    private boolean isBlocking = false;
    /**
     * Cleared when the server answers an action with error code 401; when the deck later empties,
     * removeView then calls dealWithNoPhoto.
     */
    private boolean serverHasHead = true;
    private View rootview;
    private Context mContext;
    private Boolean misFirstDislike;
    /**
     * Upper bound on how many candidates are put in the deck.
     */
    private int defaultCardNum = 8;

    public LetsMeetFrameLayoutView(Context context, List<LetsMeetGameBean> _listBean,Boolean _isFirstDislike) {
        super(context);

        // Both filters remove entries from _listBean in place and return that same list, so all
        // three assignments leave mListBean pointing at the caller's filtered list.
        mListBean = deleteHiddenProfile(_listBean);
        mListBean = deleteBlockedProfile(_listBean);
        mListBean = _listBean;

        misFirstDislike = _isFirstDislike;
        this.mContext = context;
        // Inflated without a parent; initView attaches it through the overridden addView, which
        // also animates it.
        rootview = LayoutInflater.from(context).inflate(R.layout.card_layout, null);
        initView(context);
    }

    public void initView(Context context) {
        serverHasHead = true;
        EventBus.getDefault().post(new LetsMeetMenuEvent(true, false));

        listSize = mListBean.size();
        // With 12 candidates only the first 8 are shown; the rest stay in mListBean.
        listSize = listSize > defaultCardNum ? defaultCardNum : listSize;

        mStatus = LetsMeetPreference.getLetsMeetStatus(context);

        // Photo presence is read from the locally cached user; dealWithNoPhoto empties this same
        // list.
        havePhoto = App.getUser_2().getComplete_profile_info().getPictures().size() > 0;

        slidePanel = (CardSlidePanel) rootview.findViewById(R.id.image_slide_panel);
        slidePanel.setNewComer(misFirstDislike);

        List<LetsMeetGameBean> dataList = new ArrayList<>();

        // Without a photo, a card with id "-1" goes first and the panel's sliding and buttons are
        // disabled; tapping this card opens the image selector.
        if (!havePhoto) {
            LetsMeetGameBean newBean = new LetsMeetGameBean();
            newBean.setUsr_id("-1");
            dataList.add(newBean);
            slidePanel.setTrueAction(false);
            slidePanel.setCanNotSlide(true);
            slidePanel.setButtonVisiable(false);
        }

        // add data
        for (int i = 0; i < listSize; i++) {
            LetsMeetGameBean item = mListBean.get(listSize - i - 1);
            dataList.add(item);
        }

        // The upgrade card is added only for non-golden users who have likes waiting, have not
        // dismissed it before (stored when it vanishes), and have more than two cards. It goes two
        // positions before the end, so with five cards it lands at index 3 and two real cards
        // follow it.
        if (!LetsMeetViewWhoLikeYouPreferences.fetch(context) && !App.getUser_2().isGolden()
                && App.getInstance().cache_noticeBean.getMeet_like_me_count() > 0 && dataList.size() > 2) {
            LetsMeetGameBean newBean = new LetsMeetGameBean();
            newBean.setUsr_id("-2");
            dataList.add(dataList.size() - 2, newBean);
            if (dataList.size() == 3) {
                slidePanel.setButtonVisiable(false);
            }
        }

        // Same list object as dataList, held final so the listener can index into it with the
        // positions the panel reports.
        final List<LetsMeetGameBean> dataListcopy = dataList;

        slidePanel.fillData(dataList);

        CardSlidePanel.CardSwitchListener cardSwitchListener = new CardSlidePanel.CardSwitchListener() {

            @Override
            public void onShow(int index) {
                LetsMeetGameBean itemBean = dataListcopy.get(index);
                currentLetsMeetGameBean = itemBean;

                // The upgrade card can be neither swiped nor acted on with the buttons.
                if (currentLetsMeetGameBean.getUsr_id().equals("-2")) {
                    slidePanel.setTrueAction(false);
                    slidePanel.setCanNotSlide(true);
                }
            }

            @Override
            public void onCardVanish(int index, int type) {

                LetsMeetGameBean itemBean = dataListcopy.get(index);
                currentLetsMeetGameBean = itemBean;

                // Hides the action buttons one card early when the next card is the upgrade card.
                if(dataListcopy.size() > index+1){
                    if(dataListcopy.get(index+1).getUsr_id().equals("-2")) {
                        slidePanel.setButtonVisiable(false);
                    }

                }

                // The upgrade card sends no request and is not removed from mListBean or counted
                // in listSize. Storing the flag keeps it out of later decks.
                if (currentLetsMeetGameBean.getUsr_id().equals("-2")) {
                    isBlocking = false;
                    slidePanel.setButtonVisiable(true);

                    LetsMeetViewWhoLikeYouPreferences.store(context);
                } else {
                    // Type 0 sends a pass and any other value a like. Both are skipped when
                    // blockNowOne or likeNowOne triggered the swipe.
                    if (!isBlocking) {
                        // type 0 dislike;1 like;
                        if (type == 0) {
                            sendHttpDislike(itemBean);
                        } else {
                            sendHttpLike(itemBean);
                        }
                    }
                    isBlocking = false;
                    removeView();
                }
            }

            @Override
            public void onItemClick(View cardImageView, int index) {

                LetsMeetGameBean itemBean = dataListcopy.get(index);

                // Placeholder ids route taps: "-1" opens the image selector, "-2" opens the
                // upgrade page, and any other id opens the candidate's profile.
                if (itemBean.getUsr_id().equals("-1")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putString("UploadPhotoFrom", "letmeet");
                    ActivityUtils.getInstance().openPage(LetsMeetFrameLayoutView.this.getContext(), "ImageSelector", bundle);
                } else if (itemBean.getUsr_id().equals("-2")) {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_LETSMEET_CAED_SEE_WHO_LIKES_YOU");
                    ActivityUtils.getInstance().openPage(LetsMeetFrameLayoutView.this.getContext(), "Upgrade");
                } else {

                    currentLetsMeetGameBean = itemBean;
                    IntentUtils.toUserProfile(mContext, currentLetsMeetGameBean);
                }
            }
        };
        slidePanel.setCardSwitchListener(cardSwitchListener);
        addView(rootview);
    }

    /**
     * Sends the new like together with cached likes and cached passes in one meetAction call. Each
     * cached list is read only when the cache reports it still needs uploading; otherwise that
     * list starts empty.
     */
    private void sendHttpLike(final LetsMeetGameBean likeBean) {
        List<LetsMeetGameBean> likeList;
        final List<LetsMeetGameBean> likeListCopy;

        if (LetsMeetGameUploadCachePreferences.checkLikeNeedToHttp(getContext())) {
            likeList = LetsMeetGameUploadCachePreferences.fetchLike(getContext());
        } else {
            likeList = new ArrayList<>();
        }

        if (likeBean != null) {
            likeList.add(likeBean);
        }

        String likeStr = "";

        // Joins ids with commas, so ids "12" and "34" give "12,34"; an empty list leaves the
        // string empty.
        if (likeList.size() != 0) {
            for (int i = 0; i < likeList.size(); i++) {
                LetsMeetGameBean item = likeList.get(i);
                if (item != null) {
                    if (i == 0) {
                        likeStr = item.getUsr_id();
                    } else {
                        likeStr = likeStr + "," + item.getUsr_id();
                    }
                }
            }
        }

        List<LetsMeetGameBean> passList;

        if (LetsMeetGameUploadCachePreferences.checkDislikeNeedToHttp(getContext())) {
            passList = LetsMeetGameUploadCachePreferences.fetchDisLike(getContext());
        } else {
            passList = new ArrayList<>();
        }

        String dislikeStr = "";
        if (passList.size() != 0) {
            for (int i = 0; i < passList.size(); i++) {
                LetsMeetGameBean item = passList.get(i);
                if (item != null) {
                    if (i == 0) {
                        dislikeStr = item.getUsr_id();
                    } else {
                        dislikeStr = dislikeStr + "," + item.getUsr_id();
                    }
                }
            }
        }

        final List<LetsMeetGameBean> passListCopy = passList;
        likeListCopy = likeList;

        RestClient.meetAction(likeStr, dislikeStr).enqueue(new CustomCallBack<MatchBean>() {

            @Override
            public void onSuccess(Call<MatchBean> call, MatchBean response) {
                // On success the upload cache and the failed-pass store are cleared, and any
                // returned match is shown.
                LetsMeetGameUploadCachePreferences.clear(getContext());
                meetMatches(response);
                LetsMeetGameUploadCachePreferences.clearFailed(mContext);
            }

            @Override
            public void onFailure(Call<MatchBean> call, Throwable t) {
                // On network failure both lists are saved back to the cache, where the next
                // request picks them up.
                super.onFailure(call, t);
                LetsMeetGameUploadCachePreferences.storeFailed(getContext(), passListCopy);
                LetsMeetGameUploadCachePreferences.storeLike(getContext(), likeListCopy);
            }

            @Override
            public void onFinish(Call<MatchBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                LetsMeetGameUploadCachePreferences.storeLike(getContext(), likeListCopy);
                if (!TextUtils.isEmpty(errorBean.getErrcode()) && errorBean.getErrcode().equals("401")) {
                    serverHasHead = false;
                }
            }
        });
    }

    /**
     * Sends the new pass plus any pending cached passes, with an empty like string. Cached likes
     * are not read here.
     */
    private void sendHttpDislike(final LetsMeetGameBean passBean) {
        List<LetsMeetGameBean> passList;

        if (LetsMeetGameUploadCachePreferences.checkDislikeNeedToHttp(getContext())) {
            passList = LetsMeetGameUploadCachePreferences.fetchDisLike(getContext());
        } else {
            passList = new ArrayList<>();
        }

        if (passBean != null) {
            passList.add(passBean);
        }

        String passStr = "";
        if (passList.size() != 0) {
            for (int i = 0; i < passList.size(); i++) {
                LetsMeetGameBean item = passList.get(i);
                if (item != null) {
                    if (i == 0) {
                        passStr = item.getUsr_id();
                    } else {
                        passStr = passStr + "," + item.getUsr_id();
                    }
                }
            }
        }

        final List<LetsMeetGameBean> passListCopy = passList;

        RestClient.meetAction("", passStr).enqueue(new CustomCallBack<MatchBean>() {

            @Override
            public void onSuccess(Call<MatchBean> call, MatchBean response) {
                LetsMeetGameUploadCachePreferences.clear(getContext());
                meetMatches(response);
                LetsMeetGameUploadCachePreferences.clearFailed(mContext);
            }

            @Override
            public void onFailure(Call<MatchBean> call, Throwable t) {
                super.onFailure(call, t);
                LetsMeetGameUploadCachePreferences.storeFailed(getContext(), passListCopy);
            }

            @Override
            public void onFinish(Call<MatchBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Both failure paths save the pass list; error code 401 also clears serverHasHead.
                LetsMeetGameUploadCachePreferences.storeFailed(getContext(), passListCopy);
                if (!TextUtils.isEmpty(errorBean.getErrcode()) && errorBean.getErrcode().equals("401")) {
                    serverHasHead = false;
                }
            }
        });
    }

    /**
     * Re-reads the status from preferences on every call, so changes made elsewhere are seen; a
     * null status counts as false.
     */
    public boolean isNeedOpenProfile() {
        mStatus = LetsMeetPreference.getLetsMeetStatus(getContext());
        return mStatus != null && mStatus.isNeedOpenProfile;
    }

    /**
     * Changes only the in-memory status object and the panel flag; nothing is written back to
     * preferences here.
     */
    public void setOpenProfileOK() {
        if (mStatus != null) {
            mStatus.isNeedOpenProfile = false;
        }
        if (slidePanel != null) {
            slidePanel.setNeedOpenProfile(false);
        }
    }


    @Override
    public void addView(View child) {
        super.addView(child);
        // Each added child slides in from the right screen edge; successive calls take 80 ms, 160
        // ms, 240 ms and so on, because initA grows.
        Animation translateAnimation = new TranslateAnimation(ScreenUtils.getScreenWidth(getContext()), 0, 0, 0);
        translateAnimation.setDuration(initA++ * 80);
        child.startAnimation(translateAnimation);
    }

    public void setNoDailog() {
        // Posts LetsmeetIsfirstlikeEvent with false; nothing else in this view changes.
        EventBus.getDefault().post(new LetsmeetIsfirstlikeEvent(false));
    }


    /**
     * Removes the current card's bean from mListBean and counts down listSize. The deck counts as
     * finished when listSize, mListBean or the panel's view list reaches zero. With 12 candidates
     * and listSize 8, it ends after 8 swipes, and clearing the stored games drops the 4 unshown
     * candidates.
     */
    public void removeView() {

        mListBean.remove(currentLetsMeetGameBean);
        listSize--;

        if (listSize == 0||mListBean.size() ==0 || slidePanel.getViewListSize() ==0) {
            LetsMeetGamesPreferences.clear(getContext());
            LetsMeetGameListBean bean = null;
            EventBus.getDefault().post(new LeetsmeetLoadingEvent(bean));

            // Golden users record rounds, and the round counter is cleared once it exceeds 2
            // before this round is recorded; other users get the countdown stored directly.
            if (App.getUser_2().isGolden()) {
                if (LetsMeetCountDownPreferences.getRoundTimes(getContext()) > 2) {
                    LetsMeetCountDownPreferences.clear(getContext());
                }
                LetsMeetCountDownPreferences.storeTimes(getContext());
            } else {
                LetsMeetCountDownPreferences.store(getContext());
            }
            EventBus.getDefault().post(new LeetsmeetChooseMatchEvent());

            if (RateUsUtil.shouldShow(mContext)) {
                RateUsUtil.showRateUsDialog(mContext,
                        mContext.getString(R.string.rate_us_in_the_google_play),
                        mContext.getString(R.string.mason_app_name) + "?");
            }

            // A 401 from any earlier action clears the local photos when the deck ends.
            if(!serverHasHead){
                dealWithNoPhoto();
            }

            return;
        } else {
            // Persists the remaining candidates after each swipe that does not end the deck.
            LetsMeetGamesPreferences.store(getContext(), mListBean);
        }
    }

    public void meetMatches(MatchBean matchBean) {
        // Logged on every call, before checking whether a match came back.
        AnalyticsHelper.logEvent("match_successful");

        // A dialog opens only if none is showing, for the last entry of the matched list, and only
        // when that entry has both a user id and a username. Matches that arrive while a dialog is
        // open are not shown.
        if (mMatchDialog == null) {
            if (matchBean.getMatched_list() != null) {
                int size = matchBean.getMatched_list().size();
                if (size > 0) {
                    final LetsMeetGameBean matchedBean = matchBean.getMatched_list().get(size - 1);

                    if (!(TextUtils.isEmpty(matchedBean.getUsr_id()) || TextUtils.isEmpty(matchedBean.getUsername()))) {

                        EventBus.getDefault().post(new LetsMeetMatchEvent());

                        mMatchDialog = new LetsMeetMatchDialog(mContext, matchedBean);
                        mMatchDialog.show();
                        // Clearing the reference on dismiss lets the next match open a new dialog.
                        mMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mMatchDialog = null;
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 0 first turns off newcomer mode on the panel and then swipes the top card as a pass; 1
     * swipes it as a like; other values do nothing.
     */
    public void slide(int actionType) {
        if (actionType == 0) {
            misFirstDislike = false;
            slidePanel.setNewComer(misFirstDislike);
            slidePanel.vanishOnBtnClick(0);
        } else if (actionType == 1) {
            slidePanel.vanishOnBtnClick(1);
        }
    }

    /**
     * Removes a profile if any of its four hidden flags is set, changing and returning the given
     * list.
     */
    private List<LetsMeetGameBean> deleteHiddenProfile(List<LetsMeetGameBean> list) {
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).getIsProfileHidden().equals("true") || list.get(i).getHide_profile() == 1 || list.get(i).getProfileHidden() || list.get(i).getProfile_hidden() == 1) {
                list.remove(i);
                // re-check the element that moved into this index
                i--;
            }
        }
        return list;
    }

    /**
     * Removes a profile blocked in either direction, changing and returning the given list.
     */
    private List<LetsMeetGameBean> deleteBlockedProfile(List<LetsMeetGameBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isBlocked() || list.get(i).is_blocked_by_me == 1 || list.get(i).isBlockMe()) {
                list.remove(i);
                // re-check the element that moved into this index
                i--;
            }
        }
        return list;
    }

    /**
     * Swipes the top card as a pass only when its id matches usr_id, and does nothing if the deck
     * is empty. isBlocking makes onCardVanish skip sending the pass.
     */
    public void blockNowOne(String usr_id) {
        if (listSize != 0) {
            if (mListBean.size() ==0 || slidePanel.getViewListSize() ==0) {
                return;
            }
            if (usr_id.equals(slidePanel.getCurrentCardUserProfileItemBean().getUsr_id())) {
                isBlocking = true;
                slide(0);
            }
        }
    }

    /**
     * Works like blockNowOne but swipes as a like, and returns early on an empty id.
     */
    public void likeNowOne(String usr_id) {
        if (listSize != 0) {
            if (mListBean.size() ==0 || slidePanel.getViewListSize() ==0) {
                return;
            }
            if(TextUtils.isEmpty(usr_id)){
                return;
            }
            if (usr_id.equals(slidePanel.getCurrentCardUserProfileItemBean().getUsr_id())) {
                isBlocking = true;
                slide(1);
            }
        }
    }

    /**
     * Empties the cached user's picture list, so the photo check in initView sees no photo, then
     * posts AvatarUpdatedEvent.
     */
    private void dealWithNoPhoto(){
        App.getUser_2().getComplete_profile_info().getPictures().clear();
        EventUtils.post(new AvatarUpdatedEvent());
    }

}
