/*
 * Reports whether an app package is installed by asking PackageManager for its info.
 */
package ru.ralvitor.controlpanel.utils

import android.content.Context
import android.content.pm.PackageManager

fun isPackageInstalled(context: Context, packageName: String): Boolean {
    // Any thrown exception, such as NameNotFoundException for an absent package, makes the result
    // false.
    return runCatching {
        context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
    }.isSuccess
}
