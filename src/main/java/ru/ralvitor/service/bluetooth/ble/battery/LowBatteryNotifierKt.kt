/*
 * Shared IDs for the battery channel, notification group and summary notification.
 */
package ru.ralvitor.service.bluetooth.ble.battery

internal const val CHANNEL_ID = "ralvitorServiceBatteryChannel"

internal const val GROUP_ID = "ralvitorServiceBatteryGroup"

internal const val SUMMARY_ID = 888
