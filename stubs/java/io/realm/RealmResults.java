// Stand-in for Realm's RealmResults (Realm is native and cannot load on the JVM): live results, looked up again in the
// store whenever it has changed since the last look.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Predicate<Object> filter;
    private final Comparator<Object> order;
    private List<E> rows;
    private long version = -1;

    RealmResults(Realm realm, Class<E> clazz, Predicate<Object> filter, Comparator<Object> order) {
        this.realm = realm;
        this.clazz = clazz;
        this.filter = filter;
        this.order = order;
    }

    private synchronized List<E> rows() {
        // The rows are rebuilt as soon as the store's version moves, even for a commit made on
        // another thread. Realm shows another thread's commits on a looper thread only at its next
        // refresh.
        long now = realm.store.version;
        if (version != now) {
            List<E> list = new ArrayList<>();
            for (RealmObject o : realm.store.table(clazz)) {
                if (filter.test(o)) {
                    list.add(clazz.cast(o));
                }
            }
            if (order != null) {
                list.sort(order);
            }
            rows = list;
            version = now;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public E last() {
        return get(size() - 1);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, clazz, filter);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, clazz, filter, order(fieldName, sortOrder));
    }

    RealmResults<E> sorted(Comparator<Object> order) {
        return new RealmResults<>(realm, clazz, filter, order);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Comparator<Object> order(String fieldName, Sort sortOrder) {
        Comparator<Object> c = Comparator.comparing(o -> (Comparable) RealmStore.value(o, fieldName),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        return sortOrder == Sort.DESCENDING ? c.reversed() : c;
    }

    // Long for whole-number fields, Double for decimal ones.
    public Number sum(String fieldName) {
        long whole = 0;
        double sum = 0;
        boolean decimal = false;
        for (E o : rows()) {
            Object v = RealmStore.value(o, fieldName);
            if (v != null) {
                decimal |= v instanceof Float || v instanceof Double;
                whole += ((Number) v).longValue();
                sum += ((Number) v).doubleValue();
            }
        }
        return decimal ? (Number) sum : (Number) whole;
    }

    public boolean deleteAllFromRealm() {
        List<E> list = rows();
        for (E o : list) {
            realm.store.delete(o);
        }
        return !list.isEmpty();
    }

    // Told on this thread's looper after each commit, while the realm is open.
    public void addChangeListener(final RealmChangeListener<RealmResults<E>> listener) {
        final Handler handler = new Handler(Looper.myLooper());
        realm.listeners.add(() -> handler.post(() -> {
            if (!realm.isClosed()) {
                listener.onChange(RealmResults.this);
            }
        }));
    }
}
