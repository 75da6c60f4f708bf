/*
 * Groups the three home-screen results that StudentHomePresenter collects; each field stays null
 * until a successful response assigns it.
 */
package com.zero.xbzx.module.home.binder

import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.activity.mode.StudyGroup
import com.zero.xbzx.api.task.Topic

class HomeDataHolder {
    var topics: List<Topic>? = null
    var recommendInfos: MutableList<RecommendInfo>? = null
    var studyGroups: List<StudyGroup>? = null
}
