/*
 * Stores the one logged-in UserBean as serialized bytes in hex form in the user table of the
 * database UniversalHelper creates. addUser clears the table before writing, so at most one row is
 * kept, and queryUser reads it back. Each method opens and closes the database itself.
 */
package com.norrovel.dating.lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.utils.ObjectToSerializeUtil;

/**
 * 本地数据库
 */

public class UniversalDao {
    private SQLiteDatabase db;
    private UniversalHelper helper;

    public UniversalDao(Context context) {
        this.helper = new UniversalHelper(context);
    }

    /**
     * 保存当前登录用户信息
     */
    public void addUser(UserBean user) {
        // Clearing first keeps a single row even when the new user id differs; a null user or
        // failed serialization therefore leaves the table empty.
        deleteAllUser(); // 这条语句要执行，表明只能有一个user存在
        if (user != null) {
            byte[] userData = ObjectToSerializeUtil.getBytes(user);
            if (userData != null) {
                db = helper.getWritableDatabase();
                // The user id becomes pid, and the serialized bytes are stored as hex text in
                // data.
                db.execSQL("replace into user (pid,data) values (?,?)", new Object[]{user.getUsr_id(), ObjectToSerializeUtil.bytesToHexString(userData)});
                db.close();
            }
        }
    }

    /**
     * 查询登录用户信息
     */
    public UserBean queryUser() {
        UserBean user = null;
        db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from user order by pid desc", null);
        // With pid descending the loop keeps the last row read, i.e. the lowest pid if several
        // exist; an empty table returns null.
        while (cursor != null && cursor.moveToNext()) {
            // The stored hex text is passed to getObject to rebuild the UserBean.
            user = (UserBean) ObjectToSerializeUtil.getObject(cursor.getString(cursor.getColumnIndex("data")));
        }
        db.close();
        return user;
    }

    /**
     * 删除所有用户
     */
    public void deleteAllUser() {
        db = helper.getWritableDatabase();
        db.execSQL("delete from user");
        db.close();
    }

}
