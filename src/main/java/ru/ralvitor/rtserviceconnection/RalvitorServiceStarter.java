package ru.ralvitor.rtserviceconnection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts RalvitorService of the ru.ralvitor package from any app.
 */
final class RalvitorServiceStarter {
    private static final ComponentName RALVITOR_SERVICE =
            new ComponentName("ru.ralvitor", "ru.ralvitor.RalvitorService");

    private RalvitorServiceStarter() {
    }

    /**
     * From Android 8 a background app may start the service only as a foreground service, which
     * then shows its notification.
     */
    static void startService(Context context) {
        final Intent intent = new Intent().setComponent(RALVITOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
