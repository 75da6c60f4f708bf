package com.zero.xbzx.module.question.cache;

import android.database.Cursor;
import android.text.TextUtils;

import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.greendao.gen.AoGroupDao;
import com.zero.xbzx.greendao.gen.StudyGroupChatMessageDao;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.greendao.gen.UnReadMessageDao;
import com.zero.xbzx.module.account.LoginSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 聊天相关的数据库服务
 */
public class GroupRepository {
    /**
     * Copies the adopted group's evaluation, id and submit time onto the received group. The
     * update time only moves forward: received 100 and adopted 150 gives 150, but adopted 90 keeps
     * 100.
     */
    public static void mergeGroupEval(AoGroup receivedGroup, AoGroup adoptedGroup) {
        // If either group is null, nothing is changed.
        if (receivedGroup == null || adoptedGroup == null) {
            return;
        }
        receivedGroup.setAoGroupId(adoptedGroup.getAoGroupId());
        receivedGroup.setTeacherEval(adoptedGroup.getTeacherEval());
        receivedGroup.setStudentEval(adoptedGroup.getStudentEval());
        receivedGroup.setSubmitTime(adoptedGroup.getSubmitTime());
        if (adoptedGroup.getUpdateTime() > receivedGroup.getUpdateTime()) {
            receivedGroup.setUpdateTime(adoptedGroup.getUpdateTime());
        }
    }

    /**
     * 用数据库中已存的评价覆盖传入的分组
     */
    public static void refreshGroupEval(AoGroupDao aoGroupDao, AoGroup aoGroup) {

        // limit(1) keeps unique() from failing when several rows share this group id. Unlike
        // mergeGroupEval, the submit time is not copied here.
        AoGroup dbEvalGroup = aoGroupDao.queryBuilder().where(
                        AoGroupDao.Properties.GroupId.eq(aoGroup.getGroupId()))
                .limit(1).unique();
        // With no stored row, the passed group keeps its own evaluation.
        if (dbEvalGroup == null) {
            return;
        }

        aoGroup.setStudentEval(dbEvalGroup.getStudentEval());
        aoGroup.setTeacherEval(dbEvalGroup.getTeacherEval());
        aoGroup.setAoGroupId(dbEvalGroup.getAoGroupId());
        // The update time is never moved backwards, so a newer time on the passed group survives.
        if (dbEvalGroup.getUpdateTime() > aoGroup.getUpdateTime()) {
            aoGroup.setUpdateTime(dbEvalGroup.getUpdateTime());
        }

    }

