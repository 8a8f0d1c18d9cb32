/*
 * Read-only view of a value that observers can follow.
 */
package ru.ralvitor.openvpnpluginservice.utility.observable;

public interface ObservableData<T> {
  T getValue();
  void observe(DataObserver<T> observer);
  void removeObserver(DataObserver<T> observer);
}
