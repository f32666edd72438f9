/*
 * Builds one DAO per entity over a single database with one identity scope type, and registers
 * each under its entity class so the base session's generic calls can find it.
 */
package com.norravel.model;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * One session over the database, with one DAO per entity; each DAO gets its own copy of the
 * master's config and an identity scope of the given type.
 */
public class DaoSession extends AbstractDaoSession {

    private final CollectionDao collectionDao;
    private final HistoryDao historyDao;
    private final LikeDao likeDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The master's config is cloned so this session's identity scope stays apart from other
        // sessions; get gives null, and clone then throws, for a DAO class the master never
        // registered.
        DaoConfig collectionDaoConfig = daoConfigMap.get(CollectionDao.class).clone();
        collectionDaoConfig.initIdentityScope(type);
        collectionDao = new CollectionDao(collectionDaoConfig, this);

        DaoConfig historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);
        historyDao = new HistoryDao(historyDaoConfig, this);

        DaoConfig likeDaoConfig = daoConfigMap.get(LikeDao.class).clone();
        likeDaoConfig.initIdentityScope(type);
        likeDao = new LikeDao(likeDaoConfig, this);

        // Each entity class maps to exactly one DAO; a new entity needs both a field here and a
        // registration.
        registerDao(Collection.class, collectionDao);
        registerDao(History.class, historyDao);
        registerDao(Like.class, likeDao);
    }

    public CollectionDao getCollectionDao() {
        return collectionDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public LikeDao getLikeDao() {
        return likeDao;
    }
}
