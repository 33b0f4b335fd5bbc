/*
 * greenDAO session that exposes a single DAO, LockStateModelDao, built on the given database.
 */
package com.beldalin.yundaole.data.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig lockStateModelDaoConfig;

    private final LockStateModelDao lockStateModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The shared config is cloned so this session gets its own identity scope of the requested
        // type; clear() empties only that scope.
        lockStateModelDaoConfig = daoConfigMap.get(LockStateModelDao.class).clone();
        lockStateModelDaoConfig.initIdentityScope(type);

        lockStateModelDao = new LockStateModelDao(lockStateModelDaoConfig, this);

        // Registering maps LockStateModel to its DAO so the base session's generic entity calls
        // can find it.
        registerDao(LockStateModel.class, lockStateModelDao);
    }

    public void clear() {
        lockStateModelDaoConfig.clearIdentityScope();
    }

    public LockStateModelDao getLockStateModelDao() {
        return lockStateModelDao;
    }

}
