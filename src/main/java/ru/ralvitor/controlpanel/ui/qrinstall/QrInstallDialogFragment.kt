/*
 * Declares the ZXing barcode scanner app's package name as a shared top-level constant.
 */
package ru.ralvitor.controlpanel.ui.qrinstall

const val QR_APP_PACKAGE_NAME = "com.google.zxing.client.android"
