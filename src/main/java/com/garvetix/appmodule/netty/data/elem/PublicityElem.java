/*
 * Holds one security's current quote: identity, open, high, low, close, change, totals, bid and
 * ask arrays and the latest refresh tick. It is filled either by read, which decodes a
 * little-endian ByteBuf, or from a PublicityRes. Prices and change are kept as integers scaled by
 * 100, and the getShow methods divide them back for display. getKLineElem and getCollItemElem copy
 * subsets of these fields into the bar and tick element types. getMarket6Top hands close and
 * previous close to MarketTopData.
 */
package com.garvetix.appmodule.netty.data.elem;

import com.garvetix.applibs.until.AppLog;
import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.data.MarketTopData;
import com.garvetix.appmodule.netty.data.NettyElem;
import com.garvetix.appmodule.netty.stock.res.PublicityRes;

import io.netty.buffer.ByteBuf;

import java.util.Arrays;
import java.util.List;

/**
 * 当前行情
 */
public class PublicityElem extends NettyElem {
    /**
     * 市场代码
     */
    private long stockSrc;
    /**
     * 证券类别
     */
    private long stockType;
    /**
     * 证券代码
     */
    private String stockCode;
    /**
     * 证券名称
     */
    private String stockName;
    /*
     * 证券状态
     */
    private String stockStat;
    /**
     * 刷新时间
     */
    private long stockTime;
    /**
     * 今开
     */
    private int stockOpen;
    /**
     * 最高
     */
    private int stockHigh;
    /**
     * 最低
     */
    private int stockLow;
    /**
     * 收盘
     */
    private int stockClose;
    /**
     * 昨收
     */
    private int stockPreClose;
    /**
     * 涨幅
     */
    private int stockChange;
    /**
     * 振幅
     */
    private int stockAmplitude;
    /**
     * 总量
     */
    private long stockTotalVol;
    /**
     * 总金额
     */
    private long stockTotalVal;
    /**
     * 委买价格
     */
    private int stockDidPrice[];
    /**
     *委买数量
     */
    private int stockDidVolume[];
    /**
     * 委卖价格
     */
    private int stockOfferPrice[];
    /**
     * 委卖数量、
     */
    private int stockOfferVolume[];
    /**
     * 刷新价格索引
     */
    private long refreshIndex;
    /**
     * 刷新时间
     */
    private int refreshTime;
    /**
     * 刷新价格
     */
    private int refreshPrice;
    /**
     * 刷新数量
     */
    private long refreshVol;
    /**
     * 成交笔数
     */
    private int refreshTrade;
    /**
     * 方向
     */
    private int refreshDire;

    /**
     * Maps a PublicityRes into the scaled integer fields, and the (int) casts truncate toward
     * zero. Fields with no source here stay at 0 or null: stockSrc, stockType, stockStat,
     * stockTime, stockAmplitude, and every refresh field except refreshPrice.
     */
    public PublicityElem(PublicityRes publicityRes){
        this.stockName = publicityRes.getName();
        this.stockCode = publicityRes.getTsCode();
        this.refreshPrice = (int) publicityRes.getPrice();
        this.stockHigh = (int) publicityRes.getHigh();
        this.stockLow = (int) publicityRes.getLow();
        this.stockPreClose = (int) publicityRes.getPrevClosePx();
        this.stockOpen = (int)publicityRes.getOpen();
        // Close and refreshPrice both take getPrice(), so the latest price serves as the close.
        this.stockClose = (int)publicityRes.getPrice();
        // The cast binds to getChange() before the multiplication, so the stored value is the
        // already-truncated change times 100, e.g. a truncated 3 becomes 300.
        this.stockChange = (int)publicityRes.getChange() * 100;
        // Both totals come from integral getters, since they are assigned to long without a cast.
        // Value is multiplied by 100 and volume is divided by 100 with truncation, e.g. 12345
        // becomes 123.
        this.stockTotalVal = publicityRes.getTotalVal() * 100L;
        this.stockTotalVol = publicityRes.getTotalVol() / 100L;

        // A null or empty source list yields an empty array rather than null, so these arrays take
        // the source list's length instead of the count of 5 that read uses.
        this.stockDidPrice = longListToIntArray(publicityRes.getDidPrice());
        this.stockDidVolume = longListToIntArray(publicityRes.getDidVolume());
        this.stockOfferPrice = longListToIntArray(publicityRes.getOfferPrice());
        this.stockOfferVolume = longListToIntArray(publicityRes.getOfferVolume());
    }

  /**
   * Copies each Long into an int slot; intValue keeps only the low 32 bits, and a null element
   * throws NullPointerException.
   */
  private int[] longListToIntArray(List<Long> list){
        if(list == null || list.size() == 0){
            return new int[0];
        }
        int size = list.size();
        int[] arr = new int[size];
        for(int i = 0; i < size; i++){
            arr[i] = list.get(i).intValue();
        }
        return arr;
  }

    /**
     * Passes the close and previous close, both still scaled by 100, to MarketTopData.
     */
    public MarketTopData getMarket6Top(){
        return new MarketTopData(this.stockClose,this.stockPreClose);
    }

