package com.norrovel.dating.lib.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.MessageBean;
import com.norrovel.dating.lib.bean.profile.MessageUser;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 客户端数据库
 */

public class DBDao {

    DbUtils db = null;
    public Context context;
    public static int DBVersion = 12;

    public DBDao(final Context context) {
        this.context = context;
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
        if (App.getUser_2() != null) config.setDbName(App.getUser_2().getUsr_id()); //该用户的数据库名称
        config.setDbVersion(DBDao.DBVersion); //数据库版本号
        config.setDbUpgradeListener(new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
                if (newVersion > oldVersion) {
                    try {
                        dbUtils.dropTable(MessageUser.class);
                        dbUtils.dropTable(MessageBean.class);
                        dbUtils.createTableIfNotExist(MessageUser.class);
                        dbUtils.createTableIfNotExist(MessageBean.class);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        try {
            if (App.getUser_2() != null) {
                ACache mCache = ACache.get(context, App.getUser_2().getUsr_id());
                // 首次打开时清除旧数据库
                if (TextUtils.isEmpty(mCache.getAsString("m_first_time_open_the_APP"))) {
                    DbUtils.create(config).dropDb();
                    mCache.put("m_first_time_open_the_APP", "Yes");
                }
                db = DbUtils.create(config);
                db.createTableIfNotExist(MessageUser.class);
                db.createTableIfNotExist(MessageBean.class);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新消息
     */
    public void updateMessageBean(MessageBean msg) {
        try {
            db.update(msg);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据本地消息 ID 查询 MessageBean
     */
    public MessageBean getMessageBeanById(String appmessageid) {
        MessageBean bean;
        try {
            bean = db.findFirst(Selector.from(MessageBean.class)
                    .where("appmessageid", "=", appmessageid));
            return bean;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public MessageBean getMessageBeanByMsgId(String MsgId) {
        MessageBean bean;
        try {
            bean = db.findFirst(Selector.from(MessageBean.class)
                    .where("messageid", "=", MsgId));
            return bean;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 修改信息发送状态为发送不成功
     */
    public void modifyMessageBeanSendStateFailed(String messageId, Integer failedCode) {
        if (messageId != null) {
            try {
                Table table = Table.get(db, MessageBean.class);
                if (failedCode == null) {
                    db.execNonQuery(new SqlInfo("update " + table.tableName + " set sendState=-2 where appmessageid=?", messageId));
                } else {
                    db.execNonQuery(new SqlInfo("update " + table.tableName + " set sendState=" + failedCode + " where appmessageid=?", messageId));
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询所有 messageUser
     */
    public List<MessageUser> queryAllMessageUser(int pageNum, int pageSize) {
        List<MessageUser> users = new ArrayList<MessageUser>();
        Table userTB = Table.get(db, MessageUser.class);
        Table messageTB = Table.get(db, MessageBean.class);
        try {
            String Sql = "select *from (" +
                    "select online,userid,username,photo,message_body,message_time,message_fromme,gender,approved,can_reply,hide_from_me,hide_by_me,block_by_me,sendState " +
                    "from (select * from " + userTB.tableName + " as t1 left join (SELECT max(time) as message_time, id as message_id," +
                    "body as message_body ,fromMe as message_fromme,  userid as message_userid,request_album_status as message_request, " +
                    "unread as message_unread,sendState   FROM " + messageTB.tableName + " where " +
                    " userid in ( select userid FROM " + messageTB.tableName + " where fromMe ='0' " + "  group by userid  Having Count(*) >= 1 ) group by userid " +
                    "UNION select max(time) as message_time, id as message_id," +
                    "body as message_body ,'0' as message_fromme,  userid as message_userid,request_album_status as message_request, " +
                    "unread as message_unread,sendState  from  " + messageTB.tableName + " where " +
                    "userid not in ( select userid FROM " + messageTB.tableName + " where fromMe ='0' " + "  group by userid  Having Count(*) >= 1 ) group by userid " +
                    " ) as t2 on t1.userid = t2.message_userid )  )order by message_time desc   " +
                    "limit " + pageSize + " offset " + pageNum * pageSize;

            Cursor cursor = db.execQuery(Sql);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MessageUser user = new MessageUser();
                user.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
                user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                user.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
                user.setBody(cursor.getString(cursor.getColumnIndex("message_body")));
                user.setTime(cursor.getString(cursor.getColumnIndex("message_time")));
                user.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                user.setApproved(cursor.getInt(cursor.getColumnIndex("approved")));
                user.setCan_reply(cursor.getInt(cursor.getColumnIndex("can_reply")));
                user.setState(cursor.getInt(cursor.getColumnIndex("sendState")) + "");
                user.setBlock_by_me(cursor.getString(cursor.getColumnIndex("block_by_me")));
                user.setHide_from_me(cursor.getString(cursor.getColumnIndex("hide_from_me")));
                user.setHide_by_me(cursor.getString(cursor.getColumnIndex("hide_by_me")));
                user.setMessage_fromme(cursor.getString(cursor.getColumnIndex("message_fromme")));
                user.setOnline(cursor.getString(cursor.getColumnIndex("online")));
                if (user.getBody() != null) {
                    users.add(user);
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return users;
    }

    /**
     * 根据筛选信息查询所有 messageUser
     */
    public List<MessageUser> queryAllMessageUserByCharacters(String queryContent) {
        List<MessageUser> users = new ArrayList<MessageUser>();
        Table messageUserTB = Table.get(db, MessageUser.class);
        Table messageBeanTB = Table.get(db, MessageBean.class);
        try {
            Cursor cursor = db.execQuery(new SqlInfo("select * from ((select * from " + messageUserTB.tableName
                    + " where username like ?) as t1 left join "
                    + "(select max(id) as message_id,body as message_body, time as message_time, userid as message_userid, "
                    + "unread as message_unread from " + messageBeanTB.tableName + " group by userid) as t2 "
                    + "on t1.userid = t2.message_userid) order by message_time desc", "%" + queryContent + "%"));
            while (cursor.moveToNext()) {
                MessageUser user = new MessageUser();
                user.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
                user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                user.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
                user.setBody(cursor.getString(cursor.getColumnIndex("message_body")));
                user.setTime(cursor.getString(cursor.getColumnIndex("message_time")));
                user.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                if (user.getBody() != null) {
                    users.add(user);
                }
            }
            cursor.close();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return users;
    }

    /**
     * 查询用户对话记录
     */
    public List<MessageBean> queryAllUserMessage(String userId) {
        List<MessageBean> messageUsers;
        try {
            messageUsers = db.findAll(Selector.from(MessageBean.class)
                    .where("userid", "=", userId));
            if (messageUsers == null) {
                messageUsers = new ArrayList<MessageBean>();
            }
            return messageUsers;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<MessageBean>();
    }

    /**
     * 获取当前本地数据库最新消息 ID
     */
    public long queryMaxMessageID() {
        long messageid = 0;
        try {
            MessageBean lastbean = db.findFirst(Selector.from(MessageBean.class).orderBy("id", true));
            String msgid = (lastbean == null) ? "0" : lastbean.getMessageid();
            if (lastbean != null) {
                messageid = Long.parseLong(msgid) + 1;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageid;
    }

    /**
     * 获取本地自增ID
     */
    public int queryMaxID() {
        int messageid = 0;
        try {
            MessageBean lastbean = db.findFirst(Selector.from(MessageBean.class).orderBy("id", true));
            int msgid = (lastbean == null) ? 0 : lastbean.getId();
            if (lastbean != null) {
                messageid = msgid + 1;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageid;
    }

    /**
     * 查询用户对话记录
     */
    public List<MessageBean> queryUserMessages(int userid, int pageNum, int pageSize) {
        List<MessageBean> beans;
        try {
            beans = db.findAll(Selector.from(MessageBean.class).where("userid", "=", userid).limit(pageSize).
                    offset(pageNum * pageSize).orderBy("time", true));
            if (beans == null) {
                beans = new ArrayList<MessageBean>();
            }
            Collections.reverse(beans);
            return beans;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<MessageBean>();
    }

    /**
     * 查询用户第一条消息
     */
    public MessageBean queryUserFirstMessage(int userID) {
        MessageBean bean;
        try {
            bean = db.findFirst(Selector.from(MessageBean.class).where("userid", "=", userID).orderBy("time", false));
            return bean;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 查询用户第一条显示时间的消息
     */
    public MessageBean queryUserFirstShowTimeMessage(int userID) {
        MessageBean bean;
        try {
            bean = db.findFirst(Selector.from(MessageBean.class).where("userid", "=", userID)
                    .and("isShow", "=", "1").orderBy("time", false));
            return bean;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查询用户最后一条显示时间的消息
     */
    public MessageBean queryUserLastShowTimeMessage(int userID) {
        MessageBean bean;
        try {
            bean = db.findFirst(Selector.from(MessageBean.class).where("userid", "=", userID)
                    .and("isShow", "=", "1").orderBy("time", true));
            return bean;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查询用户最后一条消息
     */
    public MessageBean queryUserLastMessage(int touid) {
        MessageBean bean;
        try {
            bean = db.findFirst(Selector.from(MessageBean.class).where("userid", "=", touid).orderBy("time", true));
            return bean;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查找用户未读消息条数
     */
    public int queryUserAllUnreadNum(int touid) {
        int num = 0;
        try {
            num = (int) db.count(Selector.from(MessageBean.class).where("userid", "=", touid).and("unread", "=", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }
}
