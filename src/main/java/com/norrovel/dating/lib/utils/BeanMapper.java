/*
 * Maps data between server profile beans, XMPP message and presence packets, and the app's local
 * IMUser, Msg, notification, state and picture beans. Most converters read the logged-in user from
 * App.getUser_2(), both to fill in the owner id of each IMUser and to decide whether a message was
 * sent by that user; several return null when no user is logged in. The list form of
 * msgIQConvertor converts each packet and gathers the partner ids into a comma-separated string.
 * It hands both to requestUsersProfile, which fetches those profiles over HTTP with a blocking
 * call and replaces each message's IMUser with a fuller one. The remaining methods are independent
 * field-by-field copies.
 */
package com.norrovel.dating.lib.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.am.utility.utils.ListUtil;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.LocationStateBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.activity.MomentCommentBean;
import com.norrovel.dating.lib.bean.activity.MomentLikeBean;
import com.norrovel.dating.lib.bean.activity.MomentNotificationTable;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.bean.message.Picture;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.im.iq.IMUserIQ;
import com.norrovel.dating.lib.im.iq.MsgIQ;
import com.norrovel.dating.lib.mustache.country.StateTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Presence;

import retrofit2.Response;

/**
 * Converts between server, IM and local beans.
 */
public class BeanMapper {

    /**
     * Builds an IMUser owned by the logged-in user for the profile whose id is parsed from the
     * bean's usr_id string. Only UserProfileBean and UserProfileItemBean input yields an IMUser;
     * any other input, a null object, or no logged-in user gives null.
     */
    public static IMUser iMUserConvertor(@NonNull Object obj) {
        if (obj == null) {
            return null;
        }

        IMUser imUser = null;
        UserBean user = App.getUser_2();
        if (user == null) {
            return imUser;
        }

        if (obj instanceof UserProfileBean) {
            UserProfileBean userProfileBean = (UserProfileBean) obj;
            // The first constructor argument is the owner (the logged-in user) and the second is
            // the other user's numeric id. A usr_id that is not an integer makes parseInt throw
            // NumberFormatException.
            imUser = new IMUser(user.getUsr_id(), Integer.valueOf(Integer.parseInt(userProfileBean.getAccount().getUsr_id())));
            imUser.setGender(userProfileBean.getAccount().getGender());
            imUser.setUsername(userProfileBean.getAccount().getUsername());
            if (userProfileBean.getPhoto() != null) {
                imUser.setPhoto(userProfileBean.getPhoto().getPicture());
            }
            // The full profile carries the blocked flag as a numeric string, while the item bean
            // carries a boolean, so both are brought to 1 for blocked and 0 otherwise.
            imUser.setBlock(Integer.parseInt(userProfileBean.getStatus().getIsBlocked()));
        } else if (obj instanceof UserProfileItemBean) {
            UserProfileItemBean userProfileBean = (UserProfileItemBean) obj;
            imUser = new IMUser(user.getUsr_id(), Integer.valueOf(Integer.parseInt(userProfileBean.getUsr_id())));
            imUser.setGender(userProfileBean.getGender());
            imUser.setUsername(userProfileBean.getUsername());
            if (userProfileBean.getPicture() != null) {
                imUser.setPhoto(userProfileBean.getPicture().getPicture());
            }
            imUser.setBlock(userProfileBean.isBlocked() ? 1 : 0);
        } else if (obj instanceof UserBean) {
        }

        return imUser;
    }