    /**
     * Buffer-based constructor that hands buffer, element size and position index to NettyElem;
     * SubRespInsertElem calls it with size 124 and index 0.
     */
    public PublicityElem(ByteBuf buffer, int size, int index) {
        super(buffer, size, index);
    }

    /**
     * Builds a bar from the quote's time, open, high, low, close, change, amplitude and totals;
     * the refresh and bid/ask fields are not carried over.
     */
    public kLineElem getKLineElem(){
        kLineElem kLineElem = new kLineElem();
        kLineElem.setStockTime(this.stockTime);
        kLineElem.setStockOpen(this.stockOpen);
        kLineElem.setStockHigh(this.stockHigh);
        kLineElem.setStockLow(this.stockLow);
        kLineElem.setStockClose(this.stockClose);
        kLineElem.setStockChange(this.stockChange);
        kLineElem.setStockAmplitude(this.stockAmplitude);
        kLineElem.setStockTotalVol(this.stockTotalVol);
        kLineElem.setStockTotalVal(this.stockTotalVal);

        return kLineElem;
    }

    /**
     * Builds a tick entry from the six refresh fields only.
     */
    public CollItemElem getCollItemElem(){
        CollItemElem collItemElem = new CollItemElem();
        collItemElem.setRefreshIndex(this.refreshIndex);
        collItemElem.setRefreshTime(this.refreshTime);
        collItemElem.setRefreshPrice(this.refreshPrice);
        collItemElem.setRefreshVol(this.refreshVol);
        collItemElem.setRefreshTrade(this.refreshTrade);
        collItemElem.setRefreshDire(this.refreshDire);
        return collItemElem;
    }

    @Override
    public boolean read(ByteBuf readBuffer) {
        try {
            this.stockSrc = readBuffer.readUnsignedIntLE();
            this.stockType = readBuffer.readUnsignedIntLE();
            this.stockCode = readString(readBuffer, 12);
            this.stockName = readString(readBuffer, 24);
            this.stockStat = readString(readBuffer, 12);
            this.stockTime = readBuffer.readLongLE();
            this.stockOpen = readBuffer.readIntLE();
            this.stockHigh = readBuffer.readIntLE();
            this.stockLow = readBuffer.readIntLE();
            this.stockClose = readBuffer.readIntLE();
            this.stockPreClose = readBuffer.readIntLE();
            this.stockChange = readBuffer.readIntLE();
            this.stockAmplitude = readBuffer.readIntLE();
            this.stockTotalVol = readBuffer.readLongLE();
            this.stockTotalVal = readBuffer.readLongLE();
            // Bid prices, bid volumes, ask prices and ask volumes follow one another, each read
            // with a count of 5.
            this.stockDidPrice = readIntArray(readBuffer,5);
            this.stockDidVolume = readIntArray(readBuffer,5);
            this.stockOfferPrice = readIntArray(readBuffer,5);
            this.stockOfferVolume = readIntArray(readBuffer,5);
            this.refreshIndex = readBuffer.readLongLE();
            this.refreshTime = readBuffer.readIntLE();
            this.refreshPrice = readBuffer.readIntLE();
            this.refreshVol = readBuffer.readLongLE();
            this.refreshTrade = readBuffer.readIntLE();
            // readByte is signed, so a direction byte above 127 is stored as a negative int.
            this.refreshDire = readBuffer.readByte();

            return true;
        }catch (Exception e){
            ZfLog.printStackTrace(e);
            AppLog.INSTANCE.json("PublicityElem>>" +e.getMessage());
        }
        return false;
    }

    @Override
    public void write(ByteBuf writeBuffer) {

    }

    @Override
    public int getSrcSize() {
        return 124;
    }

    public long getStockSrc() {
        return stockSrc;
    }

    public void setStockSrc(long stockSrc) {
        this.stockSrc = stockSrc;
    }

    public long getStockType() {
        return stockType;
    }

