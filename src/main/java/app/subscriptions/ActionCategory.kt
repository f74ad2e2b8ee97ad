/*
 * Groups the subscription engine's events; Event assigns one to every event it creates.
 */
package app.subscriptions

enum class ActionCategory {
    /** Something the user did in the app (a timer, a custom mix). */
    USER_ACTION,
    /** The start or the end of an app session. */
    SESSION,
    SAW_UPGRADE_STANDARD,
    SAW_UPGRADE_DISCOUNT,
    UPGRADE
}
