/*
 * Adds nothing, but its own type gives BluetoothRationaleFragment2 a separate activity-scoped
 * ViewModel instance.
 */
package ru.ralvitor.controlpanel.ui.bluetoothrationale

class BluetoothRationaleViewModel2 : BluetoothRationaleViewModel()