    /**
     * Converts one message packet into a Msg and attaches the given conversation partner as its
     * IMUser.
     */
    public static Msg msgIQConvertor(@NonNull MsgIQ msgIQ, @NonNull IMUser iMUser) {
        if (msgIQ == null) {
            return null;
        }

        Msg msg = new Msg();
        msg.setMessageid(msgIQ.getMessageid());
        msg.setBody(msgIQ.getBody());
        String appID = msgIQ.getAppmessageid();
        // The app-side id is trimmed and stored both as myID and as appmessageid, so both fields
        // hold the same value; when it is empty neither is set.
        if(!TextUtils.isEmpty(appID)){
            appID = appID.trim();
            msg.setMyID(appID);
            msg.setAppmessageid(appID);
        }
        msg.setErrMsg(msgIQ.getErrMsg());
        msg.setIx(msgIQ.getIx());
        msg.setIy(msgIQ.getIy());
        Picture p = msgIQ.getPicture();
        if (p != null) {
            // The attached picture is changed in place: its URI is passed through the
            // default-avatar filter and it is linked to this message's id.
            p.setUri(StringFormatUtils.filterDefaultAvatarOfUrl(p.getUri()));
            p.setMessageid(msg.getMessageid());
        }
        msg.setPicture(p);
        msg.setReceiverid(msgIQ.getReceiverId());
        msg.setSenderId(msgIQ.getSenderid());
        msg.setSender(msgIQ.getSender());
        msg.setUnread(msgIQ.getUnread());
        msg.setEmailTitle(msgIQ.getEmailTitle());
        msg.setTime(TimeUtils.stringToDateLocal(msgIQ.getTime()));
        // A packet without a type is treated as an ordinary chat message.
        msg.setType(msgIQ.getType() == null ? "chat" : msgIQ.getType());
        msg.setEmailId(msgIQ.getEmailId());
        String appUserId = App.getUser_2().getUsr_id();
        // Concatenating with an empty string turns the sender id into text so it can be compared
        // with the logged-in user's string id; sender 42 becomes "42" and matches a logged-in id
        // of "42".
        String senderId = msg.getSenderId() + "";
        if (appUserId.equals(senderId)) {
            msg.setFromMe(1);
        } else {
            msg.setFromMe(0);
        }
        // This must follow setFromMe, because the picture's fromLocal copies the flag just
        // computed.
        if (p != null) {
            p.setFromLocal(msg.getFromMe());
        }
        msg.setImUser(iMUser);
        return msg;
    }

    /**
     * Turns a conversation-list packet into an IMUser marked as synced, or null when the packet is
     * null or no user is logged in.
     */
    public static IMUser imUserIQConvertor(@NonNull IMUserIQ imUserIQ) {
        if (imUserIQ == null) {
            return null;
        }

        IMUser imUser = null;
        UserBean __appUser = App.getUser_2();
        if (__appUser != null) {
            String appUserId = __appUser.getUsr_id();
            imUser = new IMUser(appUserId, imUserIQ.getUserid());
            imUser.setSync(true);
            imUser.setMessageId(imUserIQ.getMessageId());
            // The message id is also stored as a long server id, so a message id that is not
            // numeric makes parseLong throw NumberFormatException.
            imUser.setSeverMessageId(Long.parseLong(imUserIQ.getMessageId()));
            imUser.setBody(imUserIQ.getBody());
            imUser.setReceiverId(imUserIQ.getReceiverId());
            imUser.setSenderId(imUserIQ.getSenderId());
            imUser.setSenderName(imUserIQ.getSenderName());
            imUser.setTime(TimeUtils.stringToDateLocal(imUserIQ.getTime()));
            // When the packet has no message type, the body decides it: a body holding both wink
            // phrases is typed "wink", any other body "chat".
            imUser.setMessage_type(imUserIQ.getMessage_type() == null ? isWinkStr(imUserIQ.getBody()) ? "wink" : "chat"
                    : imUserIQ.getMessage_type());
            imUser.setUsername(imUserIQ.getUsername());
            String senderId = imUserIQ.getSenderId() + "";
            if (appUserId.equals(senderId)) {
                // is_from_me is kept as the string "1" or "0", unlike Msg, which uses an int.
                imUser.setIs_from_me("1");
            } else {
                imUser.setIs_from_me("0");
            }
        }
        return imUser;
    }

