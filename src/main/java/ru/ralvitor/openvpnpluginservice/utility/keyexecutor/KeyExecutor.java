/*
 * Runs tasks grouped under a caller-supplied key.
 */
package ru.ralvitor.openvpnpluginservice.utility.keyexecutor;

public interface KeyExecutor<Key> {
  void execute(Key key, Runnable task);
}
