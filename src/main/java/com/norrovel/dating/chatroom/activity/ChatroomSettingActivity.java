/*
 * Chat room settings screen that lists the room's members and lets the current user switch between
 * online and invisible. initView seeds the list with the user's own profile and sets the status
 * label from the cached online state; getUsersProfile then builds a comma-separated id list from
 * ChatroomFragment's online users, fetches their profiles and replaces the list when the response
 * arrives. Changing status sends an XMPP presence to the room through IMManager and records the
 * new state in CacheUtils. Tapping a member opens the own profile, a chat, or the support screen.
 */
package com.norrovel.dating.chatroom.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.ListView;

import com.am.utility.utils.Loger;
import com.norrovel.dating.R;
import com.norrovel.dating.chatroom.adapter.ChatroomMembersAdapter;
import com.norrovel.dating.chatroom.fragment.ChatroomFragment;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.constant.Constants;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.im.IMManager;
import com.norrovel.dating.lib.mustache.MustacheData;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.annotation.OnItemClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Presence;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_chatroom_setting")
public class ChatroomSettingActivity extends ToolbarActivity {
    @BindViewById(id = "list")
    private ListView lv_member_list;
    @BindViewById(id = "chatroom_textview_mystatus")
    private BeautyTextView mTextviewMyStatus;

    /**
     * The on/offline picker's selected key is stored on this shared instance, so it is overwritten
     * here both at start and on every status change.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Passed to the adapter at construction and refreshed in place with clear and addAll followed
     * by notifyDataSetChanged.
     */
    private List<UserProfileItemBean> mList = new ArrayList<>();
    private ChatroomMembersAdapter mAdapter;
    private AnimationSet mAnimationSet;
    private Call usersProfileCall;
    private String myCountry;
    private String myState;
    /**
     * Last tapped member, set by onItemClick and read by message().
     */
    private UserProfileItemBean mData;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        // Tints the back icon with the disabled color while pressed and restores the theme color
        // on release; returning false lets the toolbar still handle the click.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != mToolbar
                        && null != mToolbar.getNavigationIcon()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(
                                    ContextCompat.getColor(
                                            mContext,
                                            R.color.text_theme_disable),
                                    PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon()
                                    .setColorFilter(
                                            ContextCompat.getColor(
                                                    mContext,
                                                    R.color.text_theme),
                                            PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
        setCenterTitle(R.string.ChatroomSetting);
    }

    @Override
    protected void initUI() {
        initView();
    }

    private void initView() {
        // The cached key is copied into the picker before the label is drawn: key "1" shows the
        // "1" label, any other key shows the part of the "2" label before its first underscore.
        mMustacheManager.getOnOffline().selected = CacheUtils.getInstance().getOnlineState();
        mTextviewMyStatus.showContent(mMustacheManager.getOnOffline().selected.equals("1") ? mMustacheManager.getOnOffline().getData("1") : mMustacheManager.getOnOffline().getData("2").split("_")[0], false);

        // Prefers the names stored on the user and falls back to lookups by country and state id
        // when they are empty.
        myCountry = TextUtils.isEmpty(getUser_2().getCountry_name()) ? MustacheManager.getInstance().getCountry().getByID(getUser_2().getCountry()).getName() : getUser_2().getCountry_name();
        myState = TextUtils.isEmpty(getUser_2().getState_name()) ? MustacheData.getStateItem(MustacheData.getState(getUser_2().getCountry(), getApplicationContext()), getUser_2().getState()) : getUser_2().getState_name();

        // The own entry is shown at once; if getUsersProfile finds no ids and returns early, it
        // stays the only row.
        mList.add(getMyProfileItemBean(App.getUser_2()));
        mAdapter = new ChatroomMembersAdapter(this, mList);
        // The adapter's own-row online flag is true only when the cached key is "1".
        mAdapter.setMeOnline(mMustacheManager.getOnOffline().selected.equals("1") ? true : false);

        mAdapter.setClickHeadAvatarListener(new ChatroomMembersAdapter.OnClickHeadAvatarListener() {
            @Override
            public void clickHeadAvatarListener(UserProfileItemBean data) {
                // Own avatar opens the profile page; any other member opens that member's profile
                // through IntentUtils.
                if (data.getUsr_id().equals(getUser_2().getUsr_id())) {
                    openPage("MyProfile");
                } else {
                    IntentUtils.toUserProfile(mContext, data, true, 268435456);
                }
            }
        });

        lv_member_list.setAdapter(mAdapter);

        getUsersProfile();
    }

    private UserProfileItemBean getMyProfileItemBean(UserBean myBean) {

        UserProfileItemBean myProfileItemBean = new UserProfileItemBean();
        myProfileItemBean.setUsr_id(myBean.getUsr_id());
        myProfileItemBean.setUsername(myBean.getUsername());
        // The icon comes from the first picture only when the list is non-empty; otherwise the
        // bean keeps no icon set here.
        if (myBean.getComplete_profile_info().getPictures() != null && myBean.getComplete_profile_info().getPictures().size() > 0) {
            myProfileItemBean.setIcon(((PictureBean) myBean.getComplete_profile_info().getPictures().get(0)).getIcon());
        }
        // Age is computed from the stored birth date fields; Integer.parseInt throws
        // NumberFormatException if any of them is not numeric.
        myProfileItemBean.setAge("" + DateUtils.getAge(Integer.parseInt(myBean.getAge_year()), Integer.parseInt(myBean.getAge_month()), Integer.parseInt(myBean.getAge_day())));
        myProfileItemBean.setCity(myBean.getCity_name());
        myProfileItemBean.setState(myBean.getState_name());
        myProfileItemBean.setCountry(myBean.getCountry_name());
        myProfileItemBean.setGender(myBean.getGender());

        return myProfileItemBean;
    }

    private void getUsersProfile() {

        List<UserProfileItemBean> list = ChatroomFragment.getOnlineUser();
        StringBuffer stringBuffer = new StringBuffer();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Users blocked in either direction are left out of the request and only logged.
                if (!list.get(i).isBlocked() && !list.get(i).isBlockMe()) {
                    if (stringBuffer.length() > 0) {
                        stringBuffer.append(",");
                    }
                    stringBuffer.append(list.get(i).getUsr_id());
                } else {
                    Loger.i("isblock" + list.get(i).isBlocked());

                }
            }
        }

