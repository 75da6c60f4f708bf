/*
 * Both lists default to null, so a reply lacking them leaves null, not empty lists.
 */
package com.zero.xbzx.api.studygroup.bean

/**
 * The timing-room settings the server offers: the study labels and the durations (seconds) a
 * teacher picks from when creating a room.
 */
class TimingConfig {
    var labels: List<String>? = null
    var durations: List<Int>? = null
}
