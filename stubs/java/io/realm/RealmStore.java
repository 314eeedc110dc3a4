// Stand-in for Realm's storage (Realm is native and cannot load on the JVM): the objects of one realm file, kept in
// memory per class, written to the file at each commit and read back when a process first opens it; copies go in
// and out by reflection over the stored fields.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private final String path;
    private final Map<Class<?>, List<RealmObject>> tables = new ConcurrentHashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    // table contents at beginTransaction, put back by cancelTransaction (field changes stay)
    private Map<Class<?>, List<RealmObject>> saved;
    // bumped on every change, so that live results know to look again
    volatile long version;
    // open instances: their change listeners are told after each commit
    final Set<Realm> open = ConcurrentHashMap.newKeySet();

    private RealmStore(String path) {
        this.path = path;
    }

    static synchronized RealmStore get(String path) {
        return STORES.computeIfAbsent(path, RealmStore::load);
    }

    // The file holds every object: its class, then its field values, a link as {index of the linked object}.
    private static RealmStore load(String path) {
        RealmStore s = new RealmStore(path);
        if (!new File(path).exists()) {
            return s;
        }
        // The file is a Java serialization stream, not Realm's own file format, so a file written
        // by Realm itself fails to load here, and a failed read ends as IllegalStateException.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            RealmObject[] objects = new RealmObject[in.readInt()];
            Object[][] values = new Object[objects.length][];
            for (int i = 0; i < objects.length; i++) {
                objects[i] = (RealmObject) create(Class.forName((String) in.readObject(), true, RealmStore.class.getClassLoader()));
                values[i] = new Object[fields(objects[i].getClass()).size()];
                for (int j = 0; j < values[i].length; j++) {
                    values[i][j] = in.readObject();
                }
            }
            for (int i = 0; i < objects.length; i++) {
                List<Field> fields = fields(objects[i].getClass());
                for (int j = 0; j < values[i].length; j++) {
                    Object v = values[i][j];
                    fields.get(j).set(objects[i], v instanceof int[] ? objects[((int[]) v)[0]] : v);
                }
                objects[i].store = s;
                s.table(objects[i].getClass()).add(objects[i]);
            }
            return s;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void save() throws IOException, IllegalAccessException {
        List<RealmObject> all = new ArrayList<>();
        tables.values().forEach(all::addAll);
        Map<RealmObject, Integer> index = new IdentityHashMap<>();
        for (RealmObject o : all) {
            index.put(o, index.size());
        }
        // a linked object set on a stored one is stored too, as Realm copies it in
        for (int i = 0; i < all.size(); i++) {
            for (Field f : fields(all.get(i).getClass())) {
                Object v = f.get(all.get(i));
                if (v instanceof RealmObject && !index.containsKey(v)) {
                    index.put((RealmObject) v, all.size());
                    all.add((RealmObject) v);
                }
            }
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeInt(all.size());
            for (RealmObject o : all) {
                out.writeObject(o.getClass().getName());
                for (Field f : fields(o.getClass())) {
                    Object v = f.get(o);
                    out.writeObject(v instanceof RealmObject ? new int[]{index.get(v)} : v);
                }
            }
        }
    }

    List<RealmObject> table(Class<?> type) {
        return tables.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>());
    }

    void begin() {
        writeLock.lock();
        if (writeLock.getHoldCount() == 1) {
            saved = new HashMap<>();
            tables.forEach((type, rows) -> saved.put(type, new ArrayList<>(rows)));
        }
    }

    void commit() {
        version++;
        try {
            save();
        } catch (IOException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            writeLock.unlock();
        }
        for (Realm realm : open) {
            for (Runnable listener : realm.listeners) {
                listener.run();
            }
        }
    }

    void cancel() {
        tables.forEach((type, rows) -> {
            rows.clear();
            rows.addAll(saved.getOrDefault(type, new ArrayList<>()));
        });
        version++;
        writeLock.unlock();
    }

    // Stores a copy of src (or updates the object with its primary key) and returns the stored object; linked
    // objects are stored the same way.
    @SuppressWarnings("unchecked")
    <E extends RealmObject> E put(E src, boolean update) {
        try {
            E dst = src.store == this ? src : (E) find(src);
            if (dst != null && dst != src && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + primaryKey(src.getClass()).get(src));
            }
            boolean added = dst == null;
            if (added) {
                dst = (E) create(src.getClass());
            }
            for (Field f : fields(src.getClass())) {
                Object v = f.get(src);
                f.set(dst, v instanceof RealmObject ? put((RealmObject) v, true) : v);
            }
            if (added) {
                dst.store = this;
                table(dst.getClass()).add(dst);
            }
            version++;
            return dst;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private RealmObject find(RealmObject src) throws IllegalAccessException {
        Field key = primaryKey(src.getClass());
        if (key != null) {
            for (RealmObject o : table(src.getClass())) {
                if (Objects.equals(key.get(o), key.get(src))) {
                    return o;
                }
            }
        }
        return null;
    }

    void delete(RealmObject o) {
        table(o.getClass()).remove(o);
        version++;
    }

    // An unmanaged deep copy.
    @SuppressWarnings("unchecked")
    static <E extends RealmObject> E copy(E src) {
        try {
            E dst = (E) create(src.getClass());
            for (Field f : fields(src.getClass())) {
                Object v = f.get(src);
                f.set(dst, v instanceof RealmObject ? copy((RealmObject) v) : v);
            }
            return dst;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object create(Class<?> type) throws ReflectiveOperationException {
        Constructor<?> c = type.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    private static Field primaryKey(Class<?> type) {
        for (Field f : fields(type)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    // The stored fields: not static, transient or @Ignore.
    private static List<Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, t -> {
            List<Field> list = new ArrayList<>();
            for (Class<?> c = t; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isAnnotationPresent(Ignore.class)) {
                        f.setAccessible(true);
                        list.add(f);
                    }
                }
            }
            return list;
        });
    }

    // The value at a field path such as "imUser.userid", null past a null link.
    static Object value(Object o, String path) {
        for (String name : path.split("\\.")) {
            if (o == null) {
                return null;
            }
            Field field = null;
            for (Field f : fields(o.getClass())) {
                if (f.getName().equals(name)) {
                    field = f;
                }
            }
            if (field == null) {
                throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + o.getClass().getSimpleName());
            }
            try {
                o = field.get(o);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return o;
    }
}
