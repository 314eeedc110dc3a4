// Stand-in for Realm (native, cannot load on the JVM): an instance opens the store of its configuration;
// transactions take the store's write lock, and each commit tells the change listeners of the open instances.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm {
    static Context context;
    private static RealmConfiguration defaultConfiguration;
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "realm-async");
        t.setDaemon(true);
        return t;
    });

    private final RealmConfiguration configuration;
    final RealmStore store;
    final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        store = RealmStore.get(configuration.getPath());
        store.open.add(this);
    }

    // Also makes "default.realm" the default configuration.
    public static void init(Context context) {
        Realm.context = context;
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (context == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(defaultConfiguration);
    }

    /**
     * There is no open or thread check here. Realm throws IllegalStateException when an instance
     * that is closed, or that belongs to another thread, is used.
     */
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz, null);
    }

    public void beginTransaction() {
        store.begin();
    }

    public void commitTransaction() {
        store.commit();
    }

    public void cancelTransaction() {
        store.cancel();
    }

    /**
     * Only a RuntimeException cancels the transaction here, whereas Realm cancels on any Throwable
     * before rethrowing it.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    // Runs the transaction on a background thread; the callbacks run on the caller's looper.
    public RealmAsyncTask executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                                  final Transaction.OnError onError) {
        // Each call builds a new instance here. Realm instead hands back the instance already open
        // on the calling thread and counts references, so close ends it only after every
        // getDefaultInstance call has been matched.
        final Handler handler = new Handler(Looper.myLooper());
        return new RealmAsyncTask(ASYNC.submit(() -> {
            Realm realm = new Realm(configuration);
            try {
                realm.executeTransaction(transaction);
                handler.post(onSuccess::onSuccess);
            } catch (RuntimeException e) {
                handler.post(() -> onError.onError(e));
            } finally {
                realm.close();
            }
        }));
    }

    public void insert(RealmObject object) {
        store.put(object, false);
    }

    public void insertOrUpdate(RealmObject object) {
        store.put(object, true);
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            store.put(object, true);
        }
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        return store.put(object, false);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return store.put(object, true);
    }

    public <E extends RealmObject> E copyFromRealm(E object) {
        return RealmStore.copy(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> list = new ArrayList<>();
        for (E object : objects) {
            list.add(RealmStore.copy(object));
        }
        return list;
    }

    public void close() {
        closed = true;
        store.open.remove(this);
        listeners.clear();
    }

    public boolean isClosed() {
        return closed;
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
