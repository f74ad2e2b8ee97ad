/*
 * Keeps the in-memory history of subscription events, loads it from EventsStorage on a background
 * thread and answers counting and recency queries over it. Until load has completed on the main
 * executor, addEvent buffers new events in pendingEvents. On completion the stored events replace
 * the list, the buffered events are appended after them and persisted, and onLoaded runs. Each
 * persist writes a snapshot of the whole list on a background thread, dropping events older than
 * 180 days from the file only. Queries read events in list order and skip events stamped in the
 * future.
 */
package subscriptions.engine

import android.content.Context
import android.util.Log
import app.subscriptions.ActionCategory
import app.subscriptions.Event
import app.subscriptions.SubscriptionEvent
import util.ThreadPools
import util.TimeUtils

class UserActionsHistory {
    companion object {
        private const val TAG: String = "UserActionsHistory"
    }

    /**
     * loading is true from load until onEventsLoaded runs. loaded stays false until the first load
     * finishes, so if load is never called every event waits in pendingEvents.
     */
    private var loading: Boolean = false
    private var loaded: Boolean = false
    private var pendingEvents = ArrayList<SubscriptionEvent>()
    private var events = ArrayList<SubscriptionEvent>()

    @Synchronized
    fun addEvent(context: Context, event: SubscriptionEvent) {
        // Appends and persists immediately only after loading has finished; otherwise the event is
        // held for flushPendingEvents.
        if (!loading && loaded) {
            Log.d(TAG, "Subscriptions engine add action: ${event.actionName()}")
            events.add(event)
            persistEvents(context)
        } else {
            Log.d(TAG, "Subscriptions engine addEvent to temp")
            pendingEvents.add(event)
        }
    }

    fun countEvents(searchEvents: List<SubscriptionEvent>, inPastDays: Int): Int {

        val start = TimeUtils.daysAgoInMillis(inPastDays)
        val end = System.currentTimeMillis()

        var count = 0
        for (event in this.events) {
            for (searchEvent in searchEvents) {
                // The window runs from inPastDays ago to now, inclusive at both ends, and each
                // matching search entry counts separately: searching [A, A] over one stored A
                // returns 2.
                if ((start <= event.timestamp() && event.timestamp() <= end) && event.actionName() == searchEvent.actionName()) {
                    count++
                }
            }
        }
        return count
    }

    fun countEvent(event: SubscriptionEvent, inPastDays: Int): Int {
        // convert the event to a list
        return countEvents(listOf(event), inPastDays)
    }

    fun countCategory(eventCategory: ActionCategory, inPastDays: Int): Int {
        return countCategories(listOf(eventCategory), inPastDays)
    }

    fun countCategories(eventsCategories: List<ActionCategory>, inPastDays: Int): Int {

        val start = TimeUtils.daysAgoInMillis(inPastDays)
        val end = System.currentTimeMillis()

        var count = 0
        for (event in this.events) {
            for (searchEventCategory in eventsCategories) {
                // Uses the same window and per-entry counting as countEvents, matching by category
                // instead of action name.
                if ((start <= event.timestamp() && event.timestamp() <= end) && event.category() == searchEventCategory) {
                    count++
                }
            }
        }
        return count
    }

    // Returns null if there is no matching event for the searched categories
    fun getDaysSinceLastOccurrence(
        event: SubscriptionEvent, categories: List<ActionCategory>
    ): Int? {
        // Newest first, limited to the given categories and to timestamps not in the future, so an
        // event whose category is not listed can never match.
        val list: List<SubscriptionEvent> = this.events.filter { e ->
            categories.contains(e.category()) && (e.timestamp() <= System.currentTimeMillis())
        }.reversed()
        // find the first matching event that is not followed by another occurrence of it
        var index = 0
        // Stops at a match whose older neighbour differs or is absent, so within the newest run of
        // consecutive matches the oldest one is chosen: the newest-first list [X, X, Y, X] stops
        // at index 1.
        for (v in list) {
            if (v.actionName() == event.actionName()) {
                if (index + 1 == list.size) {
                    // last in the list
                    break
                } else if (list[index + 1].actionName() != event.actionName()) {
                    // next event is a different one
                    break
                }
            }
            index++
        }
        // The loop ran past the end without finding a match.
        if (index >= list.size) {
            return null
        }
        val foundEvent = list[index]
        val millisFromSearchEvent = System.currentTimeMillis() - foundEvent.timestamp()
        return TimeUtils.millisToDays(millisFromSearchEvent)
    }

