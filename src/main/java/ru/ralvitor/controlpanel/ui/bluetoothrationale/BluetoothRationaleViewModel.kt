/*
 * Adds nothing to AbstractRationaleViewModel, and it is left open for subclassing.
 */
package ru.ralvitor.controlpanel.ui.bluetoothrationale

import ru.ralvitor.controlpanel.utils.AbstractRationaleViewModel

open class BluetoothRationaleViewModel : AbstractRationaleViewModel()
