package ru.ralvitor.controlpanel.application

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import ru.ralvitor.shared.utility.isAndroidAtLeast

@SuppressLint("PrivateApi", "DiscouragedPrivateApi")
internal fun getCurrentProcessName(): String {
    @Suppress("NewApi")
    return if (isAndroidAtLeast(Build.VERSION_CODES.P)) {
        // Function Application.getProcessName() does not exist on SDK < 28
        Application.getProcessName()
    } else {
        // Before P the hidden ActivityThread.currentProcessName() is called by reflection; a null
        // result makes the cast throw.
        Class.forName("android.app.ActivityThread")
            .getDeclaredMethod("currentProcessName")
            // static method does not require instance
            .invoke(null) as String
    }
}
