package ru.ralvitor.shared.utility

import android.util.Log

/**
 * The app's logger. Messages are [LazyString]s, so a message below the logged level is never built.
 *
 * The level is the system's for the tag [LOG_TAG] (`adb shell setprop log.tag.Ralvitor VERBOSE`);
 * the caller's tag is put in front of each message.
 */
object Logger {
    const val LOG_TAG = "Ralvitor"

    @JvmStatic
    fun shallLog(priority: Int): Boolean = Log.isLoggable(LOG_TAG, priority)

    @JvmStatic
    fun v(tag: String?, message: LazyString) = log(Log.VERBOSE, tag, null, message)

    @JvmStatic
    fun v(tag: String?, throwable: Throwable?, message: LazyString) = log(Log.VERBOSE, tag, throwable, message)

    @JvmStatic
    fun d(tag: String?, message: LazyString) = log(Log.DEBUG, tag, null, message)

    @JvmStatic
    fun d(tag: String?, throwable: Throwable?, message: LazyString) = log(Log.DEBUG, tag, throwable, message)

    @JvmStatic
    fun i(tag: String?, message: LazyString) = log(Log.INFO, tag, null, message)

    @JvmStatic
    fun i(tag: String?, throwable: Throwable?, message: LazyString) = log(Log.INFO, tag, throwable, message)

    @JvmStatic
    fun w(tag: String?, message: LazyString) = log(Log.WARN, tag, null, message)

    @JvmStatic
    fun w(tag: String?, throwable: Throwable?, message: LazyString = LazyString { null }) =
        log(Log.WARN, tag, throwable, message)

    @JvmStatic
    fun e(tag: String?, message: LazyString) = log(Log.ERROR, tag, null, message)

    @JvmStatic
    fun e(tag: String?, throwable: Throwable?, message: LazyString) = log(Log.ERROR, tag, throwable, message)

    /** Logs with the class name of [T] as the tag. */
    inline fun <reified T> d(message: LazyString) = d(T::class.qualifiedName, message)

    inline fun <reified T> w(message: LazyString) = w(T::class.qualifiedName, message)

    inline fun <reified T> w(throwable: Throwable?, message: LazyString) = w(T::class.qualifiedName, throwable, message)

    private fun log(priority: Int, tag: String?, throwable: Throwable?, message: LazyString) {
        if (!shallLog(priority)) return
        val text = listOfNotNull(tag, message.get()).joinToString(": ")
        Log.println(priority, LOG_TAG, if (throwable == null) text else text + "\n" + Log.getStackTraceString(throwable))
    }
}
