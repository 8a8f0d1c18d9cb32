package ru.ralvitor.controlpanel.ui.blesearch.demands.locationservice

import ru.ralvitor.controlpanel.utils.AbstractExplanationViewModel

/**
 * Answer of LocationServiceExplanationFragment; its own type gives the dialog its own
 * activity-scoped instance.
 */
class LocationServiceViewModel : AbstractExplanationViewModel()
