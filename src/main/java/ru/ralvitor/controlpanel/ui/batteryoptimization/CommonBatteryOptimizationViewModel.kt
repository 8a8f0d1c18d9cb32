/*
 * View model for this dialog; its body is empty, so all behaviour comes from
 * AbstractExplanationViewModel.
 */
package ru.ralvitor.controlpanel.ui.batteryoptimization

import ru.ralvitor.controlpanel.utils.AbstractExplanationViewModel

class CommonBatteryOptimizationViewModel : AbstractExplanationViewModel() {
}
