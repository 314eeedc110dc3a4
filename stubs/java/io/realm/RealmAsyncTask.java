// Stand-in for Realm's RealmAsyncTask (Realm is native and cannot load on the JVM): a pending async transaction.
package io.realm;

import java.util.concurrent.Future;

public class RealmAsyncTask {
    private final Future<?> task;

    RealmAsyncTask(Future<?> task) {
        this.task = task;
    }

    public void cancel() {
        task.cancel(false);
    }

    public boolean isCancelled() {
        return task.isCancelled();
    }
}
