/*
 * Shows a waiting screen with the user's avatar inside an animated wave while one request for
 * recommended profiles runs. The response list is filtered in place, first dropping hidden
 * profiles and then those already liked or disliked in the local upload cache. If anything
 * remains, the list goes out on the EventBus for another screen to show. Otherwise a no-matches
 * panel replaces the avatar. A failed request shows a tappable network-error panel that restarts
 * the wave and repeats the request. The isRequest flag keeps a second request from starting while
 * one is in flight.
 */
package com.norrovel.dating.letsmeet.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.letsmeet.cache.LetsMeetChoosePreferences;
import com.norrovel.dating.letsmeet.cache.LetsMeetGameUploadCachePreferences;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.Letsmeet.LetsMeetGameBean;
import com.norrovel.dating.lib.bean.Letsmeet.LetsMeetGameListBean;
import com.norrovel.dating.lib.event.LeetsmeetLoadingEvent;
import com.norrovel.dating.lib.event.LetsMeetMenuEvent;
import com.norrovel.dating.lib.event.TopTabChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.view.WaveView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class LetsMeetLoadingView extends FrameLayout {

    /**
     * The most recent recommendation call; it stays null until sendHttpRequest first runs, which
     * is why closeHttp checks for null.
     */
    private Call meetCall;
    private SimpleDraweeView headerImageView;
    private WaveView mLetsMeetWavesView;
    private TextView mTipsView;
    private LinearLayout mNomatchesLayout;
    /**
     * Set before a request is sent and cleared only in onFinish, so it blocks overlapping
     * requests.
     */
    private boolean isRequest = false;
    private RelativeLayout netWorkErrorLayout;

    public LetsMeetLoadingView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.lets_meet_loading, this);
        mNomatchesLayout = findViewById(R.id.no_item_tips);
        mTipsView = findViewById(R.id.tips_textview);
        mLetsMeetWavesView = findViewById(R.id.loading_view);
        headerImageView = findViewById(R.id.header);
        PhotoLoader.setMyAvatar(headerImageView,false);
        headerImageView.setVisibility(VISIBLE);
        headerImageView.setBackground(null);
        netWorkErrorLayout = findViewById(R.id.net_work_error);
        // The request is enqueued here, before the wave is set up and started below.
        sendHttpRequest();
        mLetsMeetWavesView.setMaxRadiusRate(1.5f);
        mLetsMeetWavesView.setDuration(5000);
        mLetsMeetWavesView.setStyle(Paint.Style.FILL);
        mLetsMeetWavesView.setColor(ContextCompat.getColor(getContext(), R.color.main_tab_text_color_selected));
        mLetsMeetWavesView.setInterpolator(new LinearOutSlowInInterpolator());
        mLetsMeetWavesView.start();

    }

    private void sendHttpRequest() {
        // If a request is still in flight, the call does nothing, including a retry tap on the
        // error panel.
        if (!isRequest) {
            isRequest = true;
            mTipsView.setText("");
            meetCall = RestClient.meetRecommend();
            meetCall.enqueue(new CustomCallBack<LetsMeetGameListBean>() {
                @Override
                public void onSuccess(Call<LetsMeetGameListBean> call, LetsMeetGameListBean bean) {
                    // The hidden filter runs first and its result feeds the like/dislike filter;
                    // both change the response list in place.
                    bean.setRes(deleteFiledProfile(deleteHiddenProfile(bean.getRes())));
                    // Only a non-empty filtered list clears the stored choices and is posted; the
                    // menu event is posted in both branches.
                    if (bean.getRes().size() >= 1) {
                        LetsMeetChoosePreferences.clear(getContext());
                        EventBus.getDefault().post(new LeetsmeetLoadingEvent(bean));
                        EventBus.getDefault().post(new LetsMeetMenuEvent(true, false));
                    } else {
                        EventBus.getDefault().post(new LetsMeetMenuEvent(true, false));
                        mNomatchesLayout.setVisibility(VISIBLE);
                        findViewById(R.id.header).setVisibility(GONE);
                        // A resource flag decides whether "find people" switches to the MATCH tab
                        // or is hidden.
                        if(getResources().getBoolean(R.bool.left_menu_has_browse_item)){
                            ((Button) LetsMeetLoadingView.this.findViewById(R.id.button_find_people)).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventUtils.post(new TopTabChangeEvent(MainMenuItemEnum.MATCH));
                                }
                            });
                        }else{
                            ((Button) LetsMeetLoadingView.this.findViewById(R.id.button_find_people)).setVisibility(GONE);
                        }
                    }
                }

                @Override
                public void onFinish(Call<LetsMeetGameListBean> call) {
                    super.onFinish(call);
                    // Clearing the flag here is what lets later calls to sendHttpRequest run
                    // again.
                    isRequest = false;
                    mLetsMeetWavesView.stop();
                }

                @Override
                public void onFailure(Call<LetsMeetGameListBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // The same retry panel is used for transport failures here and for error
                    // responses in onError.
                    netWorkErrorLayout.setVisibility(VISIBLE);
                    netWorkErrorLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTipsView.setText("");
                            netWorkErrorLayout.setVisibility(GONE);
                            // The wave is restarted because onFinish stopped it when the failed
                            // request ended.
                            mLetsMeetWavesView.start();
                            sendHttpRequest();
                        }
                    });
                }

                @Override
                public void onError(BaseBean errorBean) {
                    netWorkErrorLayout.setVisibility(VISIBLE);
                    netWorkErrorLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTipsView.setText("");
                            netWorkErrorLayout.setVisibility(GONE);
                            mLetsMeetWavesView.start();
                            sendHttpRequest();
                        }
                    });

                }
            });
        }
    }

    /**
     * Lets callers see whether a recommendation request is currently in flight.
     */
    public boolean isRequest() {
        return isRequest;
    }

    /**
     * Cancels the pending call, if one was ever started; isRequest is not touched here.
     */
    public void closeHttp() {
        if (meetCall != null) {
            meetCall.cancel();
        }
    }

    private List<LetsMeetGameBean> deleteHiddenProfile(List<LetsMeetGameBean> list) {
        // After a removal, i is decremented so the element that slid into slot i is checked too.
        // With [A, B, C] and B hidden, B is removed at i=1, i drops to 0 and the loop goes on to C
        // at index 1.
        for (int i = 0; i < list.size(); i++) {
            // A profile counts as hidden if any one of the four hidden flags is set.
            if (list.get(i).getIsProfileHidden().equals("true")
                    || list.get(i).getHide_profile() == 1
                    || list.get(i).getProfileHidden()
                    || list.get(i).getProfile_hidden() == 1) {
                list.remove(i);
                i--;
            }
        }
        return list;
    }

    //删掉like，dislike的人
    private List<LetsMeetGameBean> deleteFiledProfile(List<LetsMeetGameBean> list) {
        // Both cached lists are read once per call and matched by usr_id against each response
        // entry.
        List<LetsMeetGameBean> likeList = LetsMeetGameUploadCachePreferences.fetchLike(getContext());
        List<LetsMeetGameBean> disLikeList = LetsMeetGameUploadCachePreferences.fetchDisLike(getContext());

        for (int i = 0; i < list.size(); i++) {
            LetsMeetGameBean listGameBean = list.get(i);
            boolean filed = false;
            for (int j = 0; j < likeList.size(); j++) {
                LetsMeetGameBean likeListGameBean = likeList.get(j);
                if (listGameBean.getUsr_id().equals(likeListGameBean.getUsr_id())) {
                    filed = true;
                }
            }

            for (int k = 0; k < disLikeList.size(); k++) {
                LetsMeetGameBean disLikeListGameBean = disLikeList.get(k);
                if (listGameBean.getUsr_id().equals(disLikeListGameBean.getUsr_id())) {
                    filed = true;
                }
            }

            // This is the same index step-back as in deleteHiddenProfile, so consecutive matches
            // are not skipped.
            if (filed) {
                list.remove(i);
                i--;
            }
        }

        return list;
    }
}
