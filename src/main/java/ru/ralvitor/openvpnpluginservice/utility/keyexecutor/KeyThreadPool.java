package ru.ralvitor.openvpnpluginservice.utility.keyexecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One thread per key: tasks for the same key run one after another, in order; tasks for
 * different keys run in parallel.
 */
public class KeyThreadPool<Key> implements KeyExecutor<Key> {
  private final Map<Key, ExecutorService> mExecutors = new ConcurrentHashMap<>();

  @Override
  public void execute(Key key, Runnable task) {
    mExecutors.computeIfAbsent(key, k -> Executors.newSingleThreadExecutor()).execute(task);
  }
}
