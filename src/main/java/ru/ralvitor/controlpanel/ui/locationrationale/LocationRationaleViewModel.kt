/*
 * Adds nothing to AbstractRationaleViewModel; it only bounds the type that
 * LocationRationaleFragment accepts.
 */
package ru.ralvitor.controlpanel.ui.locationrationale

import ru.ralvitor.controlpanel.utils.AbstractRationaleViewModel

abstract class LocationRationaleViewModel : AbstractRationaleViewModel()