        // In invisible mode ("2") the own id is appended so the own profile comes back too; for
        // example online users 12 and 34 plus invisible self 56 give "12,34,56".
        if (CacheUtils.getInstance().getOnlineState().equals("2")) {
            if (stringBuffer.length() > 0)
                stringBuffer.append(",");
            stringBuffer.append(getUser_2().getUsr_id());
        }


        if (stringBuffer.length() == 0) {//如果没有人了就不刷新头像
            return;
        }

        usersProfileCall = RestClient.usersProfile(stringBuffer.toString());

        usersProfileCall.enqueue(new CustomCallBack<UsersProfileItemBean>() {
            @Override
            public void onSuccess(Call<UsersProfileItemBean> call, UsersProfileItemBean response) {
                ArrayList<UserProfileItemBean> arrayList = response.getData();

                // The response replaces the whole list, including the initial own entry, so the
                // own row remains only if the server returns it.
                mList.clear();
                mList.addAll(memberListProccess(arrayList));
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }


    /**
     * Sorts the fetched users by the upper-cased first letter of the username, then rebuilds the
     * list with the current user first and without the support account or users this user blocked;
     * icons pass through filterDefaultAvatarOfUrl. Example: Bob, alice and self Carl sort as
     * alice, Bob, Carl and come out as Carl, alice, Bob. Usernames must be non-empty because the
     * comparator takes their first character.
     */
    private List<UserProfileItemBean> memberListProccess(@NonNull List<UserProfileItemBean> onlineUsers) {

        if (onlineUsers == null) {
            return null;
        }
        // Sorts the response list in place; names sharing a first letter keep their relative order
        // because Collections.sort is stable.
        Collections.sort(onlineUsers, new Comparator<UserProfileItemBean>() {
            @Override
            public int compare(UserProfileItemBean lhs, UserProfileItemBean rhs) {
                return new String(lhs.getUsername().substring(0, 1).toUpperCase()).
                        compareTo(new String(rhs.getUsername().substring(0, 1).toUpperCase()));
            }
        });

        List<UserProfileItemBean> newList = new ArrayList<>();

        for (UserProfileItemBean bean : onlineUsers) {
            if (bean != null && bean.getUsr_id().equals(getUser_2().getUsr_id())) {
                bean.setIcon(StringFormatUtils.filterDefaultAvatarOfUrl(bean.getIcon()));
                // The own entry goes to index 0 whatever its sorted position.
                newList.add(0, bean);
                continue;
            }
            // The support account is excluded by its username, compared case-insensitively, or by
            // its fixed user id; is_blocked_by_me must also be 0.
            if (!bean.getUsername().toLowerCase().equals("LiveSupport".toLowerCase()) &&
                    !bean.getUsr_id().equals(Constants.LIVESUPPORT_USERID) && bean.is_blocked_by_me == 0) {
                bean.setIcon(StringFormatUtils.filterDefaultAvatarOfUrl(bean.getIcon()));
                newList.add(bean);
            }
        }
        return newList;
    }


    @Override
    @OnClickEvent(ids = {"chatroom_textview_mystatus"})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chatroom_textview_mystatus && !isFinishing()) {
            mMustacheManager.getOnOffline().showDataPickDialog(getSupportFragmentManager(), R.string.My_status, false, new OnMustacheDataPickedListener() {
                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                    // Without a joined room the picker result is ignored and nothing changes, not
                    // even the label.
                    if (IMManager.getMultiUserChat() == null) return;
                    if (selectKeys.equals("1")) {
                        // The selection and label change even if sendStanza throws
                        // NotConnectedException, but the cached state and adapter flag change only
                        // after a successful send.
                        mMustacheManager.getOnOffline().selected = selectKeys;
                        Presence presence = new Presence(Presence.Type.available);
                        presence.setTo(IMManager.CHATROMM_JID + "/" + IMManager.getMultiUserChat().getNickname());
                        presence.setStatus("online");
                        try {
                            IMManager.getInstance().getConnection().sendStanza(presence);
                            CacheUtils.getInstance().putOnlineState("1");
                            mAdapter.setMeOnline(true);
                        } catch (SmackException.NotConnectedException e) {
                            e.printStackTrace();
                        }
                        mTextviewMyStatus.showContent("Online", false);

                    } else if (selectKeys.equals("2")) {
                        // invisible mode is only for golden members
                        if (!getUser_2().isGolden()) {
                            // Non-golden users get the upgrade dialog, and the return leaves the
                            // previous selection, label and adapter untouched.
                            AnalyticsHelper.logEvent("EVENT_UPGRADE_CHATROOM_INVISIBLE");
                            CustomAlertDialogUtil.getGoldenUpgradeDialog(mContext).show();
                            return;
                        }
                        mMustacheManager.getOnOffline().selected = selectKeys;
                        Presence presence = new Presence(Presence.Type.available);
                        presence.setTo(IMManager.CHATROMM_JID + "/" + IMManager.getMultiUserChat().getNickname());
                        presence.setStatus("invisible");
                        try {
                            IMManager.getInstance().getConnection().sendStanza(presence);
                            CacheUtils.getInstance().putOnlineState("2");
                            mAdapter.setMeOnline(false);

                        } catch (SmackException.NotConnectedException e) {
                            e.printStackTrace();
                        }
                        mTextviewMyStatus.showContent("Invisible", false);
                    }
                    // Redraws the own row with the new flag; a key other than "1" or "2" only
                    // redraws.
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void back() {

                }
            });
        }
    }

