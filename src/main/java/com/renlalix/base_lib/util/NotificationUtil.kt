/*
 * Checks whether this app's notifications are allowed and opens the system page where the user can
 * change that.
 */
package com.renlalix.base_lib.util

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.support.v4.app.NotificationManagerCompat

object NotificationUtil {
    fun isOpenNotification(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** Opens the system page of this app's notification settings. */
    fun setNotification(context: Context) {
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the page.
        context.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
