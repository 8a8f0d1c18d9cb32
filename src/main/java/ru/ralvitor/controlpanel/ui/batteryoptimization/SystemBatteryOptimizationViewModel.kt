/*
 * Activity-shared state for the system battery optimization dialog, all inherited.
 */
package ru.ralvitor.controlpanel.ui.batteryoptimization

import ru.ralvitor.controlpanel.utils.AbstractExplanationViewModel

class SystemBatteryOptimizationViewModel : AbstractExplanationViewModel()
