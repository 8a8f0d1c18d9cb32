/*
 * A single-method callback that takes one value and returns nothing.
 */
package ru.ralvitor.openvpnpluginservice.utility;

public interface Consumer<T> {
    void accept(T t);
}