    /**
     * Returns true only when the text is non-empty and contains both phrases; null or empty text
     * gives false.
     */
    private static boolean isWinkStr(String str) {
        return TextUtils.isEmpty(str) ? false : str.contains("Great profile")
                && str.contains("Let's talk");
    }

    /**
     * Fetches the profiles of the given users and attaches them to the matching messages.
     *
     * @param users_ids comma-separated user ids.
     * @param msgs      the messages to update.
     *
     * @return the updated messages, the messages as they came when the profiles could not be had, or null without a logged-in user.
     */
    public static List<Msg> requestUsersProfile(@NonNull StringBuffer users_ids,@NonNull List<Msg> msgs) {
        // An empty or null id buffer skips the request and returns a new empty list, not the
        // messages passed in.
        if (TextUtils.isEmpty(users_ids)) {
            return new ArrayList<>();
        }
        try {
            // execute() runs the Retrofit call on the calling thread and blocks until the response
            // arrives, so callers must be off the main thread.
            Response<UsersProfileItemBean> mResponse = RestClient.usersProfile(users_ids.toString()).execute();
            if (mResponse == null) {
                return new ArrayList<>();
            }
            if (mResponse.isSuccessful()) {
                UsersProfileItemBean newUserBean = mResponse.body();
                UserBean user = App.getUser_2();
                if (user != null) {
                    // For each message, the profiles are scanned for the first one whose usr_id
                    // equals the message's IMUser user id; the match replaces that IMUser and the
                    // break stops the scan. Messages with no matching profile keep the IMUser they
                    // came with.
                    ArrayList<UserProfileItemBean> new_data = newUserBean.getData();
                    for (int j = 0; j < msgs.size(); j++) {
                        for (int i = 0, l = new_data.size(); i < l; i++) {
                            UserProfileItemBean userItem = new_data.get(i);
                            // getUserid() returns an Integer, so the parsed int is boxed and
                            // compared by value with equals.
                            if(msgs.get(j).getImUser().getUserid().equals(Integer.parseInt(userItem.getUsr_id()))){
                                IMUser iMUser = new IMUser(user.getUsr_id(), Integer.valueOf(Integer.parseInt(userItem.getUsr_id())));
                                iMUser.setUserid(Integer.parseInt(userItem.getUsr_id()));
                                iMUser.setGender(userItem.getGender());
                                iMUser.setCountry(userItem.getCountry());
                                iMUser.setState(userItem.getState());
                                iMUser.setCity(userItem.getCity());
                                iMUser.setAge(userItem.getAge());
                                iMUser.setUsername(userItem.getUsername());
                                // The profile picture is used when present and non-empty;
                                // otherwise the icon is used. Either way it goes through the
                                // default-avatar filter.
                                if (userItem.getPicture() != null && !"".equals(userItem.getPicture().getPicture())) {
                                    iMUser.setPhoto(StringFormatUtils.filterDefaultAvatarOfUrl(userItem.getPicture().getPicture()));
                                } else {
                                    iMUser.setPhoto(StringFormatUtils.filterDefaultAvatarOfUrl(userItem.getIcon()));
                                }
                                iMUser.setHide_from_me(userItem.getIsProfileHidden());
                                iMUser.setOnline(userItem.getOnline());
                                msgs.get(j).setImUser(iMUser);
                                break;
                            }
                        }
                    }
                } else {
                    // With a successful response but no logged-in user, the result is null rather
                    // than a list.
                    return null;
                }
            } else {
                // An unsuccessful HTTP status or an IOException hands back the messages unchanged,
                // so callers still get the converted list without profile data.
                return msgs;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return msgs;
        }

        return msgs;
    }

    /**
     * Converts a batch of packets and then fills in their partners' profiles through
     * requestUsersProfile. An empty or null list leaves users_ids null, which makes
     * requestUsersProfile return a new empty list.
     */
    public static List<Msg> msgIQConvertor(@NonNull List<MsgIQ> msgs) {
        StringBuffer users_ids = null;
        List<Msg> msgResults = new ArrayList<>();
        if (!ListUtil.isEmpty(msgs)) {
            for (int i = 0, l = msgs.size(); i < l; i++) {
                Msg msg = msgIQConvertor(msgs.get(i));
                msgResults.add(msg);
                if (users_ids == null) {
                    users_ids = new StringBuffer();
                }
                // Support accounts are left out of the id list; the username is compared
                // case-insensitively with "support" and exactly with "LiveSupport".
                if (!msg.getImUser().getUsername().toLowerCase().equals("support")
                    && !msg.getImUser().getUsername().equals("LiveSupport")) {
                    users_ids.append(msg.getImUser().getUserid());
                    // Commas go between ids by index, so partners 5 and 7 give "5,7".
                    if (i != l - 1) {
                        users_ids.append(",");
                    }
                }
            }
        }
        return requestUsersProfile(users_ids, msgResults);
    }

    /**
     * Copies packet fields as they are, with no trimming or URL filtering. The partner IMUser is
     * built from the sender's id and name, so the sender is taken as the other user. Returns null
     * when the packet is null or no user is logged in.
     */
    public static Msg msgIQConvertor(@NonNull MsgIQ msgIQ) {
        if (msgIQ == null) {
            return null;
        }

        Msg msg = null;
        UserBean __appUser = App.getUser_2();
        if (__appUser != null) {
            msg = new Msg();
            msg.setMessageid(msgIQ.getMessageid());
            msg.setBody(msgIQ.getBody());
            msg.setAppmessageid(msgIQ.getAppmessageid());
            msg.setErrMsg(msgIQ.getErrMsg());
            msg.setIx(msgIQ.getIx());
            msg.setIy(msgIQ.getIy());
            msg.setFromMe(msgIQ.getFromMe());
            msg.setPicture(msgIQ.getPicture());
            msg.setSenderId(msgIQ.getSenderid());
            msg.setUnread(msgIQ.getUnread());
            msg.setTime(TimeUtils.stringToDateLocal(msgIQ.getTime()));
            msg.setType(msgIQ.getType());
            IMUser imUser = new IMUser(__appUser.getUsr_id(), msgIQ.getSenderid());
            imUser.setUserid(msgIQ.getSenderid());
            imUser.setUsername(msgIQ.getSender());
            imUser.setTime(TimeUtils.stringToDateLocal(msgIQ.getTime()));
            imUser.setBody(msgIQ.getBody());
            imUser.setMessage_type(msgIQ.getType());
            msg.setImUser(imUser);
        }

        return msg;
    }

    /**
     * Turns like records into unread notification rows of type 1; a null or empty list gives null.
     */
    public static List<MomentNotificationTable> momentLikeBeans2MomentNotificationTables(@NonNull List<MomentLikeBean> momentLikeBeens) {
        if (momentLikeBeens == null || momentLikeBeens.isEmpty()) {
            return null;
        }
        List<MomentNotificationTable> momentNotificationTables = new ArrayList<MomentNotificationTable>();
        for (MomentLikeBean momentLikeBean : momentLikeBeens) {
            MomentNotificationTable momentNotificationTable = new MomentNotificationTable();
            momentNotificationTable.setActivity_id(momentLikeBean.getActivity_id());
            momentNotificationTable.setDate(momentLikeBean.getDate());
            momentNotificationTable.setGender(momentLikeBean.getUser_item().getGender());
            momentNotificationTable.setItem_id(momentLikeBean.getUser_item().getPicture() == null ? null : momentLikeBean
                    .getUser_item().getPicture().getItem_id());
            momentNotificationTable.setPicture(momentLikeBean.getUser_item().getPicture() == null ? null : momentLikeBean
                    .getUser_item().getPicture().getPicture());
            momentNotificationTable.setUsername(momentLikeBean.getUser_item().getUsername());
            // Reading the activity may fail (for example, when it is absent), so any exception is
            // caught and the new image is set to null. The text may already have been set before
            // the failure.
            try {
                momentNotificationTable.setText(momentLikeBean.getActivity().getActivity_desc());

                // Only the first of the activity's new images is kept; with an empty list
                // new_image is not assigned here.
                if (momentLikeBean.getActivity().getNew_images() != null) {
                    if (momentLikeBean.getActivity().getNew_images().size() > 0)
                    {
                        momentNotificationTable.setNew_image(momentLikeBean.getActivity().getNew_images().get(0).getPicture());
                    }
                } else {
                    momentNotificationTable.setNew_image(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                momentNotificationTable.setNew_image(null);
            }
            momentNotificationTable.setUsr_id(momentLikeBean.getUsr_id());
            momentNotificationTable.setIs_read(0);
            momentNotificationTable.setType(1);
            if (!TextUtils.isEmpty(momentLikeBean.getDate())) {
                // The row id is the date with slashes, colons and spaces removed, so a date shaped
                // like "dd/mm hh:mm" becomes "ddmmhhmm"; with an empty date no id is set.
                momentNotificationTable.setId(momentLikeBean.getDate().replace("/", "").replace(":", "").replace(" ", "").trim());
            }
            momentNotificationTables.add(momentNotificationTable);
        }
        return momentNotificationTables;
    }

    /**
     * Works like the like converter but produces rows of type 2 from comment records, with the
     * same date-derived id and first-image rule.
     */
    public static List<MomentNotificationTable> momentCommentBeans2MomentNotificationTables(@NonNull List<MomentCommentBean> momentCommentBeen) {
        if (momentCommentBeen == null || momentCommentBeen.isEmpty()) {
            return null;
        }
        List<MomentNotificationTable> momentNotificationTables = new ArrayList<MomentNotificationTable>();
        for (MomentCommentBean momentCommentBean : momentCommentBeen) {
            MomentNotificationTable momentNotificationTable = new MomentNotificationTable();
            momentNotificationTable.setActivity_id(momentCommentBean.getActivity_id());
            momentNotificationTable.setDate(momentCommentBean.getDate());
            momentNotificationTable.setGender(momentCommentBean.getUser_item().getGender());
            momentNotificationTable.setItem_id(momentCommentBean.getUser_item().getPicture() == null ? null : momentCommentBean
                    .getUser_item().getPicture().getItem_id());
            momentNotificationTable.setPicture(momentCommentBean.getUser_item().getPicture() == null ? null : momentCommentBean
                    .getUser_item().getPicture().getPicture());
            momentNotificationTable.setUsername(momentCommentBean.getUser_item().getUsername());
            momentNotificationTable.setUsr_id(momentCommentBean.getUsr_id());
            try {
                momentNotificationTable.setText(momentCommentBean.getActivity().getActivity_desc());
                if (momentCommentBean.getActivity().getNew_images() != null) {
                    if (momentCommentBean.getActivity().getNew_images().size() > 0)
                    {
                        momentNotificationTable.setNew_image(momentCommentBean.getActivity().getNew_images().get(0).getPicture());
                    }
                } else {
                    momentNotificationTable.setNew_image(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                momentNotificationTable.setNew_image(null);
            }
            momentNotificationTable.setIs_read(0);
            momentNotificationTable.setType(2);
            if (!TextUtils.isEmpty(momentCommentBean.getDate())) {
                momentNotificationTable.setId(momentCommentBean.getDate().replace("/", "").replace(":", "").replace(" ", "").trim());
            }
            momentNotificationTables.add(momentNotificationTable);
        }
        return momentNotificationTables;
    }

    /**
     * Copies city, state and state id as they are and maps zip_code onto r_zip.
     */
    public static StateTable stateBeanToStateTable(@NonNull LocationStateBean bean) {
        StateTable table = new StateTable();

        table.setCity(bean.getCity());
        table.setR_zip(bean.getZip_code());
        table.setState(bean.getState());
        table.setState_id(bean.getState_id());

        return table;
    }

    /**
     * Builds a profile item from the custom "chat:user:properties" extension of a presence packet;
     * without that extension, or with a null packet, the result is null.
     */
    public static UserProfileItemBean presence2UserProfileItemBean(@NonNull Presence presence){
        if(presence == null){
            return null;
        }

        UserProfileItemBean userProfileItemBean = null;
        DefaultExtensionElement packetExtension = (DefaultExtensionElement)presence.getExtension("chat:user:properties");
        if (packetExtension != null) {
            userProfileItemBean = new UserProfileItemBean();

            String usr_id = packetExtension.getValue("id");
            userProfileItemBean.setUsr_id(usr_id);
            String isProfileApproved = packetExtension.getValue("isProfileApproved");
            userProfileItemBean.setIsProfileApproved(isProfileApproved);
            String isProfileHidden = packetExtension.getValue("isProfileHidden");
            userProfileItemBean.setIsProfileHidden(isProfileHidden);
            String username = packetExtension.getValue("name");
            userProfileItemBean.setUsername(username);
            String gender = packetExtension.getValue("gender");
            userProfileItemBean.setGender(gender);
            String age = packetExtension.getValue("age");
            userProfileItemBean.setAge(age);
            String country = packetExtension.getValue("country");
            userProfileItemBean.setCountry(country);
            String state = packetExtension.getValue("state");
            userProfileItemBean.setState(state);
            String city = packetExtension.getValue("city");
            userProfileItemBean.setCity(city);
            String photo = packetExtension.getValue("photo");
            // The extension's photo goes to the icon field, which requestUsersProfile falls back
            // to when no picture is set.
            userProfileItemBean.setIcon(photo);
            String photoCount = packetExtension.getValue("photoCount");
            userProfileItemBean.setNumberofpictures(photoCount);
            String title = packetExtension.getValue("title");
            userProfileItemBean.setHeadline(title);
            // Online is not read from the packet; it is set to the current time in milliseconds
            // since the epoch, as text.
            String onlineTime = (new Date().getTime() + "");
            userProfileItemBean.setOnline(onlineTime);
            String isFavorite = packetExtension.getValue("isFavorite");
            // Boolean.parseBoolean returns true only for "true" in any case; a missing value
            // (null) or any other text gives false.
            userProfileItemBean.setFavorite(Boolean.parseBoolean(isFavorite));
            String isPhotoHidden = packetExtension.getValue("isPhotoHidden");
            userProfileItemBean.setPhotoHidden(Boolean.parseBoolean(isPhotoHidden));
            String isBlocked = packetExtension.getValue("isBlocked");
            userProfileItemBean.setBlocked(Boolean.parseBoolean(isBlocked));
            String isBlockMe = packetExtension.getValue("isBlockMe");
            userProfileItemBean.setBlockMe(Boolean.parseBoolean(isBlockMe));
        }
        return userProfileItemBean;
    }

    /**
     * Copies message pictures into PictureBeans, with the URI going to the picture field. A null
     * or empty list gives null.
     */
    public static List<PictureBean> pictures2PictureBean(@NonNull List<Picture> pictures) {
        if (ListUtil.isEmpty(pictures)) {
            return null;
        }

        ArrayList<PictureBean> pictureBeans = new ArrayList<>();
        for (Picture p : pictures) {
            PictureBean bean = new PictureBean();
            bean.setDesc(p.getDesc());
            bean.setFrom_local(p.getFromLocal());
            bean.setIx(p.getIx());
            bean.setIy(p.getIy());
            bean.setPicture(p.getUri());
            // A message id is copied only when it is non-empty and not "0", so such pictures keep
            // no message link.
            if(p.getMessageid() != null && !TextUtils.isEmpty(p.getMessageid()) && !"0".equals(p.getMessageid())){
                bean.setMessageId(p.getMessageid());
            }
            pictureBeans.add(bean);
        }
        return pictureBeans;
    }
}
