/*
 * Holds one candlestick bar: its time, a period code, open, high, low, close, change and
 * amplitude, and two pairs of volume and value totals. A bar is filled in one of three ways: read
 * decodes a fixed 68-byte little-endian record from the wire, and the two updateData methods copy
 * fields from a KLineRes or a PublicityRes. Prices are kept as integers scaled by 100, and the
 * getShow methods turn them into display values. Bars sort by stockTime through compareTo.
 */
package com.garvetix.appmodule.netty.data.elem;

import com.garvetix.applibs.until.AppLog;
import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.config.NettyConfig;
import com.garvetix.appmodule.netty.data.MarketTopData;
import com.garvetix.appmodule.netty.data.NettyElem;
import com.garvetix.appmodule.netty.stock.res.KLineRes;
import com.garvetix.appmodule.netty.stock.res.PublicityRes;

import io.netty.buffer.ByteBuf;

/**
 * K线组成元素
 */
public class kLineElem extends NettyElem implements Comparable<kLineElem> {

    private long stockTime;
    @Deprecated
    private int walk;
    private int stockOpen;
    private int stockHigh;
    private int stockLow;
    private int stockClose;
    private int stockChange;
    private int stockAmplitude;
    private long stockWalkTotalVol;
    private long stockWalkTotalVal;
    private long stockTotalVol;
    private long stockTotalVal;


    public kLineElem() {
        super();
    }

    public kLineElem(KLineRes kLineRes) {
        super();
        updateData(kLineRes,false);
    }

    public kLineElem(PublicityRes res) {
        super();
        updateData(res);
    }




    /**
     * Fills the bar from a quote snapshot. otime, total volume and total value are each divided by
     * 100 using integer division, so 12345 becomes 123. The walk totals are then set equal to the
     * totals, and walk is left unchanged.
     */
    public void updateData(PublicityRes res) {
        stockTime =res.getOtime()/100;
        stockOpen =(int) res.getOpen();
        stockClose =(int) res.getPrice();
        stockHigh =(int) res.getHigh();
        stockLow =(int) res.getLow();
        stockChange =(int)res.getChange();
        stockAmplitude =(int) res.getAmplitude();
        stockTotalVol =res.getTotalVol()/100;
        stockTotalVal =res.getTotalVal()/100;
        stockWalkTotalVol = stockTotalVol;
        stockWalkTotalVal = stockTotalVal;

    }
    /**
     * Relies on the implicit no-argument super constructor before copying the KLineRes.
     */
    public kLineElem(KLineRes kLineRes,boolean isWalk){
        updateData(kLineRes,isWalk);
    }
    /**
     * Copies a KLineRes. When isWalk is false, the total volume and value are replaced by the walk
     * volume and value, so both pairs hold the same numbers. Only with isWalk true do the two
     * pairs keep separate sources.
     */
    public void updateData(KLineRes kLineRes,boolean isWalk){
        stockTime = kLineRes.getTime();
        stockOpen =(int) kLineRes.getOpen();
        stockClose =(int) kLineRes.getClose();
        stockHigh =(int) kLineRes.getHigh();
        stockLow =(int) kLineRes.getLow();
        stockChange =(int)kLineRes.getChange();
        stockAmplitude =(int) kLineRes.getAmplitude();
        stockTotalVol =kLineRes.getTotalVol();
        stockTotalVal =kLineRes.getTotalVal();

        stockWalkTotalVol = kLineRes.getWalkVol();
        stockWalkTotalVal = kLineRes.getWalkVal();
        if (!isWalk){
            stockTotalVol = stockWalkTotalVol;
            stockTotalVal = stockWalkTotalVal;
        }
    }

    public kLineElem(ByteBuf byteBuf, int dataType, int msgSize) {
        super(byteBuf, dataType, msgSize);
    }

    /**
     * Passes close first and open second to MarketTopData.
     */
    public MarketTopData getMarket6Top(){
        return new MarketTopData(stockClose,stockOpen);
    }


    @Override
    public boolean read(ByteBuf byteBuf) {
        try {

            // Field order and widths must match the record exactly: one long, seven ints and four
            // longs, or 8 + 28 + 32 = 68 bytes, which is what getSrcSize reports. Any exception,
            // such as running past the readable bytes, is logged and read returns false.
            stockTime = byteBuf.readLongLE();
            walk = byteBuf.readIntLE();
            stockOpen = byteBuf.readIntLE();
            stockHigh = byteBuf.readIntLE();
            stockLow = byteBuf.readIntLE();
            stockClose = byteBuf.readIntLE();
            stockChange = byteBuf.readIntLE();
            stockAmplitude = byteBuf.readIntLE();
            stockWalkTotalVol = byteBuf.readLongLE();
            stockWalkTotalVal = byteBuf.readLongLE();
            stockTotalVol = byteBuf.readLongLE();
            stockTotalVal = byteBuf.readLongLE();
            return true;
        } catch (Exception e) {
            ZfLog.printStackTrace(e);
            AppLog.INSTANCE.json("kLineElem>>" + e.getMessage());
            return false;
        }
    }

