/*
 * Lists the process names this app's components run in, matched at startup.
 */
package ru.ralvitor.controlpanel.application

@Suppress("unused")
enum class ProcessName(val processName: String) {
    PANEL("ru.ralvitor:controlpanel"),
    RALVITOR_SERVICE("ru.ralvitor"),
    OPENVPN_PLUGIN("ru.ralvitor:openvpnplugin"),
    CRYPTOPRO_SERVICE("ru.ralvitor:cryptoproservice"),
}