    /**
     * A lastUpdateTime of 0 loads the first page. Any other value loads the next page of rows
     * strictly older than it. The notification group and rows with neither Method nor Type are
     * always left out.
     */
    public static List<AoGroup> queryAoGroups(long lastUpdateTime, int limit) {
        String username = LoginSettings.getUsername();
        // With no logged-in user this returns an empty list without touching the database.
        if (TextUtils.isEmpty(username)) {
            return new ArrayList<>();
        }
        AoGroupDao aoGroupDao = GreenDaoManager.getInstance().getDaoSession().getAoGroupDao();
        List<AoGroup> aoGroupList = null;

        if (lastUpdateTime == 0) {
            // On the first page a teacher sees grabbed, invited, missed and quality-test groups.
            // Invited groups come first, then quality tests, then by cache expiry and update time.
            if (AppConfig.isTeacherMode()) {
                aoGroupList = aoGroupDao.queryBuilder().where(aoGroupDao.queryBuilder().and(
                                AoGroupDao.Properties.GroupId.notEq("xb_notification_groupid"),
                                aoGroupDao.queryBuilder().or(
                                        AoGroupDao.Properties.Method.isNotNull(),
                                        AoGroupDao.Properties.Type.isNotNull()
                                ),
                                aoGroupDao.queryBuilder().or(
                                        AoGroupDao.Properties.Recevier.eq(username),// 我抢的单
                                        AoGroupDao.Properties.IsTeacherInvitedCache.eq(true),// 我邀请的单
                                        AoGroupDao.Properties.IsMiss.eq(true),//抢单失败的队列
                                        AoGroupDao.Properties.IsQualityTest.eq(true)// 质检题
                                )
                        ))
                        .orderDesc(AoGroupDao.Properties.IsTeacherInvitedCache)
                        .orderDesc(AoGroupDao.Properties.IsQualityTest)
                        .orderDesc(AoGroupDao.Properties.CacheExpireTime)
                        .orderDesc(AoGroupDao.Properties.UpdateTime)
                        .limit(limit)
                        .build()
                        .list();
            } else {
                // Students see only their own groups. In SQL a NULL type never satisfies "<> 3",
                // so these rows also need a non-null type.
                aoGroupList = aoGroupDao.queryBuilder().where(aoGroupDao.queryBuilder().and(
                                AoGroupDao.Properties.GroupId.notEq("xb_notification_groupid"),
                                AoGroupDao.Properties.Type.notEq(3),
                                AoGroupDao.Properties.Username.eq(username),
                                aoGroupDao.queryBuilder().or(
                                        AoGroupDao.Properties.Method.isNotNull(),
                                        AoGroupDao.Properties.Type.isNotNull()
                                )
                        ))
                        .orderDesc(AoGroupDao.Properties.IsTeacherInvitedCache)
                        .orderDesc(AoGroupDao.Properties.IsQualityTest)
                        .orderDesc(AoGroupDao.Properties.CacheExpireTime)
                        .orderDesc(AoGroupDao.Properties.UpdateTime)
                        .limit(limit)
                        .build()
                        .list();
            }
        } else {
            // On later pages quality-test rows are excluded by the notEq below, even though they
            // appear in the OR list. They therefore only ever show on the first page. A NULL
            // IsQualityTest also fails notEq, so those rows are dropped too.
            if (AppConfig.isTeacherMode()) {
                // 老师需要把邀请的单也给加载出来
                aoGroupList = aoGroupDao.queryBuilder().where(aoGroupDao.queryBuilder().and(
                                AoGroupDao.Properties.GroupId.notEq("xb_notification_groupid"),
                                aoGroupDao.queryBuilder().or(
                                        AoGroupDao.Properties.Method.isNotNull(),
                                        AoGroupDao.Properties.Type.isNotNull()
                                ),
                                AoGroupDao.Properties.UpdateTime.lt(lastUpdateTime),
                                AoGroupDao.Properties.IsQualityTest.notEq(true),
                                aoGroupDao.queryBuilder().or(
                                        AoGroupDao.Properties.Recevier.eq(username),//我抢的单
                                        AoGroupDao.Properties.IsTeacherInvitedCache.eq(true),// 我邀请的单
                                        AoGroupDao.Properties.IsMiss.eq(true),//抢单失败的队列
                                        AoGroupDao.Properties.IsQualityTest.eq(true)//质检题
                                )
                                ))
                        .orderDesc(AoGroupDao.Properties.IsTeacherInvitedCache)
                        .orderDesc(AoGroupDao.Properties.UpdateTime)
                        .limit(limit)
                        .build()
                        .list();
            } else {
                // Later pages sort only by the invited flag and update time. The first page's
                // extra ordering does not carry over.
                aoGroupList = aoGroupDao.queryBuilder().where(aoGroupDao.queryBuilder().and(
                                AoGroupDao.Properties.GroupId.notEq("xb_notification_groupid"),
                                AoGroupDao.Properties.Type.notEq(3),
                                AoGroupDao.Properties.UpdateTime.lt(lastUpdateTime),
                                aoGroupDao.queryBuilder().or(
                                        AoGroupDao.Properties.Method.isNotNull(),
                                        AoGroupDao.Properties.Type.isNotNull()
                                ),
                                AoGroupDao.Properties.IsQualityTest.notEq(true),
                                AoGroupDao.Properties.Username.eq(username)
                        ))
                        .orderDesc(AoGroupDao.Properties.IsTeacherInvitedCache)
                        .orderDesc(AoGroupDao.Properties.UpdateTime)
                        .limit(limit)
                        .build()
                        .list();
            }

        }
        return aoGroupList;
    }

