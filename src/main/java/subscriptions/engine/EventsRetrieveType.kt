/*
 * Captures the generic type List<SubscriptionEvent> so Gson can read stored events.
 */
package subscriptions.engine

import app.subscriptions.SubscriptionEvent
import com.google.gson.reflect.TypeToken

class EventsRetrieveType : TypeToken<List<SubscriptionEvent>>()
