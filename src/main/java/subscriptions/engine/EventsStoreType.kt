package subscriptions.engine

import app.subscriptions.SubscriptionEvent
import com.google.gson.reflect.TypeToken as TypeReference

/**
 * Captures the full List<SubscriptionEvent> type, which Gson needs for writing.
 */
class EventsStoreType : TypeReference<List<SubscriptionEvent>>()
