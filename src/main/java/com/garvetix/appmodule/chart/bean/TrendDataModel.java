package com.garvetix.appmodule.chart.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One point on a trend line: price, average price, time and trade amount, filled through setters.
 * Time goes in as a raw long, but getTime returns it formatted as a date string, not the stored
 * number.
 */
public class TrendDataModel
{
    private float price;
    private long time;
    private float avgPrice;
    private long tradeAmount;

    public float getAvgPrice()
    {
        return avgPrice;
    }

    public float getPrice()
    {
        return price;
    }

    /**
     * Treats time as milliseconds since the epoch with no scaling, unlike ShareTimeHisData, which
     * multiplies seconds. It formats in the default time zone, and a time of 0 prints the epoch
     * instant.
     */
    public String getTime()
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return format.format(date);
    }

    public long getTradeAmount()
    {
        return tradeAmount;
    }

    public void setAvgPrice(float avgPrice)
    {
        this.avgPrice = avgPrice;
    }

    public void setPrice(float price)
    {
        this.price = price;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public void setTradeAmount(long tradeAmount)
    {
        this.tradeAmount = tradeAmount;
    }
}
