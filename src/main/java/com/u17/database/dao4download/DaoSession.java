/*
 * Groups one DAO per download table around a single database and one identity-scope type. The
 * constructor clones each DaoConfig from the master's map before initialising its identity scope,
 * so every session gets its own entity cache and the shared map stays untouched. It then builds
 * the four DAOs and registers each one against its entity class, so generic session calls can find
 * the right DAO. clear empties all four caches, after which loads read from the database instead
 * of returning cached objects, and the getters return the same DAO instances for the whole life of
 * the session.
 */
package com.u17.database.dao4download;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dbComicInfoDaoConfig;
    private final DaoConfig dbChapterTaskInfoDaoConfig;
    private final DaoConfig dbGameTaskInfoDaoConfig;
    private final DaoConfig dbZipTaskDaoConfig;

    private final DbComicInfoDao dbComicInfoDao;
    private final DbChapterTaskInfoDao dbChapterTaskInfoDao;
    private final DbGameTaskInfoDao dbGameTaskInfoDao;
    private final DbZipTaskDao dbZipTaskDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a class that DaoMaster did not register, and clone would then throw
        // a NullPointerException.
        dbComicInfoDaoConfig = daoConfigMap.get(DbComicInfoDao.class).clone();
        dbComicInfoDaoConfig.initIdentityScope(type);

        dbChapterTaskInfoDaoConfig = daoConfigMap.get(DbChapterTaskInfoDao.class).clone();
        dbChapterTaskInfoDaoConfig.initIdentityScope(type);

        dbGameTaskInfoDaoConfig = daoConfigMap.get(DbGameTaskInfoDao.class).clone();
        dbGameTaskInfoDaoConfig.initIdentityScope(type);

        dbZipTaskDaoConfig = daoConfigMap.get(DbZipTaskDao.class).clone();
        dbZipTaskDaoConfig.initIdentityScope(type);

        // Each DAO receives its own cloned config, so its cache belongs to this session alone.
        dbComicInfoDao = new DbComicInfoDao(dbComicInfoDaoConfig, this);
        dbChapterTaskInfoDao = new DbChapterTaskInfoDao(dbChapterTaskInfoDaoConfig, this);
        dbGameTaskInfoDao = new DbGameTaskInfoDao(dbGameTaskInfoDaoConfig, this);
        dbZipTaskDao = new DbZipTaskDao(dbZipTaskDaoConfig, this);

        registerDao(DbComicInfo.class, dbComicInfoDao);
        registerDao(DbChapterTaskInfo.class, dbChapterTaskInfoDao);
        registerDao(DbGameTaskInfo.class, dbGameTaskInfoDao);
        registerDao(DbZipTask.class, dbZipTaskDao);
    }
    
    /**
     * Call after rows were changed without going through these DAOs, so cached entities holding
     * old values are dropped.
     */
    public void clear() {
        dbComicInfoDaoConfig.getIdentityScope().clear();
        dbChapterTaskInfoDaoConfig.getIdentityScope().clear();
        dbGameTaskInfoDaoConfig.getIdentityScope().clear();
        dbZipTaskDaoConfig.getIdentityScope().clear();
    }

    public DbComicInfoDao getDbComicInfoDao() {
        return dbComicInfoDao;
    }

    public DbChapterTaskInfoDao getDbChapterTaskInfoDao() {
        return dbChapterTaskInfoDao;
    }

    public DbGameTaskInfoDao getDbGameTaskInfoDao() {
        return dbGameTaskInfoDao;
    }

    public DbZipTaskDao getDbZipTaskDao() {
        return dbZipTaskDao;
    }

}
