/*
 * Holds one row of a category ranking: a plate's code and name, its leading stock, the change
 * value, up and down counts, volume and amount. A row is either built from a PlateVO and sent with
 * write, or parsed by read from a ByteBuf in the same 96-byte layout (12 + 24 + 12 + 24 + 4 + 2 +
 * 2 + 8 + 8). getCompareVal and compare let callers order rows by a named field.
 */
package com.garvetix.appmodule.netty.data.elem;

import com.garvetix.applibs.until.AppLog;
import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.data.PlateVO;
import com.garvetix.appmodule.netty.data.NettyElem;
import com.garvetix.appmodule.netty.data.StockData;

import io.netty.buffer.ByteBuf;

/**
 * 分类下的排行
 */

public class CategoryItemRankElem extends NettyElem {

    /**
     * 证券代码
     */
    private String stockCode;

    /**
     * 证券名称
     */
    private String stockName;

    /**
     * 板块领涨股 代码
     */
    private String stockLeadCode;

    /**
     * 板块领涨股 名
     */
    private String stockLeadName;

    /**
     * 涨跌差
     */
    private int upChange;

    /**
     * 上涨
     */
    private int upNum;

    /**
     * 下降
     */
    private int downNum;

    /**
     * 成交量 单位: 手
     */
    private long volNum;

    /**
     * 成交额
     */
    private long valNum;

    public CategoryItemRankElem(PlateVO plateVO) {
        this.stockCode = plateVO.getCode();
        this.stockName = plateVO.getName();
        this.stockLeadCode = plateVO.getLeader();
        this.stockLeadName = plateVO.getLeaderName();
        // The change value is narrowed to int to fit the field and its 4-byte wire slot.
        this.upChange = (int) plateVO.getChange();
        this.upNum = plateVO.getUpCount();
        this.downNum = plateVO.getDownCount();
        // Volume and amount are divided by 100 with integer truncation, so a total of 12345 is
        // stored as 123.
        this.volNum = plateVO.getTotalVol() / 100;
        this.valNum = plateVO.getTotalVal() / 100;
    }

    public CategoryItemRankElem(ByteBuf byteBuf, int srcSize, int count) {
        super(byteBuf, srcSize, count);
    }

    @Override
    public void write(ByteBuf byteBuf) {
        writeString(byteBuf, stockCode, 12);
        writeString(byteBuf, stockName, 24);
        writeString(byteBuf, stockLeadCode, 12);
        writeString(byteBuf, stockLeadName, 24);
        byteBuf.writeIntLE(upChange);
        // The counts go out as 2-byte values and read takes them back as unsigned, so 0 to 65535
        // round-trips and larger counts keep only their low 16 bits.
        byteBuf.writeShortLE(upNum);
        byteBuf.writeShortLE(downNum);
        byteBuf.writeLongLE(volNum);
        byteBuf.writeLongLE(valNum);
    }

    @Override
    public boolean read(ByteBuf byteBuf) {
        // Any read failure, such as too few readable bytes, is logged and reported as false;
        // fields read before the failure keep their new values.
        try {
            stockCode = readString(byteBuf, 12);
            stockName = readString(byteBuf, 24);
            stockLeadCode = readString(byteBuf, 12);
            stockLeadName = readString(byteBuf, 24);
            upChange = byteBuf.readIntLE();
            upNum = byteBuf.readUnsignedShortLE();
            downNum = byteBuf.readUnsignedShortLE();
            volNum = byteBuf.readLongLE();
            valNum = byteBuf.readLongLE();
        } catch (Exception e) {
            ZfLog.printStackTrace(e);
            AppLog.INSTANCE.json("RankElem>>" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Maps a sort key to its numeric field, widened to double for a common return type. An unknown
     * key returns 0 for every row, so compare then treats all rows as equal.
     */
    public double getCompareVal(String compareKey) {
        switch (compareKey) {
            case "upDownVal":
                return upChange;
            case "upCount":
                return upNum;
            case "downCount":
                return downNum;
            case "upDownVol":
                return volNum;
            case "upDownAmount":
                return valNum;
            default:
                return 0;
        }
    }

    /**
     * Returns upCode when this row's value is smaller than the other's, 0 when equal, and downCode
     * when larger. When the result drives a sort, passing -1 and 1 gives ascending order and
     * passing 1 and -1 gives descending.
     */
    public int compare(CategoryItemRankElem categoryItemRankElem, String compareKey, int upCode, int downCode) {
        double a = getCompareVal(compareKey);
        double b = categoryItemRankElem.getCompareVal(compareKey);
        if (a < b) {
            return upCode;
        } else if (a == b) {
            return 0;
        } else {
            return downCode;
        }
    }

    /**
     * Carries only the code and name; the ranking figures are not passed on.
     */
    public StockData getStockData() {
        return new StockData(stockCode, stockName);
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

    public String getStockLeadCode() {
        return stockLeadCode;
    }

    public void setStockLeadCode(String stockLeadCode) {
        this.stockLeadCode = stockLeadCode;
    }

    public String getStockLeadName() {
        return stockLeadName;
    }

    public void setStockLeadName(String stockLeadName) {
        this.stockLeadName = stockLeadName;
    }

    public int getUpChange() {
        return upChange;
    }

    public void setUpChange(int upChange) {
        this.upChange = upChange;
    }

    public int getUpNum() {
        return upNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    public int getDownNum() {
        return downNum;
    }

    public void setDownNum(int downNum) {
        this.downNum = downNum;
    }

    public long getVolNum() {
        return volNum;
    }

    public void setVolNum(long volNum) {
        this.volNum = volNum;
    }

    public long getValNum() {
        return valNum;
    }

    public void setValNum(long valNum) {
        this.valNum = valNum;
    }

    @Override
    public String toString() {
        return "CategoryItemRankElem{" +
                "stockCode='" + stockCode + '\'' +
                ", stockName='" + stockName + '\'' +
                ", stockLeadCode='" + stockLeadCode + '\'' +
                ", stockLeadName='" + stockLeadName + '\'' +
                ", upChange=" + upChange +
                ", upNum=" + upNum +
                ", downNum=" + downNum +
                ", volNum=" + volNum +
                ", valNum=" + valNum +
                '}';
    }
}