    /**
     * Maps the period code in walk to a position from 1 (one minute) through 9 (year), in the
     * order of the NettyConfig constants. Any other code gives -1.
     */
    public int getIndexByWalk(){
        int walk =this.walk;
        if (walk==NettyConfig.KLINE_WALK_1MINUTE){
            return 1;
        }else if (walk==NettyConfig.KLINE_WALK_5MINUTE){
            return 2;
        }else if (walk==NettyConfig.KLINE_WALK_15MINUTE){
            return 3;
        }else if (walk==NettyConfig.KLINE_WALK_30MINUTE){
            return 4;
        }else if (walk==NettyConfig.KLINE_WALK_60MINUTE){
            return 5;
        }else if (walk==NettyConfig.KLINE_WALK_DAY){
            return 6;
        }else if (walk==NettyConfig.KLINE_WALK_WEEK){
            return 7;
        }else if (walk==NettyConfig.KLINE_WALK_MONTH){
            return 8;
        }else if (walk==NettyConfig.KLINE_WALK_YEAR){
            return 9;
        }else {
            return -1;
        }
    }

    @Override
    public int getSrcSize() {
        // Must stay equal to the number of bytes consumed by read.
        return 68;
    }

    @Override
    public String toString() {
        return "kLineElem{" +
                "stockTime=" + stockTime +
                ", walk=" + walk +
                ", stockOpen=" + stockOpen +
                ", stockHigh=" + stockHigh +
                ", stockLow=" + stockLow +
                ", stockClose=" + stockClose +
                ", stockChange=" + stockChange +
                ", stockAmplitude=" + stockAmplitude +
                ", stockWalkTotalVol=" + stockWalkTotalVol +
                ", stockWalkTotalVal=" + stockWalkTotalVal +
                ", stockTotalVol=" + stockTotalVol +
                ", stockTotalVal=" + stockTotalVal +
                '}';
    }

    public long getStockTime() {
        return stockTime;
    }
    /**
     * Compares the first eight decimal digits of this bar's time with those of stockTime2. For
     * example, 1234567801 and 1234567899 share 12345678 and give true. Returns false when
     * stockTime2 is below 8, and both values need at least eight digits for substring to succeed.
     */
    public boolean isTimeDaySame(long stockTime2){
      if (stockTime2>=8){
          String time=String.valueOf(stockTime);
          String time2=String.valueOf(stockTime2);
          String day=time.substring(0,8);
          String day2=time2.substring(0,8);
          return day.equals(day2);
      }
      return false;
    }

    public void setStockTime(long stockTime) {
        this.stockTime = stockTime;
    }

    public int getWalk() {
        return walk;
    }

    public void setWalk(int walk) {
        this.walk = walk;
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

    public long getStockWalkTotalVol() {
        return stockWalkTotalVol;
    }

    public void setStockWalkTotalVol(long stockWalkTotalVol) {
        this.stockWalkTotalVol = stockWalkTotalVol;
    }

    public long getStockWalkTotalVal() {
        return stockWalkTotalVal;
    }

    public void setStockWalkTotalVal(long stockWalkTotalVal) {
        this.stockWalkTotalVal = stockWalkTotalVal;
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

    /**
     * Treats a zero open as no data and returns 0. Otherwise divides total value by total volume
     * and then by 100, so value 5000 and volume 10 give 500 / 100 = 5.0.
     */
    public float getAvgPrice(){
        if (stockOpen==0 ){
            return 0f;
        }
        return (1f*stockTotalVal)/stockTotalVol/100f;
    }

    public String getStockTimeMill(){
        return stockTime+"";
    }




    @Override
    public int compareTo(kLineElem sc) {
        // Orders by stockTime ascending using comparisons rather than subtraction, so large long
        // times cannot overflow the int result.
        return stockTime<sc.stockTime?-1:stockTime>sc.stockTime?1:0;
    }

    /**
     * Prices are stored times 100, so 1234 displays as 12.34.
     */
    public double getShowStockOpen(){
        return stockOpen/100d;
    }
    public double getShowStockHigh(){
        return (double)stockHigh/100d;
    }
    public double getShowStockLow(){
        return (double)stockLow/100d;
    }
    public double getShowStockClose(){
        return (double)stockClose/100d;
    }
    public double getShowStockChange(){
        return (double)stockChange/100d;

    }
    public double getShowStockAmplitude(){
        return (double)stockAmplitude/100d;
    }
    /**
     * Walk totals are shown in units of 10000, so 25000 becomes 2.5.
     */
    public double getShowStockWalkTotalVol(){
        return (double)stockWalkTotalVol/(double)10000;
    }
    public double getShowStockWalkTotalVal(){
        return (double)stockWalkTotalVal/(double)10000;
    }
    /**
     * Unlike the walk totals, the total volume and value are returned unscaled.
     */
    public double getShowStockTotalVol() {
        return stockTotalVol;
    }

    public double getShowStockTotalVal() {
        return stockTotalVal;
    }
}
