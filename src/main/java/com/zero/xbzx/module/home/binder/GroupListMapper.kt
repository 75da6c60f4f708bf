/*
 * Used as an RxJava map step that turns a group-list response into a plain list and caches it in
 * the GreenDao store on the way. Each group first goes through GroupRepository.refreshGroupEval
 * with the DAO. The whole list is then written in one insert-or-replace transaction and returned
 * as the same list.
 */
package com.zero.xbzx.module.home.binder

import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.common.db.GreenDaoManager
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.question.cache.GroupRepository
import io.reactivex.functions.Function

internal object GroupListMapper : Function<ResultResponse<List<AoGroup>>, List<AoGroup>> {

    override fun apply(arrayListResultResponse: ResultResponse<List<AoGroup>>): List<AoGroup> {
        val aoGroups = arrayListResultResponse.result
        if (null != aoGroups) {
            val daoSession = GreenDaoManager.getInstance().daoSession
            val groupDao = daoSession.aoGroupDao

            val sizeGroup = aoGroups.size
            for (i in 0 until sizeGroup) {
                GroupRepository.refreshGroupEval(groupDao, aoGroups[i])
            }
            groupDao.insertOrReplaceInTx(aoGroups)
            return aoGroups
        }

        // A null result yields a new empty list, so subscribers never receive null and nothing is
        // written.
        return ArrayList()
    }

}
