// Stand-in for Realm's RealmChangeListener (Realm is native and cannot load on the JVM): told after each commit.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
