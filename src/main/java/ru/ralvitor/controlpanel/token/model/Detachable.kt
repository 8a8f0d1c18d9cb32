/*
 * Something that has a drawable resource to show in its detached state.
 */
package ru.ralvitor.controlpanel.token.model

import androidx.annotation.DrawableRes

interface Detachable {
    @get:DrawableRes
    val detachedImageId: Int
}
