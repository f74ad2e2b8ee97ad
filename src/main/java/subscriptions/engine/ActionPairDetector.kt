/*
 * Holds one candidate pair of start and end events and reports whether the end came more than 2000
 * ms after the start; the answer is false when either event is missing or the end is not later.
 */
package subscriptions.engine

import app.subscriptions.SubscriptionEvent

class ActionPairDetector {

    private var startEvent: SubscriptionEvent? = null
    private var endEvent: SubscriptionEvent? = null

    fun isLongGap(): Boolean {
        val startTime: Long = startEvent?.timestamp() ?: return false
        val endTime: Long = endEvent?.timestamp() ?: return false
        if (startTime >= endTime) {
            return false
        }
        val diff = endTime - startTime
        // Strictly greater: a start at 1000 and an end at 3000 is not a long gap, while an end at
        // 3001 is.
        return diff > 2000
    }

    fun setStartEvent(e: SubscriptionEvent?) {
        startEvent = e
    }

    fun setEndEvent(e: SubscriptionEvent?) {
        endEvent = e
    }
}
