/*
 * Inherits all its behavior from the shared rationale view model, giving this dialog its own type.
 */
package ru.ralvitor.controlpanel.ui.notificationrationale

import ru.ralvitor.controlpanel.utils.AbstractRationaleViewModel

class NotificationRationaleViewModel : AbstractRationaleViewModel()
