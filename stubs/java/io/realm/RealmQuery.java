// Stand-in for Realm's RealmQuery (Realm is native and cannot load on the JVM): conditions on field paths, joined
// by AND, with or() and groups as Realm reads them ((a AND b) OR (c AND d) inside each group).
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Predicate<Object> base;
    // open groups, innermost first: each one a list of alternatives, each alternative a list of conditions
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();

    RealmQuery(Realm realm, Class<E> clazz, Predicate<Object> base) {
        this.realm = realm;
        this.clazz = clazz;
        this.base = base;
        beginGroup();
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private RealmQuery<E> test(String fieldName, Predicate<Object> condition) {
        return add(o -> condition.test(RealmStore.value(o, fieldName)));
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    private static boolean matches(List<List<Predicate<Object>>> group, Object o) {
        for (List<Predicate<Object>> all : group) {
            if (all.stream().allMatch(c -> c.test(o))) {
                return true;
            }
        }
        return false;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        return test(fieldName, v -> same(v, value));
    }

    /**
     * equalsIgnoreCase folds case for letters of any script. Realm's INSENSITIVE comparison folds
     * only Latin-1 letters, so other letters must match exactly there.
     */
    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return test(fieldName, v -> casing == Case.INSENSITIVE && v != null && value != null
                ? value.equalsIgnoreCase((String) v) : Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Object value) {
        return test(fieldName, v -> !same(v, value));
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return test(fieldName, v -> v != null && ((Number) v).longValue() > value);
    }

    /**
     * An empty values array matches nothing here, whereas Realm throws IllegalArgumentException
     * for empty values.
     */
    public RealmQuery<E> in(String fieldName, Object[] values) {
        return test(fieldName, v -> {
            for (Object value : values) {
                if (same(v, value)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> isNull(String fieldName) {
        return test(fieldName, Objects::isNull);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return test(fieldName, Objects::nonNull);
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        return test(fieldName, v -> v != null && !v.toString().isEmpty());
    }

    public RealmQuery<E> beginGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        groups.push(group);
        return this;
    }

    public RealmQuery<E> endGroup() {
        List<List<Predicate<Object>>> group = groups.pop();
        return add(o -> matches(group, o));
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmResults<E> findAll() {
        List<List<Predicate<Object>>> top = groups.peekLast();
        return new RealmResults<>(realm, clazz, o -> (base == null || base.test(o)) && matches(top, o), null);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return findAll().sort(fieldName, sortOrder);
    }

    public RealmResults<E> findAllSorted(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        Comparator<Object> order = RealmResults.order(fieldName1, sortOrder1);
        return findAll().sorted(order.thenComparing(RealmResults.order(fieldName2, sortOrder2)));
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public long count() {
        return findAll().size();
    }
}
