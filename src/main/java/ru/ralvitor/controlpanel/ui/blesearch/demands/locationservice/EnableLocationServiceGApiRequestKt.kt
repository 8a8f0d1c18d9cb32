/*
 * The one-hour interval in milliseconds, 3,600,000, used for the location check.
 */
@file:JvmName("EnableLocationServiceGApiRequestKt")

package ru.ralvitor.controlpanel.ui.blesearch.demands.locationservice

import java.util.concurrent.TimeUnit

internal val ONE_HOUR = TimeUnit.HOURS.toMillis(1L)
