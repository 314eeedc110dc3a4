/*
 * Sets up Realm for the signed-in user and does nothing when there is no user or user id;
 * getInstance only opens the default configuration set here, so initRealm must run first.
 */
package com.norrovel.dating.lib.repository;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;

public class RealmHelper {

    // Moves the legacy shared realm file to a per-user file and uses it as default
    public static void initRealm(Context context) {
        if (App.getInstance().getUser_2() == null || TextUtils.isEmpty(App.getInstance().getUser_2().getUsr_id())) {
            return;
        }
        Realm.init(context);
        RealmConfiguration rc = new RealmConfiguration.Builder().name("mason.realm").schemaVersion(16).deleteRealmIfMigrationNeeded().build();
        File file = new File(rc.getPath());
        if (file.exists()) {
            // The rename runs only when no per-user file exists yet, so an existing user database
            // is never overwritten; e.g. user id 42 turns the shared file into a file named 42 in
            // the same folder.
            File newFile = new File(file.getParent() + "/" + App.getInstance().getUser_2().getUsr_id());
            if (!newFile.exists()) {
                file.renameTo(newFile);
            }
        }
        // Both configurations use schema version 16 and delete the file on a needed migration
        // instead of migrating it.
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder().name(App.getInstance().getUser_2().getUsr_id()).schemaVersion(16).deleteRealmIfMigrationNeeded().build();
        Realm.setDefaultConfiguration(realmConfiguration);
    }

    public static Realm getInstance() {
        return Realm.getDefaultInstance();
    }

}
