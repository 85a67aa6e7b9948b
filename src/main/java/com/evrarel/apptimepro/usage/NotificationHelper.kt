/*
 * Builds and posts the app's ongoing status notification. buildNotification gets a builder from
 * createBuilder, which on Android O and later first registers a silent channel without vibration.
 * It then fills in the texts, the icons and a tap action that broadcasts back into this app.
 * showNotification sets the no-clear and foreground-service flags and posts the result under the
 * fixed NOTIFICATION_ID, so each call replaces the notification already shown.
 */
package com.evrarel.apptimepro.usage

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat

import com.evrarel.apptimepro.R

object NotificationHelper {

    /**
     * One fixed id, so repeated posts update the same notification instead of stacking new ones.
     */
    const val NOTIFICATION_ID = 1123102

    /**
     * Any exception while building or posting is swallowed, so the caller cannot tell whether the
     * notification appeared.
     */
    fun showNotification(context: Context) {
        try {
            var notification = buildNotification(context)
            // Plain assignment replaces every flag that build() and buildNotification set,
            // including ongoing and auto-cancel, so the posted notification carries only these
            // two.
            notification.flags =
                    Notification.FLAG_NO_CLEAR or Notification.FLAG_FOREGROUND_SERVICE
            val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(NOTIFICATION_ID, notification)
        } catch (ignore: Exception) {
        }
    }

    private fun createBuilder(context: Context): NotificationCompat.Builder {
        val builder: NotificationCompat.Builder
        // Channels exist only from Android O; on older versions the builder is created without a
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            val name = "AppTime_Foreground"
            val description = ""
            val importance: Int = NotificationManager.IMPORTANCE_DEFAULT
            val notificationManager: NotificationManager? =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val mChannel = NotificationChannel(name, name, importance)
            mChannel.description = description
            // With vibration off and a null sound, the channel's alerts are silent.
            mChannel.enableVibration(false)
            mChannel.setSound(null, null)
            notificationManager?.createNotificationChannel(mChannel)
            builder = NotificationCompat.Builder(context, name)
        } else {
            builder = NotificationCompat.Builder(context)
        }
        return builder
    }

    fun buildNotification(ctx: Context): Notification {
        val ctitle = ctx.getString(R.string.notification_title)
        val text = ctx.getString(R.string.notification_desc)
        // Broadcast to this app only, carrying only an action; tapping the notification sends it.
        val intent = Intent()
        intent.action = "com.evrarel.apptimepro.ACTION_NOTIFICATION_CLICK_TO_MAIN"
        intent.setPackage(ctx.packageName)
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated builds reuse one PendingIntent;
        // it is immutable, so no other app can fill it in.
        val immutable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        val resultPendingIntent =
                PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or immutable)
        val builder = createBuilder(ctx)
        // Not auto-cancelled and ongoing, so neither a tap nor a swipe removes it.
        builder.setAutoCancel(false)
        builder.setOngoing(true)
        builder.setSmallIcon(R.drawable.notification_icon_white)
        builder.setLargeIcon(BitmapFactory.decodeResource(ctx.resources, R.mipmap.ic_launcher))
        builder.setTicker("")
        builder.setContentTitle(ctitle)
        builder.setContentText(text)
        builder.setContentIntent(resultPendingIntent)
        builder.setWhen(System.currentTimeMillis())
        builder.setShowWhen(true)
        // 2 equals NotificationCompat.PRIORITY_MAX; it applies only below Android O, where channel
        // importance does not take over.
        builder.setPriority(2)
        val notification = builder.build()
        // The auto-cancel flag is added to the built object after setAutoCancel(false); it
        // survives for direct callers of buildNotification but not through showNotification.
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        return notification
    }
}
