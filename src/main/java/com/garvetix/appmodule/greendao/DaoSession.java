/*
 * Holds the two DAOs of one session. The constructor clones each registered DaoConfig before
 * giving it an identity scope of the chosen type, so sessions from the same DaoMaster keep
 * separate entity caches. clear() empties both caches.
 */
package com.garvetix.appmodule.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.garvetix.appmodule.greendao.bean.SearchItemData;
import com.garvetix.appmodule.greendao.bean.StatisticData;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig searchItemDataDaoConfig;
    private final DaoConfig statisticDataDaoConfig;

    private final SearchItemDataDao searchItemDataDao;
    private final StatisticDataDao statisticDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone() is needed because daoConfigMap is shared by every session of the DaoMaster;
        // calling initIdentityScope on the shared config would make sessions share one cache.
        // get() returns null for an unregistered DAO class, and clone() then throws.
        searchItemDataDaoConfig = daoConfigMap.get(SearchItemDataDao.class).clone();
        searchItemDataDaoConfig.initIdentityScope(type);

        statisticDataDaoConfig = daoConfigMap.get(StatisticDataDao.class).clone();
        statisticDataDaoConfig.initIdentityScope(type);

        searchItemDataDao = new SearchItemDataDao(searchItemDataDaoConfig, this);
        statisticDataDao = new StatisticDataDao(statisticDataDaoConfig, this);

        // Maps each entity class to its DAO so the session's generic entity methods find the right
        // one.
        registerDao(SearchItemData.class, searchItemDataDao);
        registerDao(StatisticData.class, statisticDataDao);
    }

    public void clear() {
        searchItemDataDaoConfig.clearIdentityScope();
        statisticDataDaoConfig.clearIdentityScope();
    }

    public SearchItemDataDao getSearchItemDataDao() {
        return searchItemDataDao;
    }

    public StatisticDataDao getStatisticDataDao() {
        return statisticDataDao;
    }

}
