/*
 * Builds lists of vendor-specific settings screens related to battery optimization and keeps only
 * those an installed activity can open. One entry point checks a fixed component list; the other
 * checks a wider list that starts with a per-app screen carrying this app's package name and
 * label. Both pass through filterApiAvailable, which asks the package manager for a
 * default-launchable handler. A separate helper builds the explanatory message and turns the link
 * text that replaces the %s placeholder into a link.
 */
package ru.ralvitor.controlpanel.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.URLSpan
import androidx.annotation.StringRes
import ru.ralvitor.R
import ru.ralvitor.shared.utility.resolveActivityCompat

/**
 * Filtering keeps list order, so callers receive the surviving intents in this order; one entry is
 * action-only and the rest name explicit components.
 */
private val COMMON_STATIC_VENDOR_INTENTS = listOf(
    // Unique Xiaomi intent
    Intent("miui.intent.action.POWER_HIDE_MODE_APP_LIST"),
    intent("com.miui.securitycenter", "com.miui.powercenter.PowerSettings"),
    intent("com.miui.powerkeeper", "com.miui.powerkeeper.ui.PowerHideModeActivity"),
    intent("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
    intent(
        "com.coloros.oppoguardelf",
        "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"
    ),
    intent(
        "com.coloros.oppoguardelf",
        "com.coloros.powermanager.fuelgaue.PowerSaverModeActivity"
    ),
    intent(
        "com.coloros.oppoguardelf",
        "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"
    ),
    intent(
        "com.coloros.safecenter",
        "com.coloros.safecenter.permission.startup.StartupAppListActivity"
    ),
    intent(
        "com.coloros.safecenter",
        "com.coloros.safecenter.startupapp.StartupAppListActivity"
    ),
    intent("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
    intent(
        "com.iqoo.secure",
        "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"
    ),
    intent(
        "com.iqoo.secure",
        "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"
    ),
    intent(
        "com.vivo.permissionmanager",
        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
    ),
    intent(
        "com.samsung.android.sm",
        "com.samsung.android.sm.ui.battery.BatteryActivity"
    ),
    intent(
        "com.samsung.android.lool",
        "com.samsung.android.sm.ui.battery.BatteryActivity"
    ),
    intent(
        "com.htc.pitroad",
        "com.htc.pitroad.landingpage.activity.LandingPageActivity"
    ),
    intent("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"),
    intent("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"),
    intent(
        "com.asus.mobilemanager",
        "com.asus.mobilemanager.autostart.AutoStartActivity"
    ),
    intent(
        "com.transsion.phonemanager",
        "com.itel.autobootmanager.activity.AutoBootMgrActivity"
    )
)

/**
 * Builds an explicit intent with no action that targets exactly one activity by package and class
 * name.
 */
private fun intent(pkg: String, cls: String) = Intent().setComponent(ComponentName(pkg, cls))

/**
 * Returns the intents from this fixed list that resolve on the device, or an empty list when none
 * do.
 */
internal fun Context.filterCustomSupportedVendorIntents(): List<Intent> = listOf(
    // Huawei intent
    intent(
        "com.huawei.systemmanager",
        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
    ),
    intent(
        "com.huawei.systemmanager",
        "com.huawei.systemmanager.optimize.process.ProtectActivity"
    ),
    intent(
        "com.huawei.systemmanager",
        "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"
    ),
    intent(
        "com.hihonor.systemmanager",
        "com.hihonor.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
    ),
    intent(
        "com.hihonor.systemmanager",
        "com.hihonor.systemmanager.optimize.process.ProtectActivity"
    ),
    intent(
        "com.hihonor.systemmanager",
        "com.hihonor.systemmanager.appcontrol.activity.StartupAppControlActivity"
    )
).filterApiAvailable(this)

internal fun Context.filterCommonSupportedVendorIntents(): List<Intent> =
    getVendorIntents().filterApiAvailable(this)

/**
 * Rebuilt on each call because the first entry needs this Context's package name and app label as
 * extras; the static intents follow it.
 */
private fun Context.getVendorIntents(): List<Intent> = ArrayList<Intent>().apply {
    add(
        intent(
            "com.miui.powerkeeper",
            "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"
        )
            .putExtra("package_name", packageName)
            .putExtra("package_label", getText(R.string.app_name))
    )

    addAll(COMMON_STATIC_VENDOR_INTENTS)
}

/**
 * Keeps only intents for which resolveActivityCompat with MATCH_DEFAULT_ONLY returns non-null.
 */
private fun List<Intent>.filterApiAvailable(context: Context): List<Intent> = filter {
    context.packageManager.resolveActivityCompat(
        it,
        PackageManager.MATCH_DEFAULT_ONLY
    ) != null
}

/**
 * Example: text "Open %s now" and urlText "settings" give index 5 and end 5 + 8 = 13, so the
 * result reads "Open settings now" and characters 5 to 13 link to the url string.
 */
internal fun Context.getBatteryOptimizationMessage(
    @StringRes text: Int,
    @StringRes urlText: Int,
    @StringRes url: Int
): SpannedString {
    val index = getText(text).indexOf("%s")
    val end = index + getString(urlText).length
    val ss = SpannableStringBuilder().run {
        append(getText(text))
        // Replaces exactly the two characters of %s, so the link text fills the range from index
        // to end.
        replace(index, index + 2, getText(urlText))
        setSpan(URLSpan(getString(url)), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        SpannedString(this)
    }
    return ss
}
