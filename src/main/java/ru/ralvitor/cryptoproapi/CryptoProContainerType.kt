/*
 * Container kinds; get turns a stored ordinal back into its constant.
 */
package ru.ralvitor.cryptoproapi

enum class CryptoProContainerType {
    FKC,
    PASSIVE;

    companion object {
        private val values = values()
        fun get(ordinal: Int): CryptoProContainerType = values[ordinal]
    }
}
