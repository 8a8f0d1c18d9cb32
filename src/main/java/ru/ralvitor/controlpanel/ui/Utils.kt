/*
 * Shared UI helpers that turn thrown errors into localized messages, report the progress and
 * outcome of suspending work through LiveData, and format values for display. Error text goes from
 * getThrowableMessageRes through asReadableText to the snackbar, toast and failed-PIN helpers, and
 * each falls back to a generic message when a throwable has no mapping. The two call strategies
 * set progress to true before the work and back to false afterwards. They assign LiveData values
 * directly, so they must run on the main thread. Other helpers wrap platform services such as the
 * clipboard, the keyboard, custom tabs, navigation and state-machine events.
 */
package ru.ralvitor.controlpanel.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.getSystemService
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import com.google.android.material.snackbar.Snackbar
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.nsk.kstatemachine.Event
import ru.nsk.kstatemachine.StateMachine
import ru.nsk.kstatemachine.processEvent
import ru.ralvitor.R
import ru.ralvitor.controlpanel.application.ChangePinForbiddenException
import ru.ralvitor.controlpanel.containers.Algorithm
import ru.ralvitor.controlpanel.containers.EcdsaAlgorithm
import ru.ralvitor.controlpanel.containers.GostAlgorithm2001
import ru.ralvitor.controlpanel.containers.GostAlgorithm2012_256
import ru.ralvitor.controlpanel.containers.GostAlgorithm2012_512
import ru.ralvitor.controlpanel.containers.RsaAlgorithm
import ru.ralvitor.controlpanel.pkcs11.Pkcs11CallScope
import ru.ralvitor.pkcs11wrapper.constant.IPkcs11ReturnValue
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11ReturnValue
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Exception
import ru.ralvitor.shared.utility.postToMainThread
import ru.ralvitor.shared.utility.singleliveevent.MutableSingleLiveEvent

internal const val HELP_ROOT_URL =
    "https://docs.google.com/gview?embedded=true&url=" +
    "https://docs.vendor.example/download/manual/manual_android.pdf"

internal const val PRIVACY_POLICY_URL =
    "https://www.vendor.example/company/policy/android.html"

/**
 * Label attached to every clipboard entry made by copyToClipboard.
 */
private const val CLIP_DATA_LABEL = "VENDOR_CLIP_DATA"

/**
 * PKCS#11 return codes that have their own user message. Any code not listed here gives null, and
 * callers then show the generic error. An invalid session handle and a missing token both map to
 * the same lost-connection text.
 */
private val pkcs11ErrorMessages: Map<IPkcs11ReturnValue, Int> = mapOf(
    Pkcs11ReturnValue.CKR_PIN_INCORRECT to R.string.pin_incorrect,
    Pkcs11ReturnValue.CKR_PIN_LOCKED to R.string.pin_blocked,
    Pkcs11ReturnValue.CKR_PIN_LEN_RANGE to R.string.pin_len_incorrect,
    Pkcs11ReturnValue.CKR_SESSION_HANDLE_INVALID to R.string.connection_lost,
    Pkcs11ReturnValue.CKR_TOKEN_NOT_PRESENT to R.string.connection_lost
)

/**
 * Matches the throwable's type in order. A Pkcs11Exception with an unmapped code, or any unlisted
 * type, gives null. Kotlin's coroutine CancellationException is this same JVM class, so a
 * cancelled coroutine also maps to the cancelled-action text.
 */
@StringRes
private fun getThrowableMessageRes(throwable: Throwable): Int? {
    return when (throwable) {
        is Pkcs11Exception -> pkcs11ErrorMessages[throwable.code]
        is ChangePinForbiddenException -> R.string.only_admin_can_change_pin
        is CancellationException -> R.string.action_canceled
        else -> null
    }
}

/**
 * Returns null when no mapping exists, so each caller can choose its own fallback text.
 */
internal fun Throwable.asReadableText(context: Context): String? {
    return getThrowableMessageRes(this)?.let { context.getString(it) }
}

/**
 * Logs the message with the package name as the log tag before showing it.
 */
internal fun showErrorSnackbar(view: View, errorMessage: String) {
    Log.e(view.context.packageName, errorMessage)
    showSnackbar(view, errorMessage)
}

/**
 * Prints the stack trace and then shows the mapped text, or the generic message for unmapped
 * errors.
 */
internal fun showErrorSnackbar(context: Context, view: View, exception: Throwable) {
    exception.printStackTrace()
    val errorMessage = exception.asReadableText(context)
        ?: context.getString(R.string.something_went_wrong)
    showErrorSnackbar(view, errorMessage)
}

internal fun showErrorToast(context: Context, errorMessage: String) {
    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
}

/**
 * Uses the same mapping and fallback as the snackbar variant, but shows a long toast and writes no
 * log entry.
 */
internal fun showErrorToast(context: Context, exception: Throwable) {
    showErrorToast(context, exception.asReadableText(context) ?: context.getString(R.string.something_went_wrong))
}

/**
 * Offers the app's details page in Settings, where a location permission denied for good can be
 * granted.
 */
internal fun Activity.showLocationPermissionSnackbar(view: View) {
    // The "package:" URI opens the details page for this app specifically.
    makeSnackbar(view, getString(R.string.grant_location_in_settings))
        .setAction(R.string.settings) {
            startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }.show()
}

/**
 * The frame animation of [id], set to repeat until stopped; null if [id] is no frame animation.
 */
