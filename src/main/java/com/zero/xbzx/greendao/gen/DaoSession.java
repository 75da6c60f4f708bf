/*
 * Holds one instance of each DAO for a database, built from the DaoConfig templates that DaoMaster
 * registered. The constructor clones each template, sets up the clone's identity scope, creates
 * the DAO on the clone, and registers the DAO under its entity class. That registration lets
 * AbstractDaoSession's generic insert, update, load and query calls find the right DAO from an
 * entity's class. clear() empties the cached entities, and the getters hand out the same DAO
 * instances on every call.
 */
package com.zero.xbzx.greendao.gen;

import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.api.user.model.AvatarInfo;
import com.zero.xbzx.api.pay.model.VipUser;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.api.chat.model.message.UnReadMessage;
import com.zero.xbzx.api.chat.model.message.UnReadActionMessage;
import com.zero.xbzx.api.activity.mode.StudentInteractMessageCount;
import com.zero.xbzx.api.user.model.SystemNotify;
import com.zero.xbzx.api.user.model.SubjectAbility;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.UnSendMessageInfo;
import com.zero.xbzx.config.CommonConfig;
import com.zero.xbzx.api.chat.model.entities.VideoPlayRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** The DAOs of one database connection. */
public class DaoSession extends AbstractDaoSession {
    /**
     * Per-session copies of the DAO configs; each carries the identity scope its DAO reads and
     * fills.
     */
    private final DaoConfig commonConfigDaoConfig;
    private final DaoConfig aoGroupDaoConfig;
    private final DaoConfig aoMessageDaoConfig;
    private final DaoConfig unSendMessageInfoDaoConfig;
    private final DaoConfig videoPlayRecordDaoConfig;
    private final DaoConfig avatarInfoDaoConfig;
    private final DaoConfig vipUserDaoConfig;
    private final DaoConfig studyGroupDaoConfig;
    private final DaoConfig studyGroupChatMessageDaoConfig;
    private final DaoConfig unReadMessageDaoConfig;
    private final DaoConfig unReadActionMessageDaoConfig;
    private final DaoConfig systemNotifyDaoConfig;
    private final DaoConfig studentInteractMessageCountDaoConfig;
    private final DaoConfig payOrderDaoConfig;
    private final DaoConfig aoStudentAppealDaoConfig;
    private final DaoConfig subjectAbilityDaoConfig;
    /**
     * DAOs created once in the constructor and shared by every caller of this session.
     */
    private final CommonConfigDao commonConfigDao;
    private final AoGroupDao aoGroupDao;
    private final AoMessageDao aoMessageDao;
    private final UnSendMessageInfoDao unSendMessageInfoDao;
    private final VideoPlayRecordDao videoPlayRecordDao;
    private final AvatarInfoDao avatarInfoDao;
    private final VipUserDao vipUserDao;
    private final StudyGroupDao studyGroupDao;
    private final StudyGroupChatMessageDao studyGroupChatMessageDao;
    private final UnReadMessageDao unReadMessageDao;
    private final UnReadActionMessageDao unReadActionMessageDao;
    private final SystemNotifyDao systemNotifyDao;
    private final StudentInteractMessageCountDao studentInteractMessageCountDao;
    private final PayOrderDao payOrderDao;
    private final AoStudentAppealDao aoStudentAppealDao;
    private final SubjectAbilityDao subjectAbilityDao;

