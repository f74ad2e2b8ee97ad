/*
 * parse turns the raw message into a Payload, buildFallbackIntent finds an outside app that can
 * open a link, and show posts the notification with an optional tap intent. Each shown
 * notification takes the next id from a counter in this object. That id is also its PendingIntent
 * request code.
 */
package dc

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import app.ads.getPendingIntentFlags
import net.syvovel.sleepsounds.R
import org.json.JSONException
import org.json.JSONObject

/**
 * Turns an Ivory push message ({"title", "body", "deep_link"}) into a notification on its own
 * channel.
 */
object NotificationHelper {
    /**
     * Every push uses this one channel, whose user-visible name comes from push_channel_name.
     */
    private const val CHANNEL_ID = "channel_messages"
    /** From 2: id 1 is the playback notification's (NotificationController). */
    private var nextId = 2

    class Payload(val title: String, val body: String, val deepLink: String?)

    /** Null when the message is not a JSON object with a title or a body. */
    fun parse(json: String): Payload? {
        return try {
            val message = JSONObject(json)
            val title = message.optString("title")
            val body = message.optString("body")
            // Either field alone is enough: {"body":"Hi"} gives a Payload with an empty title. A
            // missing deep_link becomes null.
            if (title.isEmpty() && body.isEmpty()) null
            else Payload(title, body, message.optString("deep_link").ifEmpty { null })
        } catch (e: JSONException) {
            // Text that isn't a JSON object ends up here, as does any other JSONException from the
            // constructor.
            null
        }
    }

    /** A link the app does not handle itself opens in the app that does; null when none does. */
    fun buildFallbackIntent(context: Context, deepLink: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))
        // resolveActivity returns null when no installed activity handles ACTION_VIEW for the URI.
        // The caller then gets null instead of an intent that couldn't start.
        return if (intent.resolveActivity(context.packageManager) != null) intent else null
    }

    /** Tapping the notification starts the intent, when there is one. */
    fun show(context: Context, payload: Payload, smallIcon: Int, color: Int, intent: Intent?) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O. Creating a channel that already exists changes
        // nothing, so this can run on every show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // Ids count up in memory from 2 and restart with each process, so notifications shown
        // within one process never replace each other.
        val id = nextId++
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(smallIcon)
            .setColor(color)
            .setContentTitle(payload.title)
            .setContentText(payload.body)
            .setAutoCancel(true)
        if (intent != null) {
            // NEW_TASK lets the activity start from a notification, outside any task. CLEAR_TOP
            // reuses an existing instance by clearing the activities above it. The flags are added
            // to the caller's own Intent object.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Using the notification id as the request code keeps each PendingIntent distinct, so
            // FLAG_UPDATE_CURRENT never overwrites an earlier notification's intent.
            builder.setContentIntent(
                PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or getPendingIntentFlags())
            )
        }
        manager.notify(id, builder.build())
    }
}
