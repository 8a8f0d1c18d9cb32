package ru.ralvitor.openvpnpluginservice.utility;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts running loads. Listeners hear on the main thread when loading starts (the count leaves 0)
 * and when it ends (the count returns to 0).
 */
public class LoadProgress {
  public interface LoadProgressListener {
    void onProgressStateChanged(boolean loading);
  }

  private final CopyOnWriteArrayList<LoadProgressListener> mListeners = new CopyOnWriteArrayList<>();
  private final Handler mMainHandler = new Handler(Looper.getMainLooper());
  private int mLoads = 0;

  public synchronized boolean isLoading() {
    return mLoads > 0;
  }

  public void addListener(LoadProgressListener listener) {
    mListeners.addIfAbsent(listener);
  }

  public synchronized void startLoad() {
    if (mLoads++ == 0) {
      notifyListeners(true);
    }
  }

  public synchronized void finishLoad() {
    if (--mLoads == 0) {
      notifyListeners(false);
    }
  }

  private void notifyListeners(boolean loading) {
    mMainHandler.post(() -> {
      for (LoadProgressListener listener : mListeners) {
        listener.onProgressStateChanged(loading);
      }
    });
  }
}
