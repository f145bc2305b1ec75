/*
 * Wraps greenDAO AbstractDao write calls so that each returns a boolean instead of throwing. It
 * returns true when the call completes, and false on null or empty input or on any exception,
 * which is swallowed without logging. The constructor fetches the shared DaoManager and its
 * DaoSession once, so subclasses such as StockHelper work through the session that was current
 * when they were built.
 */
package com.garvetix.appmodule.greendao.manager;

import com.garvetix.appmodule.greendao.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * 基本操作封装类，无具体实现功能
 */
class BaseCodeHelper {

    protected DaoManager daoManager;
    protected DaoSession daoSession;

    public BaseCodeHelper() {
        daoManager = DaoManager.getInstance();
        daoSession = daoManager.getDaoSession();
    }

    /**
     * 插入对象
     */
    public <T> boolean save(AbstractDao dao, T data) {
        if (data != null) {
            try {
                // A row whose primary key already exists makes insert throw, which turns into
                // false here, whereas saveOrUpdate would replace that row.
                dao.insert(data);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 保存对象
     */
    public <T> boolean saveOrUpdate(AbstractDao dao, T data) {
        if (data != null) {
            try {
                dao.insertOrReplace(data);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 保存多个对象List
     */
    public <T> boolean saveOrUpdate(AbstractDao dao, List<T> list) {
        // A null list and an empty list both return false without touching the database.
        if (list != null && list.size() > 0) {
            try {
                // All rows are written in one transaction, so an exception part way leaves none of
                // them stored and yields false.
                dao.insertOrReplaceInTx(list);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * 数据库删除
     */
    public <T> boolean delete(AbstractDao dao, T data) {
        if (data != null) {
            try {
                dao.delete(data);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 数据库删除
     */
    public <T> boolean delete(AbstractDao dao, List<T> datas) {
        if (datas != null && datas.size() > 0) {
            try {
                dao.deleteInTx(datas);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 删除对象 by id
     *
     * @param id id
     */
    public <T> boolean delete(AbstractDao dao, long id) {
        try {
            // Deleting a key with no matching row removes nothing and does not throw, so a missing
            // id still yields true.
            dao.deleteByKey(id);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 数据库批量删除 by ids
     */
    public <T> boolean delete(AbstractDao dao, long... ids) {
        try {
            // 主键需逐个装箱后传入
            Long[] keys = new Long[ids.length];
            for (int i = 0; i < ids.length; i++) {
                keys[i] = ids[i];
            }
            // The cast passes the array as the varargs array itself rather than as one element, so
            // ids {3, 7} delete keys 3 and 7 in one transaction. A call with a single long picks
            // the non-varargs overload above instead.
            dao.deleteByKeyInTx((Object[]) keys);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 清空数据库
     */
    public <T> boolean deleteAll(AbstractDao dao) {
        try {
            // Removes every row of this DAO's table only; other tables are untouched.
            dao.deleteAll();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
