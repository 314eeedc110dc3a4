// Stand-in for Realm's RealmList (Realm is native and cannot load on the JVM): a plain list of objects.
package io.realm;

import java.util.ArrayList;

public class RealmList<E extends RealmObject> extends ArrayList<E> {
}
