// Stand-in for Realm's Sort (Realm is native and cannot load on the JVM).
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
