/*
 * Holds one stock row under a category plate: code, name, previous price, percentage change, index
 * price and index change. It is written and read in a 52-byte layout (12 + 24 + four 4-byte
 * values), it can be compared by either price or change, and it can trim the suffix from its code
 * for display.
 */
package com.garvetix.appmodule.netty.data.elem;

import com.garvetix.applibs.until.AppLog;
import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.data.Publicity;
import com.garvetix.appmodule.netty.data.NettyElem;
import com.garvetix.appmodule.netty.data.StockData;

import io.netty.buffer.ByteBuf;

public class CategoryRankChildItemElem extends NettyElem {

    /**
     * 证券代码
     */
    private String stockCode;

    /**
     * 证券名称
     */
    private String stockName;

    /**
     * 前收 单位: 分
     */
    private long price;

    /**
     * 涨跌幅百分比 * 10000 转double后 需要除以100
     */
    private int upChange;

    /**
     * 当前总金额
     */
    private long idx_price;


    /**
     * 涨跌差 单位: 分
     */
    private long idx_change;

    /**
     * The price feeds both price and idx_price, and the change feeds both upChange and idx_change,
     * so a row built this way holds the same value twice in each pair.
     */
    public CategoryRankChildItemElem(Publicity publicity) {
        this.stockCode = publicity.getTsCode();
        this.stockName = publicity.getName();
        this.price = publicity.getPrice();
        this.upChange = (int) publicity.getChange();
        this.idx_price = publicity.getPrice();
        this.idx_change = publicity.getChange();
    }

    public CategoryRankChildItemElem(ByteBuf byteBuf, int srcSize, int count) {
        super(byteBuf, srcSize, count);
    }

    @Override
    public void write(ByteBuf byteBuf) {
        writeString(byteBuf, stockCode, 12);
        writeString(byteBuf, stockName, 24);
        // The long fields are narrowed to 4 bytes on the wire, keeping only their low 32 bits.
        byteBuf.writeIntLE((int) price);
        byteBuf.writeIntLE(upChange);
        byteBuf.writeIntLE((int) idx_price);
        byteBuf.writeIntLE((int) idx_change);
    }

    @Override
    public boolean read(ByteBuf byteBuf) {
        try {
            stockCode = readString(byteBuf, 12);
            stockName = readString(byteBuf, 24);
            // upChange and idx_change are read as signed values. The other two are read as unsigned
            // 32-bit values from 0 to 4294967295.
            price = byteBuf.readUnsignedIntLE();
            upChange = byteBuf.readIntLE();
            idx_price = byteBuf.readUnsignedIntLE();
            idx_change = byteBuf.readIntLE();
        } catch (Exception e) {
            ZfLog.printStackTrace(e);
            AppLog.INSTANCE.json("RankElem>>" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * A walk of 0 selects idx_price, and every other walk value selects idx_change.
     */
    public long getCompareVal(int walk) {
        if (walk == 0) {
            return idx_price;
        }
        return idx_change;
    }

    /**
     * Returns upCode when this row's value is smaller, 0 when equal, and downCode when larger. For
     * example, with walk 1, changes 50 and 80, and codes -1 and 1, the result is -1.
     */
    public int compare(CategoryRankChildItemElem categoryRankChildItemElem, int walk, int upCode, int downCode) {
        long a = getCompareVal(walk);
        long b = categoryRankChildItemElem.getCompareVal(walk);
        if (a < b) {
            return upCode;
        } else if (a == b) {
            return 0;
        } else {
            return downCode;
        }
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public int getUpChange() {
        return upChange;
    }

    public void setUpChange(int upChange) {
        this.upChange = upChange;
    }

    public long getIdx_price() {
        return idx_price;
    }

    public void setIdx_price(long idx_price) {
        this.idx_price = idx_price;
    }

    public long getIdx_change() {
        return idx_change;
    }

    public void setIdx_change(long idx_change) {
        this.idx_change = idx_change;
    }

    public StockData getStockData() {
        return new StockData(stockCode, stockName, 0);
    }

    /**
     * Drops everything from the last dot, so "ABC.XY" shows as "ABC"; a code without a dot is
     * returned unchanged. stockCode must be non-null.
     */
    public String getShowStockCode() {
        if (stockCode.contains("."))
            return stockCode.substring(0, stockCode.lastIndexOf("."));
        else
            return stockCode;
    }
}
