/*
 * Represents one entry of a ranking list: code, name, price, change, delta, speed, volume and
 * value, plus six unsigned 16-bit fields held as longs. It is either decoded from a ByteBuf in
 * fixed little-endian order, which is how RankInfoElem fills its list, or built from a Publicity
 * record. getShowStockCode trims the code for display, and getStockData wraps code and name.
 */
package com.garvetix.appmodule.netty.data.elem;

import com.garvetix.applibs.until.AppLog;
import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.data.Publicity;
import com.garvetix.appmodule.netty.data.NettyElem;
import com.garvetix.appmodule.netty.data.StockData;

import io.netty.buffer.ByteBuf;

/**
 * 榜单条目
 */
public class RankElem extends NettyElem {
    private String stockCode;
    private String stockName;
    private int upChange;
    private int upDelta;
    private int upSpeed;
    private int price;
    private long upVol;
    private long upVal;
    private long upChangeNum;
    private long upDeltaNum;
    private long upSpeedNum;
    private long upPriceNum;
    private long upVolNum;
    private long upValNum;

    /**
     * Buffer-based constructor; RankInfoElem calls it with an entry size derived from its body
     * size and with the entry's position as index.
     */
    public RankElem(ByteBuf buffer, int size, int index) {
        super(buffer, size, index);
    }

    /**
     * Fills fields from a Publicity; int casts truncate, and upDeltaNum, upPriceNum, upVolNum and
     * upValNum are left at 0.
     */
    public RankElem(Publicity data){
        this.stockCode = data.getTsCode();
        this.stockName = data.getName();
        this.price = (int)data.getPrice();
        this.upChange = (int)data.getChange();
        this.upSpeed = (int)data.getSpeed();

        // Volume and value are divided by 100 with integer division, e.g. 12345 becomes 123.
        this.upVol = data.getTotalVol() / 100;
        this.upVal = data.getTotalVal() / 100;
        this.upDelta = (int)data.getDelta();

        // The Num fields take the raw change and speed, without the int narrowing applied to
        // upChange and upSpeed.
        this.upChangeNum = data.getChange();
        this.upSpeedNum = data.getSpeed();
    }

    @Override
    public boolean read(ByteBuf readBuffer) {
        try {
            this.stockCode = readString(readBuffer, 12);
            this.stockName = readString(readBuffer, 24);
            this.upChange = readBuffer.readIntLE();
            this.upDelta = readBuffer.readIntLE();
            this.upSpeed = readBuffer.readIntLE();

            this.price = readBuffer.readIntLE();
            this.upVol = readBuffer.readLongLE();
            this.upVal = readBuffer.readLongLE();

            // readUnsignedShortLE gives 0 to 65535 as an int, which widens into these long fields.
            this.upChangeNum = readBuffer.readUnsignedShortLE();
            this.upDeltaNum = readBuffer.readUnsignedShortLE();
            this.upSpeedNum = readBuffer.readUnsignedShortLE();

            this.upPriceNum = readBuffer.readUnsignedShortLE();
            this.upVolNum = readBuffer.readUnsignedShortLE();
            this.upValNum = readBuffer.readUnsignedShortLE();
            return true;
        }catch (Exception e){
            ZfLog.printStackTrace(e);
            AppLog.INSTANCE.json("RankElem>>" +e.getMessage());
        }

        return false;
    }

    @Override
    public String toString() {
        return "RankElem{" +
                "stockCode='" + stockCode + '\'' +
                ", stockName='" + stockName + '\'' +
                ", upChange=" + upChange +
                ", upDelta=" + upDelta +
                ", upSpeed=" + upSpeed +
                ", price=" + price +
                ", upVol=" + upVol +
                ", upVal=" + upVal +
                ", upChangeNum=" + upChangeNum +
                ", upDeltaNum=" + upDeltaNum +
                ", upSpeedNum=" + upSpeedNum +
                ", upPriceNum=" + upPriceNum +
                ", upVolNum=" + upVolNum +
                ", upValNum=" + upValNum +
                '}';
    }

    /**
     * Drops everything from the last dot, e.g. "600000.SH" becomes "600000" and "A.B.C" becomes
     * "A.B". A code with no dot is returned unchanged, and a null code throws
     * NullPointerException.
     */
    public String getShowStockCode(){
        if(this.stockCode.contains(".")){
            return this.stockCode.substring(0,this.stockCode.lastIndexOf("."));
        }
        return this.stockCode;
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

    public int getUpChange() {
        return upChange;
    }

    public void setUpChange(int upChange) {
        this.upChange = upChange;
    }

    public int getUpDelta() {
        return upDelta;
    }

    public void setUpDelta(int upDelta) {
        this.upDelta = upDelta;
    }

    public int getUpSpeed() {
        return upSpeed;
    }

    public void setUpSpeed(int upSpeed) {
        this.upSpeed = upSpeed;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public long getUpVol() {
        return upVol;
    }

    public void setUpVol(long upVol) {
        this.upVol = upVol;
    }

    public long getUpVal() {
        return upVal;
    }

    public void setUpVal(long upVal) {
        this.upVal = upVal;
    }

    public long getUpChangeNum() {
        return upChangeNum;
    }

    public void setUpChangeNum(long upChangeNum) {
        this.upChangeNum = upChangeNum;
    }

    public long getUpDeltaNum() {
        return upDeltaNum;
    }

    public void setUpDeltaNum(long upDeltaNum) {
        this.upDeltaNum = upDeltaNum;
    }

    public long getUpSpeedNum() {
        return upSpeedNum;
    }

    public void setUpSpeedNum(long upSpeedNum) {
        this.upSpeedNum = upSpeedNum;
    }

    public long getUpPriceNum() {
        return upPriceNum;
    }

    public void setUpPriceNum(long upPriceNum) {
        this.upPriceNum = upPriceNum;
    }

    public long getUpVolNum() {
        return upVolNum;
    }

    public void setUpVolNum(long upVolNum) {
        this.upVolNum = upVolNum;
    }

    public long getUpValNum() {
        return upValNum;
    }

    public void setUpValNum(long upValNum) {
        this.upValNum = upValNum;
    }

    /**
     * Wraps only code and name; the numeric fields are not passed on.
     */
    public StockData getStockData(){
        return new StockData(this.stockCode,this.stockName);
    }
}
