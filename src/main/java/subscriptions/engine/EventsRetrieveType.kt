package subscriptions.engine

import app.subscriptions.SubscriptionEvent
import reflection.TypeReference

/**
 * Captures the full List<SubscriptionEvent> type, which Gson needs for reading.
 */
class EventsRetrieveType : TypeReference<List<SubscriptionEvent>>()
