/*
 * Holds a closing price and the previous close as ints and derives the percentage change between
 * them.
 */
package com.garvetix.appmodule.netty.data;

import java.io.Serializable;

/**收盘价与昨收数据，用于计算涨跌幅
 */
public class MarketTopData implements Serializable {

    //股票收盘价
    private int stockClose;
    //股票昨收
    private int stockPreClose;

    public MarketTopData() {
    }

    public MarketTopData(int stockClose, int stockPreClose) {
        this.stockClose = stockClose;
        this.stockPreClose = stockPreClose;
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

    /**
     * Example: close 1050 and previous close 1000 give 50 * 100.0 / 1000 = 5.0. A zero previous
     * close returns 0 instead of an infinite or NaN result.
     */
    public double getAvg(){
        if (stockPreClose == 0){
            return 0;
        }else {
            return (stockClose - stockPreClose) * 100.0 / stockPreClose;
        }
    }
}
