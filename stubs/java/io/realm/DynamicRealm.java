// Stand-in for Realm's DynamicRealm (Realm is native and cannot load on the JVM): the in-memory realm has no
// stored schema, so no migration ever opens one.
package io.realm;

public class DynamicRealm {
}
