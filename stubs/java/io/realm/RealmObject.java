// Stand-in for Realm's RealmObject (Realm is native and cannot load on the JVM): a managed object is the instance
// kept in its realm's store, so its setters change the stored object.
package io.realm;

public abstract class RealmObject {
    // the store that keeps this object, null while unmanaged
    transient RealmStore store;

    public final void deleteFromRealm() {
        // An unmanaged object throws NullPointerException here, while Realm throws
        // IllegalStateException.
        store.delete(this);
    }

    public final boolean isValid() {
        return store == null || store.table(getClass()).contains(this);
    }
}
