/*
 * Adapts the completion-service pattern to a KeyExecutor, so finished tasks can be collected in
 * the order they complete. Each submitted task is wrapped twice: a FutureTask holds its result or
 * exception, and a QueueingFuture runs that task under the given key. When the wrapper finishes,
 * it puts the inner future on a shared queue for take or poll.
 */
package ru.ralvitor.openvpnpluginservice.utility.keyexecutor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;

public class KeyExecutorCompletionService<R, Key> {
  private final KeyExecutor<Key> mExecutor;
  private final BlockingQueue<Future<R>> mCompletionQueue = new LinkedBlockingQueue<>();

  public KeyExecutorCompletionService(KeyExecutor<Key> executor) {
    mExecutor = executor;
  }

  public Future<R> submit(Key key, Callable<R> task) {
    FutureTask<R> f = new FutureTask<>(task);
    mExecutor.execute(key, new QueueingFuture(f));
    return f;
  }

  public Future<R> submit(Key key, Runnable task, R result) {
    FutureTask<R> f = new FutureTask<>(task, result);
    mExecutor.execute(key, new QueueingFuture(f));
    return f;
  }

  public Future<R> take() throws InterruptedException {
    return mCompletionQueue.take();
  }

  public Future<R> poll() {
    return mCompletionQueue.poll();
  }

  /**
   * The wrapper's own result is discarded, and the task is queued only when the executor actually
   * runs the wrapper.
   */
  private class QueueingFuture extends FutureTask<Void> {
    private final Future<R> mTask;

    QueueingFuture(RunnableFuture<R> task) {
      super(task, null);
      mTask = task;
    }

    @Override
    protected void done() {
      // The task is queued even if it threw, so get on it then rethrows that exception.
      mCompletionQueue.add(mTask);
    }
  }
}
