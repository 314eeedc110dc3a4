/*
 * Persists one conversation partner in the MessageUser table, keyed by a caller-assigned userid,
 * along with profile details and the last message body and time. Its messages are reached through
 * a lazy finder that matches MessageBean rows on userid. checkUnReadMessage reads the first
 * message from that finder to decide whether something is unread. getUnReadNum asks DBDao for a
 * count for the same userid.
 */
package com.norrovel.dating.lib.bean.profile;

import android.content.Context;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.db.DBDao;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.FinderLazyLoader;
import com.lidroid.xutils.exception.DbException;

import java.io.Serializable;

@Table(name = "MessageUser")
public class MessageUser implements Serializable {
    private static final long serialVersionUID = 6434511877030273439L;

    /**
     * 屏蔽
     **/
    int block = 0;

    /**
     * Not auto-incremented, so the caller must set the id before saving. It is also the value the
     * message finder matches on.
     */
    @Id
    @NoAutoIncrement
    int userid;

    @Column(column = "gender")
    String gender;
    /**
     * 点头一下
     **/
    @Column(column = "iswinked")
    int iswinked;
    /**
     * 是否由我发送
     **/
    @Column(column = "is_from_me")
    String is_from_me;

    /**
     * 谈话对象的名字
     **/
    @Column(column = "username")
    String username;

    @Column(column = "body")
    String body;

    @Column(column = "time")
    String time;

    @Column(column = "photo")
    String photo;

    @Column(column = "age")
    String age;

    @Column(column = "country")
    String country;
    @Column(column = "state")
    String state;
    @Column(column = "city")
    String city;

    @Column(column = "online")
    String online;
    @Column(column = "reject")
    int reject;
    @Column(column = "approved")
    int approved;

    @Column(column = "message_type")
    String message_type;

    /**
     * Matches MessageBean rows whose userid equals this userid. It may be null on an instance
     * built outside the database; checkUnReadMessage handles that case by building the loader
     * itself.
     */
    @Finder(descTargetColumn = "id", targetColumn = "userid", valueColumn = "userid")
    FinderLazyLoader<MessageBean> listMessageBean;

    String block_by_me;
    String hide_by_me;
	/**
	 * Transient, so this value is kept only in memory and not written to the table.
	 */
	@Transient
    String message_fromme;
    String hide_from_me;
	/**
	 * Plain long with no annotation; setFetchTime and getFetchTime only store and return it.
	 */
	long fetchTime;
	/**可回复Tag**/
    Integer can_reply;

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setUserid(String userid) {
        // A null id becomes -1; any other non-numeric text makes parseInt throw
        // NumberFormatException.
        this.userid = Integer.parseInt(userid == null ? "-1" : userid);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public FinderLazyLoader<MessageBean> getListMessageBean() {
        return listMessageBean;
    }

    public void setListMessageBean(
            FinderLazyLoader<MessageBean> listMessageBean) {
        this.listMessageBean = listMessageBean;
    }

    /**
     * 用户有未读messgae(收到了消息)
     */
    public boolean checkUnReadMessage() {
        // Builds the loader on demand from the table's finder definition named listMessageBean,
        // bound to this userid, using a database opened from the application instance.
        if (listMessageBean == null) {
            com.lidroid.xutils.db.table.Table table = com.lidroid.xutils.db.table.Table.get(DbUtils.create(App.getInstance()),
                    MessageUser.class);
            listMessageBean = new FinderLazyLoader<MessageBean>(
                    table.finderMap.get("listMessageBean"), getUserid());
        }
        boolean bool = false;
        if (listMessageBean != null) {
            try {
                // Only the first message the finder returns is inspected. The result is true when
                // that message exists and its unread flag is 0.
                MessageBean message = listMessageBean.getFirstFromDb();
                if (message != null && message.getUnread() == 0) {
                    bool = true;
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return bool;
    }

    /**
     * 用户未读messgae的数目
     */
    public int getUnReadNum(Context ctx) {
        // Opens a new DBDao on each call with the given context; the count comes from a query on
        // this userid.
        DBDao db = new DBDao(ctx);
        return db.queryUserAllUnreadNum(userid);
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

	public int getBlock() {
		return block;
	}

	public void setBlock(int block) {
		this.block = block;
	}

	public String getBlock_by_me() {
		return block_by_me;
	}

	public void setBlock_by_me(String block_by_me) {
		this.block_by_me = block_by_me;
	}

	public String getHide_by_me() {
		return hide_by_me;
	}

	public void setHide_by_me(String hide_by_me) {
		this.hide_by_me = hide_by_me;
	}

	public String getMessage_fromme() {
		return message_fromme;
	}

	public void setMessage_fromme(String message_fromme) {
		this.message_fromme = message_fromme;
	}

	public String getHide_from_me() {
		return hide_from_me;
	}

	public void setHide_from_me(String hide_from_me) {
		this.hide_from_me = hide_from_me;
	}

	public long getFetchTime() {
		return fetchTime;
	}

	public void setFetchTime(long fetchTime) {
		this.fetchTime = fetchTime;
	}

	public Integer getCan_reply() {
		return can_reply;
	}

	public void setCan_reply(Integer can_reply) {
		this.can_reply = can_reply;
	}

	public int getApproved() {
		return approved;
	}

	public void setApproved(int approved) {
		this.approved = approved;
	}

	public int getReject() {
		return reject;
	}

	public void setReject(int reject) {
		this.reject = reject;
	}

	public String getIs_from_me() {
		return is_from_me;
	}

	public void setIs_from_me(String is_from_me) {
		this.is_from_me = is_from_me;
	}

	public int getIswinked() {
		return iswinked;
	}

	public void setIswinked(int iswinked) {
		this.iswinked = iswinked;
	}

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }
}
