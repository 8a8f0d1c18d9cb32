/*
 * A view model, shared with the activity, that carries the support dialog's request and cancel
 * calls through AbstractExplanationViewModel.
 */
package ru.ralvitor.controlpanel.ui.batteryoptimization

import ru.ralvitor.controlpanel.utils.AbstractExplanationViewModel

class SupportBatteryOptimizationViewModel : AbstractExplanationViewModel()
