/*
 * Extends Future with addListener, which takes a Runnable together with the Executor meant to run
 * it.
 */
package app.future;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ExecutableFuture<V> extends Future<V> {

    void addListener(Runnable listener, Executor executor);
}
