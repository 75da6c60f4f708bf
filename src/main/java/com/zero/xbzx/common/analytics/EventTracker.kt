/*
 * Records each reported event name in memory and logs it. Both reporting and reading are
 * synchronized, so reports from any thread keep one order and events returns a snapshot copy.
 */
package com.zero.xbzx.common.analytics

import com.zero.xbzx.common.log.Logger

/** Usage events (a login route taken, a button pressed), kept on the device in the order reported. */
object EventTracker {
    @JvmStatic
    val instance: EventTracker
        get() = this

    private val reported = mutableListOf<String>()

    /** The events reported since the app started, oldest first. */
    val events: List<String>
        @Synchronized get() = reported.toList()

    @JvmStatic
    fun onEvent(name: String) = reportEvent(name)

    @Synchronized
    fun reportEvent(name: String) {
        reported.add(name)
        Logger.log("EventTracker", name)
    }
}
