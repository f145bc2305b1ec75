/*
 * Lazily builds and caches the app's database stack. That stack is one process-wide DaoManager, a
 * DaoMaster over a writable, optionally encrypted database named by DB_NAME, one shared DaoSession
 * and a StatisticDataDao. The database is opened on the first getter call, so encryptDatabase must
 * run before any session or DAO is requested for the password to be used. closeDataBase closes the
 * helper and drops the cached objects, and the next getter call reopens everything through
 * getDaoMaster.
 */
package com.garvetix.appmodule.greendao.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.garvetix.applibs.AppAppliction;
import com.garvetix.appmodule.greendao.DaoMaster;
import com.garvetix.appmodule.greendao.DaoSession;
import com.garvetix.appmodule.greendao.SearchItemDataDao;
import com.garvetix.appmodule.greendao.StatisticDataDao;

import org.greenrobot.greendao.database.Database;

public class DaoManager {

    private static final String DB_NAME = "zfjs_stock.db";//数据库名称
    private static DaoManager mDaoManager;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private boolean encrypt = false;
    private String password = null;
    private MySQLiteOpenHelper mHelper;

    private StatisticDataDao mStatisticDataDao;

    private DaoManager() {

    }

    /**
     * Double-checked creation: the class lock is taken only while the instance is still null, and
     * the second check stops two racing threads from building two managers.
     */
    public static DaoManager getInstance() {
        if (mDaoManager == null) {
            synchronized (DaoManager.class) {
                if (mDaoManager == null) {
                    mDaoManager = new DaoManager();
                }
            }
        }
        return mDaoManager;
    }

    /**
     * 获取自动生成的DaoSession
     */
    public synchronized DaoSession getDaoSession() {
        if (mDaoSession == null) {
            mDaoSession = getDaoMaster().newSession();
        }
        return mDaoSession;
    }

    /**
     * 获取统计数据的Dao
     */
    public synchronized StatisticDataDao getStatisticDataDao() {
        if (mStatisticDataDao == null) {
            // Takes its DAO from a fresh newSession rather than mDaoSession, so this DAO has its
            // own identity cache, separate from the session other helpers use.
            mStatisticDataDao = getDaoMaster().newSession().getStatisticDataDao();
        }
        return mStatisticDataDao;
    }

    /**
     * 加密数据库
     *
     * @param password 数据库密码
     */
    public void encryptDatabase(String password) {
        encrypt = true;
        this.password = password;
    }

    /**
     * 关闭数据库，关闭后需要重新创建实例
     */
    public synchronized void closeDataBase() {
        // Closing the helper first and then nulling mDaoMaster makes the next getDaoMaster call
        // open a new helper and database.
        closeHelper();
        closeDaoSession();
        mDaoMaster = null;
        mStatisticDataDao = null;
    }

    /**
     * 获取DaoMaster
     *
     * @return DaoMaster
     */
    private DaoMaster getDaoMaster() {
        if (mDaoMaster == null) {
            // The application context keeps the helper usable beyond any single screen; the null
            // factory selects the default cursor factory.
            MySQLiteOpenHelper helper = new MySQLiteOpenHelper(AppAppliction.appliction, DB_NAME, null);
            mHelper = helper;
            if (encrypt) {
                // The password is read only here, when the master is first built; changing it
                // afterwards has no effect until closeDataBase runs.
                mDaoMaster = new DaoMaster(helper.getEncryptedWritableDb(password));
            } else {
                mDaoMaster = new DaoMaster(helper.getWritableDb());
            }
        }

        return mDaoMaster;
    }

    private void closeDaoSession() {
        if (mDaoSession != null) {
            // clear empties the session's cached entities before the reference is dropped.
            mDaoSession.clear();
            mDaoSession = null;
        }
    }

    private void closeHelper() {
        if (mHelper != null) {
            mHelper.close();
            mHelper = null;
        }
    }

    //数据库升级
    public static class MySQLiteOpenHelper extends DaoMaster.OpenHelper {
        public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * 升级时迁移 SearchItemData 表，其余表重建
         */
        @Override
        public void onUpgrade(Database db, final int oldVersion, final int newVersion) {
            // oldVersion and newVersion are not consulted, so every version bump runs this same
            // drop, recreate and copy sequence.
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database db, boolean ifNotExists) {
                    DaoMaster.createAllTables(db, ifNotExists);
                }

                @Override
                public void onDropAllTables(Database db, boolean ifExists) {
                    DaoMaster.dropAllTables(db, ifExists);
                }
            }, SearchItemDataDao.class);
        }
    }

}
