/*
 * Serves the app's cached stock list stored in the SearchItemData table, through a lazily created
 * singleton that inherits its DaoSession from BaseCodeHelper. insertAllStockList replaces the
 * whole table. The readers filter by a type column, where a negative type means no type filter,
 * and then by code: exactly, by membership in a list, or by substring. The count methods load the
 * full matching list and return its size rather than running a count query.
 */
package com.garvetix.appmodule.greendao.manager;

import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.greendao.SearchItemDataDao;
import com.garvetix.appmodule.greendao.bean.SearchItemData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class StockHelper extends BaseCodeHelper {


    private static StockHelper instance = null;

    public static StockHelper getInstance() {
        if (instance == null) {
            synchronized (StockHelper.class) {
                if (instance == null) {
                    instance = new StockHelper();
                }
            }
        }
        return instance;
    }

    private StockHelper() {

    }

    /**
     * 保存所有的股票列表
     */
    public boolean insertAllStockList(List<SearchItemData> list) {
        try {
            // The delete runs before the insert and outside its transaction, so if the insert
            // throws, the table stays empty, the error is logged and false is returned.
            daoSession.getSearchItemDataDao().deleteAll();
            daoSession.getSearchItemDataDao().insertOrReplaceInTx(list);
            return true;
        } catch (Exception e) {
            ZfLog.printStackTrace(e);
            return false;
        }
    }

    /**
     * 获取所有股票列表
     */
    public List<SearchItemData> getStockList() {
        List<SearchItemData> list = daoSession.getSearchItemDataDao().queryBuilder().list();
        if (list == null) list = new ArrayList<>();
        return list;
    }

    /**
     * 获取所有股票列表个数
     */
    public int getStockListCount() {
        // Loads every row just to count them.
        return getStockList().size();
    }

    /**
     * 获取股票列表By Type个数
     */
    public int getStockListByTypeCount(int type) {
        return getStockListByType(type).size();
    }

    /**
     * 从缓存列表获取股票列表-根据类型，类型小于0时不过滤
     */
    public List<SearchItemData> getStockListByType(int type) {
        QueryBuilder<SearchItemData> queryBuilder = daoSession.getSearchItemDataDao().queryBuilder();
        // Example: type 2 adds Type = 2 to the query, while type -1 leaves every row in.
        if (type >= 0) {
            queryBuilder.where(SearchItemDataDao.Properties.Type.eq(type));
        }
        List<SearchItemData> list = queryBuilder.list();
        return list == null ? new ArrayList<>() : list;

    }

    /**
     * 根据类型和多个股票Code 获取股票列表
     */
    public List<SearchItemData> getListByTypeAndCode(int type, List<String> listTicker) {
        QueryBuilder<SearchItemData> queryBuilder = daoSession.getSearchItemDataDao().queryBuilder();
        if (type >= 0) {
            queryBuilder.where(SearchItemDataDao.Properties.Type.eq(type));
        }
        // Successive where calls on a QueryBuilder are joined with AND, so a row must match both
        // the type and one of the listed codes.
        queryBuilder.where(SearchItemDataDao.Properties.Code.in(listTicker));
        List<SearchItemData> list = queryBuilder.list();
        return list == null ? new ArrayList<>() : list;

    }

    /**
     * 根据类型和code 获取股票
     */
    public SearchItemData getItemByTypeAndCode(int type, String code) {
        QueryBuilder<SearchItemData> queryBuilder = daoSession.getSearchItemDataDao().queryBuilder();
        if (type >= 0) {
            queryBuilder.where(SearchItemDataDao.Properties.Type.eq(type));
        }
        queryBuilder.where(SearchItemDataDao.Properties.Code.eq(code));
        // Returns null when nothing matches; more than one match makes unique throw, which can
        // happen with a negative type when a code exists under several types.
        return queryBuilder.unique();
    }

    /**
     * 根据类型和模糊查code 获取股票
     */
    public SearchItemData getItemByTypeAndLikeCode(int type, String stockCode) {
        QueryBuilder<SearchItemData> queryBuilder = daoSession.getSearchItemDataDao().queryBuilder();
        if (type >= 0) {
            queryBuilder.where(SearchItemDataDao.Properties.Type.eq(type));
        }
        // A code with no % is wrapped as a substring pattern, for example "600" becomes "%600%"; a
        // code that already holds % is used as given.
        String likeCode = !stockCode.contains("%") ? "%" + stockCode + "%" : stockCode;
        queryBuilder.where(SearchItemDataDao.Properties.Code.like(likeCode));
        // With a substring pattern, several rows can match; the first of them is returned.
        return queryBuilder.limit(1).unique();
    }

    /**
     * 删除所有股票列表缓存
     */
    public boolean deleteAll() {
        // Clears the cached stock table through the inherited helper, which returns false only if
        // the delete throws.
        return deleteAll(daoSession.getSearchItemDataDao());
    }


}
