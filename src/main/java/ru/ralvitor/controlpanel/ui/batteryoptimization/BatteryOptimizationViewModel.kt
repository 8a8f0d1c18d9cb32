/*
 * Adds nothing to AbstractExplanationViewModel; it gives the battery dialog its own view model
 * type.
 */
package ru.ralvitor.controlpanel.ui.batteryoptimization

import ru.ralvitor.controlpanel.utils.AbstractExplanationViewModel

class BatteryOptimizationViewModel : AbstractExplanationViewModel()