internal fun createInfiniteAnimation(fragment: Fragment, @DrawableRes id: Int): AnimationDrawable? =
    (ContextCompat.getDrawable(fragment.requireContext(), id) as? AnimationDrawable)
        ?.apply { isOneShot = false }

internal fun showSnackbar(view: View, message: String) {
    makeSnackbar(view, message).show()
}

/**
 * Returns the snackbar without showing it, so callers can attach an action first. It always has a
 * long duration and a black background.
 */
internal fun makeSnackbar(view: View, message: String): Snackbar {
    return Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        .setBackgroundTint(ContextCompat.getColor(view.context, android.R.color.black))
}

/**
 * Clears progress before publishing either outcome, so observers see loading end before the result
 * arrives. Catching Exception also captures coroutine cancellation into data as a failure instead
 * of rethrowing it.
 */
internal suspend fun <T> pkcs11CallStrategy(
    progress: MutableLiveData<Boolean>,
    data: MutableLiveData<Result<T>>,
    block: suspend () -> T
) {
    try {
        progress.value = true
        val blockLiveData = Pkcs11CallScope.withPkcs11CallContext { block() }
        progress.value = false
        data.value = Result.success(blockLiveData)
    } catch (exception: Exception) {
        progress.value = false
        data.value = Result.failure(exception)
    }
}

/**
 * Runs [block] on the IO dispatcher with [progress] set meanwhile; call it on the main thread.
 */
internal suspend fun <T> ioCallStrategy(
    progress: MutableLiveData<Boolean>,
    block: suspend () -> T
): Result<T> {
    progress.value = true
    return try {
        // The block runs on the IO dispatcher, and its value or failure comes back on the caller's
        // dispatcher.
        Result.success(withContext(Dispatchers.IO) { block() })
    } catch (exception: Exception) {
        Result.failure(exception)
    } finally {
        // Runs on success, on a caught failure and on anything rethrown, so the progress flag is
        // always reset.
        progress.value = false
    }
}

/**
 * Turns null into the localized "not set" text.
 */
internal fun String?.orDefaultNotSet(context: Context): String {
    return orDefault(context.getString(R.string.not_set))
}

internal fun String?.orDefault(default: String): String {
    return this ?: default
}

/**
 * The when has no else branch, so a new Algorithm subtype needs a branch here. For example, an
 * RsaAlgorithm with modulusBits 2048 gives the RSA label followed by " 2048", and null bits gives
 * the label alone.
 */
internal fun Algorithm?.asText(context: Context): String? {
    return when (this) {
        is RsaAlgorithm ->
            modulusBits?.let { "${context.getString(R.string.rsa)} $it" }
                ?: context.getString(R.string.rsa)
        is EcdsaAlgorithm ->
            curveName?.let { "${context.getString(R.string.ecdsa)} $it" }
                ?: context.getString(R.string.ecdsa)
        is GostAlgorithm2001 ->
            context.getString(R.string.gost_r_3410_2001)
        is GostAlgorithm2012_256 ->
            context.getString(R.string.gost_r_3410_2012_256)
        is GostAlgorithm2012_512 ->
            context.getString(R.string.gost_r_3410_2012_512)
        null -> null
    }
}

internal fun Context.launchCustomTabsUrl(url: Uri) {
    CustomTabsIntent.Builder().build()
        .launchUrl(this, url)
}

internal fun Activity.hideKeyboard() {
    // Does nothing when the input method service cannot be obtained.
    getSystemService<InputMethodManager>()
        ?.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
}

internal fun Context.copyToClipboard(text: CharSequence) {
    // The !! throws if the clipboard service cannot be obtained.
    getSystemService<ClipboardManager>()!!
        .setPrimaryClip(ClipData.newPlainText(CLIP_DATA_LABEL, text))
}

/**
 * Callers do not call processEvent directly; the event is handed to postToMainThread.
 */
internal fun StateMachine.postEvent(event: Event) {
    postToMainThread {
        processEvent(event)
    }
}

/**
 * Builds the message for a failed PIN attempt. An incorrect PIN with a counter of 3 gives the
 * incorrect-PIN text, a period, a newline and the retries-left text formatted with 3. A counter of
 * 0 gives the blocked text instead.
 */
internal fun makeFailedPinObserver(
    context: Context,
    errorMessage: MutableSingleLiveEvent<String>,
    retryCountLeftAtomic: AtomicLong
) = Observer<Throwable> {
    if (getThrowableMessageRes(it) == R.string.pin_incorrect) {
        // Reads the counter once, so the check and the message use the same value even if another
        // thread changes it.
        val retryCountLeftCopy = retryCountLeftAtomic.get()
        errorMessage.value = if (retryCountLeftCopy > 0) {
            "${it.asReadableText(context)}.\n" + context.getString(
                R.string.retries_left, retryCountLeftCopy
            )
        } else {
            context.getString(R.string.pin_blocked)
        }
    } else {
        errorMessage.value = it.asReadableText(context)
            ?: context.getString(R.string.something_went_wrong)
    }
}

/**
 * Navigates with the given directions only if the current destination has
 * the matching action, so an unknown action is silently ignored.
 */
internal fun NavController.navigateNonNull(directions: NavDirections) {
    // A null current destination counts as a missing action, so no navigation happens.
    if (currentDestination?.run { getAction(directions.actionId)?.destinationId } != null) {
        navigate(directions)
    }
}

/**
 * Compares against two exact, case-sensitive manufacturer strings.
 */
internal fun hasCustomBatterySettings() =
    Build.MANUFACTURER == "HUAWEI" || Build.MANUFACTURER == "HONOR"
