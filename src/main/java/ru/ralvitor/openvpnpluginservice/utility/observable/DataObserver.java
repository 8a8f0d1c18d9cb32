/*
 * Receives each new value from an ObservableData.
 */
package ru.ralvitor.openvpnpluginservice.utility.observable;

@FunctionalInterface
public interface DataObserver<T> {
  void onChanged(T value);
}
