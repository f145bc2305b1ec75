package com.garvetix.appmodule.chart.bean;

/**
 * Mutable candlestick record. Public fields are paired with getters and setters that read and
 * write those same fields, so direct field access and the accessors always agree. No value is
 * validated or converted, and unset fields read 0.
 */
public class StockKLine
{
    public double openPrice;

    public double closePrice;

    public double highPrice;

    public double lowPrice;

    /**
     * Stored exactly as given. Unlike BaseStockData, nothing here converts seconds to
     * milliseconds, so callers must keep one unit.
     */
    public long time;

    public double volume;

    public double money;

    /**
     * Kept separately from time. Neither setter updates the other, so the two can diverge.
     */
    public long date;

    /**
     * atpMoney and atpVolume are whole-number longs, independent of the double money and volume
     * fields. Setting one pair leaves the other untouched.
     */
    public long atpMoney;

    public long atpVolume;

    public long getAtpMoney()
    {
        return atpMoney;
    }

    public void setAtpMoney(long atpMoney)
    {
        this.atpMoney = atpMoney;
    }

    public long getAtpVolume()
    {
        return atpVolume;
    }

    public void setAtpVolume(long atpVolume)
    {
        this.atpVolume = atpVolume;
    }

    public double getClosePrice()
    {
        return closePrice;
    }

    public void setClosePrice(double closePrice)
    {
        this.closePrice = closePrice;
    }

    public long getDate()
    {
        return date;
    }

    public void setDate(long date)
    {
        this.date = date;
    }

    public double getHighPrice()
    {
        return highPrice;
    }

    public void setHighPrice(double highPrice)
    {
        this.highPrice = highPrice;
    }

    public double getLowPrice()
    {
        return lowPrice;
    }

    public void setLowPrice(double lowPrice)
    {
        this.lowPrice = lowPrice;
    }

    public double getMoney()
    {
        return money;
    }

    public void setMoney(double money)
    {
        this.money = money;
    }

    public double getOpenPrice()
    {
        return openPrice;
    }

    public void setOpenPrice(double openPrice)
    {
        this.openPrice = openPrice;
    }

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public double getVolume()
    {
        return volume;
    }

    public void setVolume(double volume)
    {
        this.volume = volume;
    }

}
