/*
 * Turns a Detachable's drawable id into a Drawable. The !! throws NullPointerException if
 * ContextCompat returns null.
 */
@file:JvmName("DetachableKt")

package ru.ralvitor.controlpanel.token.model

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

fun Detachable.getDetachedImage(context: Context): Drawable =
    ContextCompat.getDrawable(context, detachedImageId)!!
