/*
 * Adds nothing, but its own type gives BluetoothRationaleFragment1 a separate activity-scoped
 * ViewModel instance.
 */
package ru.ralvitor.controlpanel.ui.bluetoothrationale

class BluetoothRationaleViewModel1 : BluetoothRationaleViewModel()
