/*
 * Persists the subscription event list as JSON in the file se.json through FileStorage and Gson,
 * and reads it back. Reading never throws: a failed or null read is logged and yields an empty
 * list; otherwise it returns a new mutable copy of the stored events.
 */
package subscriptions.engine

import android.content.Context
import android.util.Log
import app.subscriptions.SubscriptionEvent
import com.google.gson.Gson
import util.FileStorage

object EventsStorage {
    fun readEvents(context: Context): List<SubscriptionEvent> {
        val result: MutableList<SubscriptionEvent> = ArrayList()

        var userEvents: List<SubscriptionEvent>? = null
        try {
            userEvents = FileStorage.read<List<SubscriptionEvent>>(
                context, "se.json", Gson(),
                EventsRetrieveType().type
            )
        } catch (t: Throwable) {
            Log.e("EventsStorage", "Error retrieving user actions", t)
        }

        // A null parse result is treated the same as a failed read.
        if (userEvents != null) {
            result.addAll(userEvents)
        }

        Log.d("EventsStorage", "retrieve: parsed: ${result.size}")
        return result
    }

    fun writeEvents(context: Context, events: List<SubscriptionEvent>) {
        var userEventsData: String? = null
        try {
            userEventsData = Gson().toJson(events, EventsStoreType().type)
        } catch (t: Throwable) {
            Log.e("EventsStorage", "Error storing user actions", t)
        }
        // If serialization failed nothing is written, so the existing file is left unchanged.
        if (userEventsData != null) {
            FileStorage.write(context, "se.json", userEventsData)
        }
        Log.d("EventsStorage", "store: end: userActions: ${events.size}")
    }
}
