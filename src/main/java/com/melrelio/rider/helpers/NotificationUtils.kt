/*
 * Builds one shared helper, on demand, from AppController's application context. It plays the
 * looping new-order alert and cancels notifications. playNotificationSound always stops the
 * current player first, and it stores the new player on AppController only once it is playing.
 * stopNotificationSound takes that player off AppController before it stops and releases it, so a
 * second call finds nothing to do.
 */
package com.melrelio.rider.helpers

import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.RingtoneManager
import com.melrelio.rider.app.AppController

/**
 * The new-order alert sound and the app's notifications. The sound player is kept on
 * AppController, so every screen stops the same one.
 */
class NotificationUtils private constructor(private val context: Context) {

    /** Plays the default notification sound in a loop until stopNotificationSound. */
    fun playNotificationSound() {
        // Releases any player still looping, so at most one alert plays at a time.
        stopNotificationSound()
        try {
            val player = MediaPlayer()
            player.setAudioAttributes(
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
            )
            player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            player.isLooping = true
            // prepare is synchronous. A failure from here or from setDataSource skips the store
            // below, so AppController keeps the null that stop left.
            player.prepare()
            player.start()
            AppController.instance?.mediaPlayer = player
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopNotificationSound() {
        val player = AppController.instance?.mediaPlayer ?: return
        // Cleared first, so a repeated or concurrent-looking call returns at the line above and
        // never releases the same player twice.
        AppController.instance?.mediaPlayer = null
        try {
            // stop is called only on a player that is playing. An IllegalStateException is
            // printed, and release still runs.
            if (player.isPlaying) player.stop()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        player.release()
    }

    fun cancelNotification(id: Int) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(id)
    }

    companion object {
        private var utils: NotificationUtils? = null

        /** Null until AppController has started. */
        val instance: NotificationUtils?
            get() {
                // While AppController has no instance, this stays null and is tried again on the
                // next access. The application context keeps the cached helper free of any
                // activity.
                if (utils == null) utils = AppController.instance?.let { NotificationUtils(it.applicationContext) }
                return utils
            }

        fun clearNotifications(context: Context) {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        }
    }
}
