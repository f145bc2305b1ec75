/*
 * Holds a timestamp in seconds plus open, high and low prices, which the chart data subclasses
 * read directly through package access. Serializable, so subclasses inherit that too.
 */
package com.garvetix.appmodule.chart.bean;

import java.io.Serializable;

public class BaseStockData implements Serializable
{
    long time = 0;
    double open = 0;
    double high = 0;
    double low = 0;

    public BaseStockData()
    {

    }

    public BaseStockData(long time, double open, double hight, double low)
    {
        this.time = time;
        this.open = open;
        this.high = hight;
        this.low = low;
    }

    /**
     * Converts the stored seconds to milliseconds, e.g. time 60 gives 60000.
     */
    public long getMillTime()
    {
        return time * 1000;
    }

    public double getOpen()
    {
        return open;
    }

    public double getHight()
    {
        return high;
    }

    public double getLow()
    {
        return low;
    }

}
