/*
 * Sealed Parcelable base for the algorithm values a ContainerInfo carries.
 */
package ru.ralvitor.controlpanel.containers

import android.os.Parcelable

sealed class Algorithm : Parcelable