    /**
     * The latest event is the last one appended, not the one with the highest timestamp; returns
     * null when nothing matches.
     */
    fun getLatestEvent(eventsCategories: List<ActionCategory>): SubscriptionEvent? {
        return events.filter { e ->
            eventsCategories.contains(e.category()) && (e.timestamp() <= System.currentTimeMillis())
        }.lastOrNull()
    }

    fun load(context: Context, onLoaded: (() -> Unit)?) {
        // Set before the background read so that events added in the meantime are buffered.
        loading = true
        ThreadPools.backgroundExecutor().execute {
            loadEventsAsync(
                context,
                this,
                onLoaded
            )
        }
    }

    fun getActionPairs(inPastDays: Int): List<ActionPairDetector> {
        val start = TimeUtils.daysAgoInMillis(inPastDays)
        val end = System.currentTimeMillis()
        val actionPairs: MutableList<ActionPairDetector> = ArrayList<ActionPairDetector>()
        var actionPairDetector = ActionPairDetector()

        for (event in events) {
            if ((start <= event.timestamp() && event.timestamp() <= end)) {
                // Walks events in list order. A start event replaces any earlier unpaired start,
                // and an end is checked against the latest start. When the gap is not long the
                // detector keeps both, so a later end can still complete it: a start at 0 with an
                // end at 1000 is not kept, but a further end at 5000 yields a pair.
                if (event.actionName() == Event.startEvent().actionName()) {
                    actionPairDetector.setStartEvent(event)
                } else if (event.actionName() == Event.endEvent().actionName()) {
                    actionPairDetector.setEndEvent(event)
                    if (actionPairDetector.isLongGap()) {
                        actionPairs.add(actionPairDetector)
                        actionPairDetector = ActionPairDetector()
                    }
                }
            }
        }
        return actionPairs
    }

    fun persistEvents(context: Context) {
        // Copied so the background write does not see later changes to events; trimming applies
        // only to the written copy, and the in-memory list keeps old events.
        val actionsList = events.toList()
        ThreadPools.backgroundExecutor().execute {
            trimOldEvents(
                actionsList, context
            )
        }
    }

    fun flushPendingEvents(context: Context) {
        if (pendingEvents.isNotEmpty()) {
            // Buffered events go after the loaded ones and are persisted before the buffer is
            // cleared.
            events.addAll(this.pendingEvents)
            persistEvents(context)
            pendingEvents.clear()
        }
    }

    private fun trimOldEvents(actionsList: List<SubscriptionEvent>, context: Context) {
        // Cutoff timestamp 180 days back; only events strictly newer than it are written.
        val maxAgeMillis = TimeUtils.daysAgoInMillis(180)
        val trimmedList = ArrayList<SubscriptionEvent>()
        for (action in actionsList) {
            if (action.timestamp() > maxAgeMillis) {
                trimmedList.add(action)
            }
        }
        EventsStorage.writeEvents(context, trimmedList)
    }

    private fun loadEventsAsync(
        context: Context, actionsHistory: UserActionsHistory, onLoaded: (() -> Unit)?
    ) {
        val actions: List<SubscriptionEvent> = EventsStorage.readEvents(context)
        // Hands back to the main executor, so the list and flags are changed there rather than on
        // the background thread.
        ThreadPools.mainExecutor().execute {
            onEventsLoaded(
                actionsHistory, actions, context, onLoaded
            )
        }
    }

    private fun onEventsLoaded(
        actionsHistory: UserActionsHistory,
        retrievedEvents: List<SubscriptionEvent>,
        context: Context,
        onLoaded: (() -> Unit)?
    ) {
        actionsHistory.events.clear()
        actionsHistory.events.addAll(retrievedEvents)
        // The flags flip before flushing, so from here on addEvent appends directly; onLoaded runs
        // last and sees the merged list.
        actionsHistory.loading = false
        actionsHistory.loaded = true
        actionsHistory.flushPendingEvents(context)
        if (onLoaded != null) {
            onLoaded()
        }
    }
}