    /**
     * A lastCreateTime of 0 or less loads the newest page. A positive value loads messages created
     * strictly before it.
     */
    public static List<StudyGroupChatMessage> queryGroupMessages(String studyId, long lastCreateTime, int limit) {
        StudyGroupChatMessageDao groupChatMessageDao = GreenDaoManager.getInstance().getDaoSession().getStudyGroupChatMessageDao();
        List<StudyGroupChatMessage> studyGroupChatMessageList = null;
        if (lastCreateTime > 0) {
            // Rows are fetched newest first so that limit keeps the latest ones.
            studyGroupChatMessageList = groupChatMessageDao.queryBuilder()
                    .where(groupChatMessageDao.queryBuilder().and(
                            StudyGroupChatMessageDao.Properties.StudyId.eq(studyId),
                            StudyGroupChatMessageDao.Properties.CreateTime.lt(lastCreateTime)
                    ))
                    .orderDesc(StudyGroupChatMessageDao.Properties.CreateTime)
                    .limit(limit)
                    .list();
        } else {
            studyGroupChatMessageList = groupChatMessageDao.queryBuilder()
                    .where(StudyGroupChatMessageDao.Properties.StudyId.eq(studyId))
                    .orderDesc(StudyGroupChatMessageDao.Properties.CreateTime)
                    .limit(limit)
                    .list();
        }

        // The page is reversed into oldest-first order for display. With times 1..10 and limit 3
        // the query yields 10,9,8, and the caller gets 8,9,10. An empty result becomes a new empty
        // list.
        if (studyGroupChatMessageList != null && !studyGroupChatMessageList.isEmpty()) {
            Collections.reverse(studyGroupChatMessageList);
        } else {
            studyGroupChatMessageList = new ArrayList<>();
        }
        return studyGroupChatMessageList;
    }

    /**
     * Pages by update time like queryAoGroups, but with no empty-username shortcut.
     */
    public static List<StudyGroup> queryStudyGroups(long lastUpdateTime, int limit) {
        StudyGroupDao studyGroupDao = GreenDaoManager.getInstance().getDaoSession().getStudyGroupDao();
        String username = LoginSettings.getUsername();
        QueryBuilder<StudyGroup> studyGroupQueryBuilder = studyGroupDao.queryBuilder();
        List<StudyGroup> studyGroupList = null;
        if (lastUpdateTime == 0) {
            studyGroupList = studyGroupQueryBuilder.where(StudyGroupDao.Properties.StudyId.notEq("xb_notification_groupid"),
                    StudyGroupDao.Properties.Username.eq(username))
                    .orderDesc(StudyGroupDao.Properties.UpdateTime)
                    .limit(limit)
                    .build()
                    .list();
        } else {
            studyGroupList = studyGroupQueryBuilder.where(
                    StudyGroupDao.Properties.UpdateTime.lt(lastUpdateTime),
                    StudyGroupDao.Properties.StudyId.notEq("xb_notification_groupid"),
                    StudyGroupDao.Properties.Username.eq(username)
            )
                    .orderDesc(StudyGroupDao.Properties.UpdateTime)
                    .limit(limit)
                    .build()
                    .list();
        }


        return studyGroupList;
    }

    public static List<StudyGroup> queryGroups(long lastUpdateTime, int limit) {
        return queryStudyGroups(lastUpdateTime, limit);
    }

    public static long countNewMessages() {
        long count = 0;
        Cursor cursor = null;
        try {
            AbstractDaoSession daoSession = GreenDaoManager.getInstance().getDaoSession();

            // Counts one row per new message in the current user's groups that are not marked
            // missed.
            String sql = "select count(*) from AO_GROUP g inner join AO_MESSAGE m on g.group_id = m.group_id where g.userName = ?"
                    + " and m.is_New_Message = 1 and g.isMiss = 0";
            // String.valueOf turns a null username into the text "null".
            cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(LoginSettings.getUsername())});
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            // Any database error is logged, and the count read so far (normally 0) is returned.
            e.printStackTrace();
        } finally {
            // The cursor is closed even when the query fails.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return count;

    }

    public static long countUnreadMessages() {
        long count = 0;
        Cursor cursor = null;
        try {
            AbstractDaoSession daoSession = GreenDaoManager.getInstance().getDaoSession();

            // The notification group is left out here and counted separately by
            // countNotificationUnread.
            String sql = "select u.count from UN_READ_MESSAGE u inner join STUDY_GROUP s on u.study_id = s.study_id where u.study_id != 'xb_notification_groupid' and s."
                    + StudyGroupDao.Properties.Username.name + " = ?";
            cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(LoginSettings.getUsername())});
            // Only the first result row is read, and its count column is returned.
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return count;
    }

    /**
     * Counts matching rows, not the values in their count column. A single row holding 5 returns
     * 1.
     */
    public static long countNotificationUnread(){
        return GreenDaoManager.getInstance().getDaoSession()
                .getUnReadMessageDao()
                .queryBuilder()
                .where(UnReadMessageDao.Properties.StudyId.eq("xb_notification_groupid"))
                .buildCount()
                .count();
    }
}
