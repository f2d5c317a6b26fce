/*
 * Builds one greenDAO session with a DAO for EIDBean and one for User over the same Database. The
 * constructor clones each DAO's config from the shared map, so the identity scope set up here
 * belongs to this session alone. It then creates both DAOs bound to this session and registers
 * them by entity class. clear() empties both identity scopes.
 */
package com.lanvozo.qbb.db;

import com.lanvozo.qbb.db.bean.EIDBean;
import com.lanvozo.qbb.db.bean.User;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig eIDBeanDaoConfig;
    private final DaoConfig userDaoConfig;

    private final EIDBeanDao eIDBeanDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for EIDBeanDao.class, or clone() throws NullPointerException;
        // the same holds for UserDao.class below.
        eIDBeanDaoConfig = daoConfigMap.get(EIDBeanDao.class).clone();
        eIDBeanDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        eIDBeanDao = new EIDBeanDao(eIDBeanDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Registering by entity class lets the session's generic entity calls route to the
        // matching DAO.
        registerDao(EIDBean.class, eIDBeanDao);
        registerDao(User.class, userDao);
    }

    public void clear() {
        eIDBeanDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
    }

    public EIDBeanDao getEIDBeanDao() {
        return eIDBeanDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
