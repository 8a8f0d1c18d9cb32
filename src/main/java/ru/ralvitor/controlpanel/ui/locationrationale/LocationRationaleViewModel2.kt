/*
 * Having its own class gives LocationRationaleFragment2 a distinct instance, separate from the
 * first dialog's.
 */
package ru.ralvitor.controlpanel.ui.locationrationale

class LocationRationaleViewModel2 : LocationRationaleViewModel()
