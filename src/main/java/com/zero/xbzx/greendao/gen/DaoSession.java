package com.zero.xbzx.greendao.gen;

import com.zero.xbzx.api.user.model.AvatarInfo;
import com.zero.xbzx.config.CommonConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** The DAOs of one database connection. */
public class DaoSession extends AbstractDaoSession {
    private final DaoConfig commonConfigDaoConfig;
    private final DaoConfig avatarInfoDaoConfig;
    private final CommonConfigDao commonConfigDao;
    private final AvatarInfoDao avatarInfoDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        commonConfigDaoConfig = daoConfigMap.get(CommonConfigDao.class).clone();
        commonConfigDaoConfig.initIdentityScope(type);
        avatarInfoDaoConfig = daoConfigMap.get(AvatarInfoDao.class).clone();
        avatarInfoDaoConfig.initIdentityScope(type);
        commonConfigDao = new CommonConfigDao(commonConfigDaoConfig, this);
        avatarInfoDao = new AvatarInfoDao(avatarInfoDaoConfig, this);
        registerDao(CommonConfig.class, commonConfigDao);
        registerDao(AvatarInfo.class, avatarInfoDao);
    }

    public void clear() {
        commonConfigDaoConfig.clearIdentityScope();
        avatarInfoDaoConfig.clearIdentityScope();
    }

    public CommonConfigDao getCommonConfigDao() {
        return commonConfigDao;
    }

    public AvatarInfoDao getAvatarInfoDao() {
        return avatarInfoDao;
    }
}
