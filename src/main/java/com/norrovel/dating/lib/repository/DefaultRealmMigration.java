/*
 * Realm migration whose migrate step is empty, so it converts no schema data.
 */
package com.norrovel.dating.lib.repository;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class DefaultRealmMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
