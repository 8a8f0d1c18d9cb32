/*
 * Rationale view model for background location, with all of its behavior inherited from
 * AbstractRationaleViewModel.
 */
package ru.ralvitor.controlpanel.ui.backgroundlocationrationale

import ru.ralvitor.controlpanel.utils.AbstractRationaleViewModel

class BackgroundLocationRationaleViewModel : AbstractRationaleViewModel()
