/*
 * Having its own class gives LocationRationaleFragment1 a distinct activity-scoped instance from
 * Koin.
 */
package ru.ralvitor.controlpanel.ui.locationrationale

class LocationRationaleViewModel1 : LocationRationaleViewModel()
