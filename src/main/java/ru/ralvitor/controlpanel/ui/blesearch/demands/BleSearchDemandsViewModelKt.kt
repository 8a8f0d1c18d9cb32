/*
 * Context checks for the conditions that BLE search needs: fine location permission, the system
 * location switch, Play services availability, and both BLUETOOTH_SCAN and BLUETOOTH_CONNECT. Each
 * check reads the current state on every call.
 */
@file:JvmName("BleSearchDemandsViewModelKt")

package ru.ralvitor.controlpanel.ui.blesearch.demands

import android.Manifest
import android.content.Context
import android.location.LocationManager

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import ru.ralvitor.shared.utility.hasPermission

fun Context.hasLocationPermission() =
    hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)

fun Context.isLocationServiceEnabled(): Boolean {
    val locationManager = this.getSystemService(LocationManager::class.java)
    return locationManager.isLocationEnabled
}

fun Context.isGooglePlayServicesAvailable(): Boolean {
    val googleApi = GoogleApiAvailability.getInstance()
    // Any status other than SUCCESS, such as an update being required, counts as unavailable.
    return googleApi.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
}

fun Context.hasAndroidSBluetoothPermissions() =
    hasPermission(Manifest.permission.BLUETOOTH_SCAN)
            && hasPermission(Manifest.permission.BLUETOOTH_CONNECT)