    public void setStockType(long stockType) {
        this.stockType = stockType;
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

    public String getStockStat() {
        return stockStat;
    }

    public void setStockStat(String stockStat) {
        this.stockStat = stockStat;
    }

    public long getStockTime() {
        return stockTime;
    }

    public void setStockTime(long stockTime) {
        this.stockTime = stockTime;
    }

    public int getStockOpen() {
        return stockOpen;
    }

    public void setStockOpen(int stockOpen) {
        this.stockOpen = stockOpen;
    }

    public int getStockHigh() {
        return stockHigh;
    }

    public void setStockHigh(int stockHigh) {
        this.stockHigh = stockHigh;
    }

    public int getStockLow() {
        return stockLow;
    }

    public void setStockLow(int stockLow) {
        this.stockLow = stockLow;
    }

    public int getStockClose() {
        return stockClose;
    }

    public void setStockClose(int stockClose) {
        this.stockClose = stockClose;
    }

    public int getStockPreClose() {
        return stockPreClose;
    }

    public void setStockPreClose(int stockPreClose) {
        this.stockPreClose = stockPreClose;
    }

    public int getStockChange() {
        return stockChange;
    }

    public void setStockChange(int stockChange) {
        this.stockChange = stockChange;
    }

    public int getStockAmplitude() {
        return stockAmplitude;
    }

    public void setStockAmplitude(int stockAmplitude) {
        this.stockAmplitude = stockAmplitude;
    }

    public long getStockTotalVol() {
        return stockTotalVol;
    }

    public void setStockTotalVol(long stockTotalVol) {
        this.stockTotalVol = stockTotalVol;
    }

    public long getStockTotalVal() {
        return stockTotalVal;
    }

    public void setStockTotalVal(long stockTotalVal) {
        this.stockTotalVal = stockTotalVal;
    }

    public int[] getStockDidPrice() {
        return stockDidPrice;
    }

    public void setStockDidPrice(int[] stockDidPrice) {
        this.stockDidPrice = stockDidPrice;
    }

    public int[] getStockDidVolume() {
        return stockDidVolume;
    }

    public void setStockDidVolume(int[] stockDidVolume) {
        this.stockDidVolume = stockDidVolume;
    }

    public int[] getStockOfferPrice() {
        return stockOfferPrice;
    }

    public void setStockOfferPrice(int[] stockOfferPrice) {
        this.stockOfferPrice = stockOfferPrice;
    }

    public int[] getStockOfferVolume() {
        return stockOfferVolume;
    }

    public void setStockOfferVolume(int[] stockOfferVolume) {
        this.stockOfferVolume = stockOfferVolume;
    }

    public long getRefreshIndex() {
        return refreshIndex;
    }

    public void setRefreshIndex(long refreshIndex) {
        this.refreshIndex = refreshIndex;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public int getRefreshPrice() {
        return refreshPrice;
    }

    public void setRefreshPrice(int refreshPrice) {
        this.refreshPrice = refreshPrice;
    }

    public long getRefreshVol() {
        return refreshVol;
    }

    public void setRefreshVol(long refreshVol) {
        this.refreshVol = refreshVol;
    }

    public int getRefreshTrade() {
        return refreshTrade;
    }

    public void setRefreshTrade(int refreshTrade) {
        this.refreshTrade = refreshTrade;
    }

    public int getRefreshDire() {
        return refreshDire;
    }

    public void setRefreshDire(int refreshDire) {
        this.refreshDire = refreshDire;
    }

    /**
     * The getShow methods undo the integer scaling: prices, change and amplitude divide by 100,
     * e.g. a stockOpen of 1234 gives 12.34.
     */
    public double getShowStockOpen(){
        return (double) this.stockOpen / 100;
    }

    public double getShowStockHigh(){
        return (double) this.stockHigh / 100;
    }

    public double getShowStockLow(){
        return (double) this.stockLow / 100;
    }

    public double getShowStockClose(){
        return (double) this.stockClose / 100;
    }


    public double getShowStockChange(){
        return (double)this.stockChange / 100;
    }

    public double getShowStockAmplitude(){
        return (double) this.stockAmplitude / 100;
    }

    public double getShowPreClosePrice(){
        return (double) this.stockPreClose / 100;
    }

    /**
     * Volume and value divide by 10000, e.g. a stockTotalVol of 25000 gives 2.5.
     */
    public double getShowStockTotalVol(){
        return (double) this.stockTotalVol / 10000;
    }

    /**
     * Returns the raw volume as a double with no scaling.
     */
    public double getShowStockTotalVolNo(){
        return (double) this.stockTotalVol / 1;
    }

    public double getShowStockTotalVal(){
        return (double) this.stockTotalVal / 10000;
    }

    @Override
    public String toString() {
        return "PublicityElem{" +
                "stockSrc=" + stockSrc +
                ", stockType=" + stockType +
                ", stockCode='" + stockCode + '\'' +
                ", stockName='" + stockName + '\'' +
                ", stockStat='" + stockStat + '\'' +
                ", stockTime=" + stockTime +
                ", stockOpen=" + stockOpen +
                ", stockHigh=" + stockHigh +
                ", stockLow=" + stockLow +
                ", stockClose=" + stockClose +
                ", stockPreClose=" + stockPreClose +
                ", stockChange=" + stockChange +
                ", stockAmplitude=" + stockAmplitude +
                ", stockTotalVol=" + stockTotalVol +
                ", stockTotalVal=" + stockTotalVal +
                ", stockDidPrice=" + Arrays.toString(stockDidPrice) +
                ", stockDidVolume=" + Arrays.toString(stockDidVolume) +
                ", stockOfferPrice=" + Arrays.toString(stockOfferPrice) +
                ", stockOfferVolume=" + Arrays.toString(stockOfferVolume) +
                ", refreshIndex=" + refreshIndex +
                ", refreshTime=" + refreshTime +
                ", refreshPrice=" + refreshPrice +
                ", refreshVol=" + refreshVol +
                ", refreshTrade=" + refreshTrade +
                ", refreshDire=" + refreshDire +
                '}';
    }
}
