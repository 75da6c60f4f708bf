package com.zero.xbzx.module.groupsearch

import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.chat.model.enums.TeacherStatus
import com.zero.xbzx.common.db.GreenDaoManager
import com.zero.xbzx.greendao.gen.AoGroupDao.Properties.CacheExpireTime
import com.zero.xbzx.greendao.gen.AoGroupDao.Properties.GroupId
import com.zero.xbzx.greendao.gen.AoGroupDao.Properties.GroupName
import com.zero.xbzx.greendao.gen.AoGroupDao.Properties.IsQualityTest
import com.zero.xbzx.greendao.gen.AoGroupDao.Properties.IsTeacherInvitedCache
import com.zero.xbzx.greendao.gen.AoGroupDao.Properties.Method
import com.zero.xbzx.greendao.gen.AoGroupDao.Properties.Recevier
import com.zero.xbzx.greendao.gen.AoGroupDao.Properties.Status
import com.zero.xbzx.greendao.gen.AoGroupDao.Properties.UpdateTime
import com.zero.xbzx.greendao.gen.AoMessageDao
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.group.data.BaseGroupLoader
import com.zero.xbzx.module.im.provider.IMProvider

class GroupSearchRepository : BaseGroupLoader() {

    private val groupDao = GreenDaoManager.getInstance().daoSession.aoGroupDao
    private val messageDao = GreenDaoManager.getInstance().daoSession.aoMessageDao

    /**
     * Read once at construction, so searches keep matching this username for the repository's
     * lifetime.
     */
    private val receiverId = LoginSettings.getUsername()

    /**
     * Missed groups always get zero unread; other groups take their unread count from the IM
     * message manager.
     */
    private fun attachGroupDetails(group: AoGroup?) {
        group?.apply {
            if (isMiss()) {
                newMessageCount = 0
            } else {
                newMessageCount =
                    IMProvider.getInstance().messageManager.getUnreadCount(groupId)
            }
            // Newest message by create time; limit(1) keeps unique() to one row, and with no
            // messages lastMessage is left as it was.
            messageDao.queryBuilder()
                .where(AoMessageDao.Properties.GroupId.eq(groupId))
                .orderDesc(AoMessageDao.Properties.CreateTime)
                .limit(1)
                .build().unique()?.run {
                    lastMessage = this
                }
        }
    }

    /**
     * Only groups updated strictly before lastTime come back on later pages, so pass the update
     * time of the previous page's last row.
     */
    override fun searchGroups(searchContent: String, lastTime: Long, count: Int): List<AoGroup> {
        // A non-positive lastTime loads the first page; otherwise page by update time
        return if (lastTime <= 0) {
            // The first page also ranks quality-test and cache-expiry flags ahead of update time;
            // later pages sort only by invite flag, then update time.
            groupDao.queryBuilder().where(
                    groupDao.queryBuilder().and(
                        GroupId.notEq("xb_notification_groupid"),
                        Method.isNotNull(),
                        GroupName.like("%$searchContent%"),
                        Recevier.eq(receiverId),
                        Status.ge(TeacherStatus.已经解决.status)
                    )
                )
                .orderDesc(IsTeacherInvitedCache)
                .orderDesc(IsQualityTest)
                .orderDesc(CacheExpireTime)
                .orderDesc(UpdateTime)
                .limit(count)
                .build()
                .list()
        } else {
            groupDao.queryBuilder()
                .where(
                    groupDao.queryBuilder().and(
                        GroupId.notEq("xb_notification_groupid"),
                        Method.isNotNull(),
                        UpdateTime.lt(lastTime),
                        GroupName.like("%$searchContent%"),
                        Recevier.eq(receiverId),
                        Status.ge(TeacherStatus.已经解决.status)
                    )
                )
                .orderDesc(IsTeacherInvitedCache)
                .orderDesc(UpdateTime)
                .limit(count)
                .build()
                .list()
        }.also {
            // Runs one extra message query per returned group.
            it?.forEach { group ->
                attachGroupDetails(group)
            }
        }
    }

}
