/*
 * Maps one chat message to the MessageBean table through xUtils annotations and supplies it to a
 * list adapter as an AdapterModel. Each row is keyed by messageid and links to its conversation
 * partner through a MessageUser foreign key on userid. Direction is stored as the int fromMe (0 or
 * 1). getDataType combines direction, message type and body content into a view-type number from 0
 * to 13, and getDataTypeCount gives the matching count.
 */
package com.norrovel.dating.lib.bean.profile;

import com.am.pullview.adapter.AdapterModel;
import com.norrovel.dating.lib.im.constant.MsgType;
import com.norrovel.dating.lib.utils.MessageUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.MixNoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "MessageBean")
public class MessageBean implements AdapterModel {

    /**
     * Values for fromMe; getIsFromMe treats any nonzero value as true.
     */
    public static final int FROMEFALSE = 0;
    public static final int FROMETRUE = 1;

    public static final int MYBLOCK = -3;
    public static final int MYHIDE = -4;
    public static final int DRAFT = -6;
    // 未阅读
    public static final int UNREAD = 0;
    // 已阅读
    public static final int READ = 1;
    // 发送失败
    public static final int SENDFAIL = -2;
    // 发送成功
    public static final int SENDSUCCESS = -1;

    public static final int HIDEFROMIT = -5;

    public static final int SENDING = -7;

    /**
     * Carries the xUtils MixNoIncrement annotation, but the table key is messageid below, not this
     * field.
     */
    @MixNoIncrement
    int id;

    @Column(column = "messageid")
    @Id
    String messageid;
    @Column(column = "unread")
    int unread;

    @Column(column = "body")
    String body;

    @Column(column = "isShow")
    int isShow;

    /**
     * 图片宽度
     **/
    @Column(column = "ix")
    int ix;
    /**
     * 图片高度
     **/
    @Column(column = "iy")
    int iy;
    /**
     * message 发送状态
     **/
    @Column(column = "sendState")
    int sendState;

    /**
     * Joins to MessageUser by userid. getMessageUser replaces a missing link with an empty
     * MessageUser rather than returning null.
     */
    @Foreign(column = "userid", foreign = "userid")
    private MessageUser messageUser;

    @Column(column = "time")
    String time;

    @Column(column = "msgid")
    String msgid;
    @Column(column = "link")
    String link;
    @Column(column = "appmessageid")
    String appmessageid;
    @Column(column = "type")
    String type;
    /**
     * 0：false 1：true
     */
    @Column(column = "fromMe")
    int fromMe;
    @Column(column = "errMsg")
    String errMsg;

    @Column(column = "receiverid")
    String receiverid;

    /**
     * 照片权限申请状态
     **/
    @Column(column = "request_album_status")
    String requestAlbumStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getMessageid() {
        // Turns a null id into an empty string and stores it, so callers can compare or
        // concatenate the result without null checks.
        if(messageid == null){
            messageid = "";
        }
        return messageid;
    }

    public int getIy() {
        return iy;
    }

    public void setIy(int iy) {
        this.iy = iy;
    }

    public int getIx() {
        return ix;
    }

    public void setIx(int ix) {
        this.ix = ix;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }


    /**
     * Returns the raw int despite the is- prefix; use getIsFromMe or isFromeMeBoolean to get a
     * boolean.
     */
    public int isFromMe() {
        return fromMe;
    }

    /**
     * Any nonzero fromMe counts as sent by me, the same test getIsFromMe uses.
     */
    public boolean isFromeMeBoolean(){
        return fromMe != 0 ;
    }

    /*
    这个才是正确的请单词
     */
    public boolean getIsFromMe() {
		return fromMe != 0;
	}

    public String getType() {
        // A null type is reported as CHAT, which also lets getDataType call equals on the result
        // without a null check.
        return type == null ? MsgType.TYPE.CHAT.toString() : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAppmessageid() {
        return appmessageid;
    }

    public void setAppmessageid(String appmessageid) {
        this.appmessageid = appmessageid;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int IsShow) {
        this.isShow = IsShow;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(String receiverid) {
        this.receiverid = receiverid;
    }

    public MessageUser getMessageUser() {
        // Creates and keeps an empty MessageUser when none is linked, so later calls return that
        // same object.
        if(messageUser == null){
            messageUser = new MessageUser();
        }
        return messageUser;
    }

    public void setMessageUser(MessageUser messageUser) {
        this.messageUser = messageUser;
    }

    public int getFromMe() {
        return fromMe;
    }

    public void setFromMe(int fromMe) {
        this.fromMe = fromMe;
    }

    public String getRequestAlbumStatus() {
        return requestAlbumStatus;
    }

    public void setRequestAlbumStatus(String requestAlbumStatus) {
        this.requestAlbumStatus = requestAlbumStatus;
    }

    @Override
    public int getDataTypeCount() {
        // getDataType yields values 0 through 13, so 14 covers each of them; adding a new type
        // number means raising this count.
        return 14;
    }


    @Override
	public Object getDataType() {
        // Outgoing (fromMe nonzero): WINK gives 4, EMAIL 13, MATCH_SUCCESS 12, otherwise an image
        // body gives 8, an HTML body 9 and a plain body 0. Incoming: EMAIL gives 2 and WINK 3.
        // CHAT or SYSINFO gives 6 for an image, 7 for HTML and 1 for plain text. After that,
        // ALBUM_REQUEST gives 10, ALBUM_ACCEPT 11, MATCH_SUCCESS 12 and anything else 5. Image is
        // tested before HTML, so a body matching both gets the image number. For example, an
        // incoming CHAT with plain text returns 1.
        return getIsFromMe() ? (MsgType.TYPE.WINK.toString().equals(getType()) ? 4 : getType().equals(MsgType.TYPE.EMAIL.toString()) ? 13 : getType().equals(MsgType.TYPE.MATCH_SUCCESS.toString()) ? 12 : MessageUtils.isMessageImg(getBody()) ? 8 : MessageUtils.isMessageHtml(getBody()) ? 9 : 0) : getType().equals(MsgType.TYPE.EMAIL.toString()) ? 2 : getType().equals(MsgType.TYPE.WINK.toString()) ? 3 : getType().equals(MsgType.TYPE.CHAT.toString()) || getType().equals(MsgType.TYPE.SYSINFO.toString()) ? (MessageUtils.isMessageImg(getBody()) ? 6 : MessageUtils.isMessageHtml(getBody()) ? 7 : 1) : (getType().equals(MsgType.TYPE.ALBUM_REQUEST.toString()) ? 10 : getType().equals(MsgType.TYPE.ALBUM_ACCEPT.toString()) ? 11 : getType().equals(MsgType.TYPE.MATCH_SUCCESS.toString()) ? 12 : 5);
	}

}
