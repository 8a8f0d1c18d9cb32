/*
 * A token's color, which is either BLACK or WHITE.
 */
package ru.ralvitor.controlpanel.token.model

enum class TokenColor {
    BLACK,
    WHITE
}
