package com.zero.xbzx.format

import com.zero.xbzx.common.db.GreenDaoManager
import com.zero.xbzx.config.CommonConfig
import com.zero.xbzx.greendao.gen.CommonConfigDao

/**
 * 配置存储实现：用于在数据库中保存一些小型的键值配置
 */
object ConfigStore {
    @JvmField
    val instance = this

    /**
     * 读取 Int 类型配置
     * @param key 键
     * @param defaultValue 默认值，配置不存在时返回
     */
    fun getInt(key: String, defaultValue: Int): Int {
        // Each call queries the database on the calling thread. Nothing is cached, so a later put
        // is seen by the next read.
        val db = GreenDaoManager.getInstance().daoSession
        // greenDAO's unique() returns null when no row has this name, which yields defaultValue.
        // It throws if more than one row matches, so each name must stay on a single row.
        val config = db.commonConfigDao.queryBuilder().where(CommonConfigDao.Properties.Name.eq(key)).build().unique()
        return config?.getIntValue() ?: defaultValue
    }

    /**
     * 读取 Long 类型配置
     * @param key 键
     * @param defaultValue 默认值，配置不存在时返回
     */
    fun getLong(key: String, defaultValue: Long): Long {
        val db = GreenDaoManager.getInstance().daoSession
        val config = db.commonConfigDao.queryBuilder().where(CommonConfigDao.Properties.Name.eq(key)).build().unique()
        return config?.getLongValue() ?: defaultValue
    }

    /**
     * 读取 Boolean 类型配置
     * @param key 键
     * @param defaultValue 默认值，配置不存在时返回
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        val db = GreenDaoManager.getInstance().daoSession
        val config = db.commonConfigDao.queryBuilder().where(CommonConfigDao.Properties.Name.eq(key)).build().unique()
        return config?.getBooleanValue() ?: defaultValue
    }

    /**
     * 保存 Int 类型配置
     */
    fun putInt(key: String, value: Int) {
        val config = CommonConfig(key, value)
        val db = GreenDaoManager.getInstance().daoSession
        // insertOrReplace overwrites any stored row with the same key instead of failing on a
        // duplicate.
        db.commonConfigDao.insertOrReplace(config)
    }

    /**
     * 保存 Long 类型配置
     */
    fun putLong(key: String, value: Long) {
        val config = CommonConfig(key, value)
        val db = GreenDaoManager.getInstance().daoSession
        db.commonConfigDao.insertOrReplace(config)
    }

    /**
     * 保存 Boolean 类型配置
     */
    fun putBoolean(key: String, value: Boolean) {
        val config = CommonConfig(key, value)
        val db = GreenDaoManager.getInstance().daoSession
        db.commonConfigDao.insertOrReplace(config)
    }

    /** The same settings, read under the name some screens use. */
    object PreferenceUtils {
        @JvmStatic
        fun getBoolean(key: String, defaultValue: Boolean): Boolean = ConfigStore.getBoolean(key, defaultValue)
    }
}
