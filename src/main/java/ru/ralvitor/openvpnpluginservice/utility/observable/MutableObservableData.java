/*
 * Holds a value that can be observed, and pushes changes to registered observers. The first set
 * always notifies, even with null. Later sets notify only when the new value differs by equals.
 */
package ru.ralvitor.openvpnpluginservice.utility.observable;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class MutableObservableData<T> implements ObservableData<T> {
  private final CopyOnWriteArrayList<DataObserver<T>> mObservers = new CopyOnWriteArrayList<>();
  private final Object mDataLock = new Object();
  private T mData;
  private boolean mDataSetFlag = false;

  @Override
  public T getValue() {
    synchronized (mDataLock) {
      return mData;
    }
  }

  public void setValue(T data) {
    synchronized (mDataLock) {
      // The flag makes the first assignment count as a change, even when it is null.
      if (!mDataSetFlag) {
        mDataSetFlag = true;
      } else if (Objects.equals(mData, data)) {
        return;
      }
      mData = data;
    }
    // Observers are called outside the lock, on the setter's thread.
    for (DataObserver<T> observer : mObservers) {
      observer.onChanged(data);
    }
  }

  @Override
  public void observe(DataObserver<T> observer) {
    addObserver(observer);
    // A late observer gets the current value at once, but only after a value has been set.
    synchronized (mDataLock) {
      if (mDataSetFlag) {
        observer.onChanged(mData);
      }
    }
  }

  @Override
  public void removeObserver(DataObserver<T> observer) {
    mObservers.remove(observer);
  }

  private void addObserver(DataObserver<T> observer) {
    // A null observer is rejected, and an observer already present is not added twice.
    mObservers.addIfAbsent(Objects.requireNonNull(observer));
  }
}
