// Stand-in for Realm's Case (Realm is native and cannot load on the JVM): how equalTo compares strings.
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
