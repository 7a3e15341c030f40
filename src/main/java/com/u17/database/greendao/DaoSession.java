/*
 * Holds one instance of each of the ten DAOs, all bound to one database and one identity-scope
 * type. The constructor clones each DaoConfig from the DaoMaster's map so that the identity scope
 * it sets up belongs to this session alone. It then builds each DAO on its clone with this session
 * as owner and registers it by entity class, so the base session's generic entity methods can find
 * it. clear empties the ten caches, and the getters return the DAO instances created once here.
 */
package com.u17.database.greendao;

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

    /**
     * The cloned configs are kept in fields so that clear can reach each DAO's identity scope
     * later.
     */
    private final DaoConfig dbFavoriteListItemDaoConfig;
    private final DaoConfig dbReadRecordItemDaoConfig;
    private final DaoConfig dbChapterRecordDaoConfig;
    private final DaoConfig dbFavoriteGroupDaoConfig;
    private final DaoConfig dbUserMessageItemDaoConfig;
    private final DaoConfig dbBookListItemDaoConfig;
    private final DaoConfig dbBookListDetailsItemDaoConfig;
    private final DaoConfig dbBookFavoriteListItemDaoConfig;
    private final DaoConfig dbBookReadRecordItemDaoConfig;
    private final DaoConfig dbBookChapterRecordDaoConfig;

    /**
     * Each DAO is created once in the constructor and is never replaced, so every getter returns
     * the same instance for the session's lifetime.
     */
    private final DbFavoriteListItemDao dbFavoriteListItemDao;
    private final DbReadRecordItemDao dbReadRecordItemDao;
    private final DbChapterRecordDao dbChapterRecordDao;
    private final DbFavoriteGroupDao dbFavoriteGroupDao;
    private final DbUserMessageItemDao dbUserMessageItemDao;
    private final DbBookListItemDao dbBookListItemDao;
    private final DbBookListDetailsItemDao dbBookListDetailsItemDao;
    private final DbBookFavoriteListItemDao dbBookFavoriteListItemDao;
    private final DbBookReadRecordItemDao dbBookReadRecordItemDao;
    private final DbBookChapterRecordDao dbBookChapterRecordDao;

    /**
     * daoConfigMap must hold an entry for each of the ten DAO classes; a missing entry makes
     * Map.get return null, and the clone call then throws.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps the database for the generic operations it dispatches to the
        // registered DAOs.
        super(db);

        // Cloning keeps this session's identity scope separate from other sessions built from the
        // same DaoMaster. initIdentityScope then sets up the cache for the given type.
        dbFavoriteListItemDaoConfig = daoConfigMap.get(DbFavoriteListItemDao.class).clone();
        dbFavoriteListItemDaoConfig.initIdentityScope(type);

        dbReadRecordItemDaoConfig = daoConfigMap.get(DbReadRecordItemDao.class).clone();
        dbReadRecordItemDaoConfig.initIdentityScope(type);

        dbChapterRecordDaoConfig = daoConfigMap.get(DbChapterRecordDao.class).clone();
        dbChapterRecordDaoConfig.initIdentityScope(type);

        dbFavoriteGroupDaoConfig = daoConfigMap.get(DbFavoriteGroupDao.class).clone();
        dbFavoriteGroupDaoConfig.initIdentityScope(type);

        dbUserMessageItemDaoConfig = daoConfigMap.get(DbUserMessageItemDao.class).clone();
        dbUserMessageItemDaoConfig.initIdentityScope(type);

        dbBookListItemDaoConfig = daoConfigMap.get(DbBookListItemDao.class).clone();
        dbBookListItemDaoConfig.initIdentityScope(type);

        dbBookListDetailsItemDaoConfig = daoConfigMap.get(DbBookListDetailsItemDao.class).clone();
        dbBookListDetailsItemDaoConfig.initIdentityScope(type);

        dbBookFavoriteListItemDaoConfig = daoConfigMap.get(DbBookFavoriteListItemDao.class).clone();
        dbBookFavoriteListItemDaoConfig.initIdentityScope(type);

        dbBookReadRecordItemDaoConfig = daoConfigMap.get(DbBookReadRecordItemDao.class).clone();
        dbBookReadRecordItemDaoConfig.initIdentityScope(type);

        dbBookChapterRecordDaoConfig = daoConfigMap.get(DbBookChapterRecordDao.class).clone();
        dbBookChapterRecordDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, because a DAO reads
        // that scope from its config when it is constructed.
        dbFavoriteListItemDao = new DbFavoriteListItemDao(dbFavoriteListItemDaoConfig, this);
        dbReadRecordItemDao = new DbReadRecordItemDao(dbReadRecordItemDaoConfig, this);
        dbChapterRecordDao = new DbChapterRecordDao(dbChapterRecordDaoConfig, this);
        dbFavoriteGroupDao = new DbFavoriteGroupDao(dbFavoriteGroupDaoConfig, this);
        dbUserMessageItemDao = new DbUserMessageItemDao(dbUserMessageItemDaoConfig, this);
        dbBookListItemDao = new DbBookListItemDao(dbBookListItemDaoConfig, this);
        dbBookListDetailsItemDao = new DbBookListDetailsItemDao(dbBookListDetailsItemDaoConfig, this);
        dbBookFavoriteListItemDao = new DbBookFavoriteListItemDao(dbBookFavoriteListItemDaoConfig, this);
        dbBookReadRecordItemDao = new DbBookReadRecordItemDao(dbBookReadRecordItemDaoConfig, this);
        dbBookChapterRecordDao = new DbBookChapterRecordDao(dbBookChapterRecordDaoConfig, this);

        // Mapping each entity class to its DAO lets base-session calls that take an entity find
        // the DAO from the entity's class.
        registerDao(DbFavoriteListItem.class, dbFavoriteListItemDao);
        registerDao(DbReadRecordItem.class, dbReadRecordItemDao);
        registerDao(DbChapterRecord.class, dbChapterRecordDao);
        registerDao(DbFavoriteGroup.class, dbFavoriteGroupDao);
        registerDao(DbUserMessageItem.class, dbUserMessageItemDao);
        registerDao(DbBookListItem.class, dbBookListItemDao);
        registerDao(DbBookListDetailsItem.class, dbBookListDetailsItemDao);
        registerDao(DbBookFavoriteListItem.class, dbBookFavoriteListItemDao);
        registerDao(DbBookReadRecordItem.class, dbBookReadRecordItemDao);
        registerDao(DbBookChapterRecord.class, dbBookChapterRecordDao);
    }
    
    /**
     * Empties each DAO's entity cache, so later loads read rows from the database again. Entity
     * objects already handed out are not changed.
     */
    public void clear() {
        dbFavoriteListItemDaoConfig.getIdentityScope().clear();
        dbReadRecordItemDaoConfig.getIdentityScope().clear();
        dbChapterRecordDaoConfig.getIdentityScope().clear();
        dbFavoriteGroupDaoConfig.getIdentityScope().clear();
        dbUserMessageItemDaoConfig.getIdentityScope().clear();
        dbBookListItemDaoConfig.getIdentityScope().clear();
        dbBookListDetailsItemDaoConfig.getIdentityScope().clear();
        dbBookFavoriteListItemDaoConfig.getIdentityScope().clear();
        dbBookReadRecordItemDaoConfig.getIdentityScope().clear();
        dbBookChapterRecordDaoConfig.getIdentityScope().clear();
    }

    /**
     * The getters expose the DAOs created in the constructor; each DAO shares this session's
     * identity scopes.
     */
    public DbFavoriteListItemDao getDbFavoriteListItemDao() {
        return dbFavoriteListItemDao;
    }

    public DbReadRecordItemDao getDbReadRecordItemDao() {
        return dbReadRecordItemDao;
    }

    public DbChapterRecordDao getDbChapterRecordDao() {
        return dbChapterRecordDao;
    }

    public DbFavoriteGroupDao getDbFavoriteGroupDao() {
        return dbFavoriteGroupDao;
    }

    public DbUserMessageItemDao getDbUserMessageItemDao() {
        return dbUserMessageItemDao;
    }

    public DbBookListItemDao getDbBookListItemDao() {
        return dbBookListItemDao;
    }

    public DbBookListDetailsItemDao getDbBookListDetailsItemDao() {
        return dbBookListDetailsItemDao;
    }

    public DbBookFavoriteListItemDao getDbBookFavoriteListItemDao() {
        return dbBookFavoriteListItemDao;
    }

    public DbBookReadRecordItemDao getDbBookReadRecordItemDao() {
        return dbBookReadRecordItemDao;
    }

    /**
     * Adding an eleventh DAO means adding a config field, a DAO field, the clone and init, the
     * construction, registerDao, a clear line and a getter here, plus matching entries in
     * DaoMaster.
     */
    public DbBookChapterRecordDao getDbBookChapterRecordDao() {
        return dbBookChapterRecordDao;
    }

}