    /**
     * The own row opens the profile page, the support account (by id or name) opens
     * SupportMessageActivity, and every other member opens a chat through message().
     */
    @OnItemClickEvent(ids = {"list"})
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserProfileItemBean mData = (UserProfileItemBean) parent.getAdapter().getItem(position);
        if (mData != null) {
            this.mData = mData;
            if (mData.getUsr_id().equals(getUser_2().getUsr_id().toString())) {
                openPage("MyProfile");
            } else if (!mData.getUsr_id().equals(Constants.LIVESUPPORT_USERID) && !mData.getUsername().toLowerCase().equals("LiveSupport".toLowerCase())) {
                message();
            } else {//跳转到LiveSupport
                Intent intent = new Intent(this, SupportMessageActivity.class);
                Bundle bundle = new Bundle();
                // SupportMessageActivity reads this "userprofile" extra in its initData.
                bundle.putSerializable("userprofile", mData);
                bundle.putBoolean("keepProfileAfterBlock", true);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    }

    private void message() {
        IntentUtils.toChat(mContext, mData);
    }


    class NameComparator implements Comparator {

        /**
         * Same first-letter comparison as memberListProccess, written against raw Objects;
         * arguments that are not UserProfileItemBean make the cast throw ClassCastException.
         */
        @Override
        public int compare(Object object1, Object object2) {// 实现接口中的方法
            UserProfileItemBean p1 = (UserProfileItemBean) object1; // 强制转换
            UserProfileItemBean p2 = (UserProfileItemBean) object2;
            return new String(p1.getUsername().substring(0, 1).toUpperCase()).
                    compareTo(new String(p2.getUsername().substring(0, 1).toUpperCase()));
        }
    }
}