    /**
     * daoConfigMap comes from DaoMaster. If a DAO class is missing from it, get returns null and
     * the clone call throws NullPointerException, so the session is never built.
     */
    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // Keeps the database for the session's generic operations and transactions.
        super(db);
        // Cloning lets this session set up its own identity scope without changing the shared
        // template or other sessions.
        commonConfigDaoConfig = daoConfigMap.get(CommonConfigDao.class).clone();
        // With IdentityScopeType.Session the config caches loaded entities by key; with None, no
        // cache is kept and each load builds a new object.
        commonConfigDaoConfig.initIdentityScope(type);
        aoGroupDaoConfig = daoConfigMap.get(AoGroupDao.class).clone();
        aoGroupDaoConfig.initIdentityScope(type);
        aoMessageDaoConfig = daoConfigMap.get(AoMessageDao.class).clone();
        aoMessageDaoConfig.initIdentityScope(type);
        unSendMessageInfoDaoConfig = daoConfigMap.get(UnSendMessageInfoDao.class).clone();
        unSendMessageInfoDaoConfig.initIdentityScope(type);
        videoPlayRecordDaoConfig = daoConfigMap.get(VideoPlayRecordDao.class).clone();
        videoPlayRecordDaoConfig.initIdentityScope(type);
        avatarInfoDaoConfig = daoConfigMap.get(AvatarInfoDao.class).clone();
        vipUserDaoConfig = daoConfigMap.get(VipUserDao.class).clone();
        avatarInfoDaoConfig.initIdentityScope(type);
        studyGroupDaoConfig = daoConfigMap.get(StudyGroupDao.class).clone();
        studyGroupDaoConfig.initIdentityScope(type);
        studyGroupChatMessageDaoConfig = daoConfigMap.get(StudyGroupChatMessageDao.class).clone();
        studyGroupChatMessageDaoConfig.initIdentityScope(type);
        unReadMessageDaoConfig = daoConfigMap.get(UnReadMessageDao.class).clone();
        unReadMessageDaoConfig.initIdentityScope(type);
        unReadActionMessageDaoConfig = daoConfigMap.get(UnReadActionMessageDao.class).clone();
        unReadActionMessageDaoConfig.initIdentityScope(type);
        systemNotifyDaoConfig = daoConfigMap.get(SystemNotifyDao.class).clone();
        systemNotifyDaoConfig.initIdentityScope(type);
        studentInteractMessageCountDaoConfig = daoConfigMap.get(StudentInteractMessageCountDao.class).clone();
        studentInteractMessageCountDaoConfig.initIdentityScope(type);
        payOrderDaoConfig = daoConfigMap.get(PayOrderDao.class).clone();
        payOrderDaoConfig.initIdentityScope(type);
        aoStudentAppealDaoConfig = daoConfigMap.get(AoStudentAppealDao.class).clone();
        aoStudentAppealDaoConfig.initIdentityScope(type);
        subjectAbilityDaoConfig = daoConfigMap.get(SubjectAbilityDao.class).clone();
        subjectAbilityDaoConfig.initIdentityScope(type);
        // Each DAO is created only after its config is ready, and receives this session.
        commonConfigDao = new CommonConfigDao(commonConfigDaoConfig, this);
        aoGroupDao = new AoGroupDao(aoGroupDaoConfig, this);
        aoMessageDao = new AoMessageDao(aoMessageDaoConfig, this);
        unSendMessageInfoDao = new UnSendMessageInfoDao(unSendMessageInfoDaoConfig, this);
        videoPlayRecordDao = new VideoPlayRecordDao(videoPlayRecordDaoConfig, this);
        avatarInfoDao = new AvatarInfoDao(avatarInfoDaoConfig, this);
        vipUserDao = new VipUserDao(vipUserDaoConfig, this);
        studyGroupDao = new StudyGroupDao(studyGroupDaoConfig, this);
        studyGroupChatMessageDao = new StudyGroupChatMessageDao(studyGroupChatMessageDaoConfig, this);
        unReadMessageDao = new UnReadMessageDao(unReadMessageDaoConfig, this);
        unReadActionMessageDao = new UnReadActionMessageDao(unReadActionMessageDaoConfig, this);
        systemNotifyDao = new SystemNotifyDao(systemNotifyDaoConfig, this);
        studentInteractMessageCountDao = new StudentInteractMessageCountDao(studentInteractMessageCountDaoConfig, this);
        payOrderDao = new PayOrderDao(payOrderDaoConfig, this);
        aoStudentAppealDao = new AoStudentAppealDao(aoStudentAppealDaoConfig, this);
        subjectAbilityDao = new SubjectAbilityDao(subjectAbilityDaoConfig, this);
        // Maps each entity class to its DAO, so session.insert(entity) and similar calls are
        // routed by the entity's runtime class.
        registerDao(CommonConfig.class, commonConfigDao);
        registerDao(AoGroup.class, aoGroupDao);
        registerDao(AoMessage.class, aoMessageDao);
        registerDao(UnSendMessageInfo.class, unSendMessageInfoDao);
        registerDao(VideoPlayRecord.class, videoPlayRecordDao);
        registerDao(AvatarInfo.class, avatarInfoDao);
        registerDao(VipUser.class, vipUserDao);
        registerDao(StudyGroup.class, studyGroupDao);
        registerDao(StudyGroupChatMessage.class, studyGroupChatMessageDao);
        registerDao(UnReadMessage.class, unReadMessageDao);
        registerDao(UnReadActionMessage.class, unReadActionMessageDao);
        registerDao(SystemNotify.class, systemNotifyDao);
        registerDao(StudentInteractMessageCount.class, studentInteractMessageCountDao);
        registerDao(PayOrder.class, payOrderDao);
        registerDao(AoStudentAppeal.class, aoStudentAppealDao);
        registerDao(SubjectAbility.class, subjectAbilityDao);
    }

    /**
     * Empties the identity scopes, so later loads build fresh objects from the database instead of
     * returning cached ones; the stored rows are not touched.
     */
    public void clear() {
        commonConfigDaoConfig.clearIdentityScope();
        aoGroupDaoConfig.clearIdentityScope();
        aoMessageDaoConfig.clearIdentityScope();
        unSendMessageInfoDaoConfig.clearIdentityScope();
        videoPlayRecordDaoConfig.clearIdentityScope();
        avatarInfoDaoConfig.clearIdentityScope();
        vipUserDaoConfig.clearIdentityScope();
        studyGroupDaoConfig.clearIdentityScope();
        studyGroupChatMessageDaoConfig.clearIdentityScope();
        unReadMessageDaoConfig.clearIdentityScope();
        unReadActionMessageDaoConfig.clearIdentityScope();
        systemNotifyDaoConfig.clearIdentityScope();
        studentInteractMessageCountDaoConfig.clearIdentityScope();
        payOrderDaoConfig.clearIdentityScope();
        aoStudentAppealDaoConfig.clearIdentityScope();
        subjectAbilityDaoConfig.clearIdentityScope();
    }

    /**
     * Like the other getters, returns the instance built in the constructor, never a new one.
     */
    public CommonConfigDao getCommonConfigDao() {
        return commonConfigDao;
    }

    public AoGroupDao getAoGroupDao() {
        return aoGroupDao;
    }

    public AoMessageDao getAoMessageDao() {
        return aoMessageDao;
    }

    public UnSendMessageInfoDao getUnSendMessageInfoDao() {
        return unSendMessageInfoDao;
    }

    public VideoPlayRecordDao getVideoPlayRecordDao() {
        return videoPlayRecordDao;
    }

    public VipUserDao getVipUserDao() {
        return vipUserDao;
    }

    public AvatarInfoDao getAvatarInfoDao() {
        return avatarInfoDao;
    }

    public StudyGroupDao getStudyGroupDao() {
        return studyGroupDao;
    }

    public StudyGroupChatMessageDao getStudyGroupChatMessageDao() {
        return studyGroupChatMessageDao;
    }

    public UnReadMessageDao getUnReadMessageDao() {
        return unReadMessageDao;
    }

    public UnReadActionMessageDao getUnReadActionMessageDao() {
        return unReadActionMessageDao;
    }

    public SystemNotifyDao getSystemNotifyDao() {
        return systemNotifyDao;
    }

    public StudentInteractMessageCountDao getStudentInteractMessageCountDao() {
        return studentInteractMessageCountDao;
    }

    public PayOrderDao getPayOrderDao() {
        return payOrderDao;
    }

    public AoStudentAppealDao getAoStudentAppealDao() {
        return aoStudentAppealDao;
    }

    /**
     * Every entity listed in DaoMaster has a matching getter here.
     */
    public SubjectAbilityDao getSubjectAbilityDao() {
        return subjectAbilityDao;
    }
}
