package ru.ralvitor.shared.utility

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Parcelable
import androidx.core.content.IntentCompat

/** The typed parcelable extra [name], or null if it is missing or of another class. */
fun <T : Parcelable> Intent.getParcelableExtraCompat(name: String, clazz: Class<T>): T? =
    IntentCompat.getParcelableExtra(this, name, clazz)

/** The same as [Intent.getParcelableExtraCompat], called with the intent as first argument. */
@JvmName("getParcelableExtraCompatOf")
fun <T : Parcelable> getParcelableExtraCompat(intent: Intent, name: String, clazz: Class<T>): T? =
    intent.getParcelableExtraCompat(name, clazz)

/** [PackageManager.getPackageInfo] with int flags on every API level. */
fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int): PackageInfo =
    if (isAndroidAtLeast(33)) {
        getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
    } else {
        @Suppress("DEPRECATION")
        getPackageInfo(packageName, flags)
    }

/** [PackageManager.resolveActivity] with int flags on every API level. */
fun PackageManager.resolveActivityCompat(intent: Intent, flags: Int): ResolveInfo? =
    if (isAndroidAtLeast(33)) {
        resolveActivity(intent, PackageManager.ResolveInfoFlags.of(flags.toLong()))
    } else {
        @Suppress("DEPRECATION")
        resolveActivity(intent, flags)
    }
