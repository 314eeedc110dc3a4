// Stand-in for Realm's RealmMigration (Realm is native and cannot load on the JVM).
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
