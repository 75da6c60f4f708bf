/*
 * A plain holder for one day's clock-in figures.
 */
package com.zero.xbzx.api.studygroup.bean

import java.util.Calendar

/**
 * Until filled in, it reads as day status 2, with zero counts, an empty day and the creation time.
 */
class ClockTaskTime {

    /**
     * 时间
     */
    var calendar: Calendar = Calendar.getInstance()

    /**
     * 0未开，1正在做，2已经结束
     */
    var status: Int = 2
    var day: String = ""

    /**
     * 是否已维护
     */
    var check: Boolean = false


    /**
     * 打卡人数
     */
    var clockPerson: Int = 0


    /**
     * 总人数
     */
    var totalPerson: Int = 0


    /**
     * 达标（%）
     */
    var achieveProgress: Float = 0f


}
