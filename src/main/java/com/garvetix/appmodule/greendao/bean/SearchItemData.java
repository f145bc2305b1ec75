/*
 * A row of the SEARCH_ITEM_DATA table that greenDAO fills and stores through SearchItemDataDao,
 * holding a stock's code, name and type with an auto-assigned id. Besides the accessors, it gives
 * display forms of the name and code that never return null, and it converts itself to a
 * StockData.
 */
package com.garvetix.appmodule.greendao.bean;

import com.garvetix.appmodule.netty.data.StockData;

import java.io.Serializable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 股票字典条目（zfjs_stock.db），由 app/v1/quotation/new 同步
 */
@Entity
public class SearchItemData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until the row is inserted; the DAO then sets it to the new rowid.
     */
    @Id
    private Long id;

    /**
     * ex: 000001.SZ
     */
    private String code;

    private String name;

    private int type;

    /**
     * The parameter order matches the column order that SearchItemDataDao.readEntity passes in.
     */
    public SearchItemData(Long id, String code, String name, int type) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.type = type;
    }

    public SearchItemData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getShowStockName() {
        return name == null ? "" : name;
    }

    /**
     * 显示用代码：去掉最后一个点及其后的市场后缀
     */
    public String getShowStockCode() {
        if (code == null) return "";
        // Cuts at the last dot: 000001.SZ gives 000001, a.b.SZ gives a.b, and a code without a dot
        // is returned unchanged.
        return code.contains(".") ? code.substring(0, code.lastIndexOf(".")) : code;
    }

    public StockData getStockData() {
        // Passes the raw fields, so a null code or name reaches StockData as null, unlike the
        // getShow methods.
        return new StockData(code, name, type);
    }
}
