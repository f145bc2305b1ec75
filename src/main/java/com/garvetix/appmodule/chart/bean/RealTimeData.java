/*
 * Extends the base prices with a live quote: last price, cumulative volume and value, and parallel
 * price and quantity arrays for each book side. The array getters replace a missing array with an
 * empty one, so callers can iterate without null checks.
 */
package com.garvetix.appmodule.chart.bean;

public class RealTimeData extends BaseStockData
{
    String event_name;

    String security_id;

    int history = 0;

    double prev_close = 0;
    double last = 0;
    double volume = 0;
    double value = 0;
    double[] arr_offer_px;
    double[] arr_did_px;
    double[] arr_offer_nums;
    double[] arr_did_nums;

    /**
     * Narrows the double last price to float, which can lose precision.
     */
    public float getNowPrice()
    {
        return (float) last;
    }

    /**
     * Divides value by volume and then by 100, e.g. value 50000 and volume 100 give 5.0. Volume 0
     * yields Infinity, or NaN when value is also 0.
     */
    public double getAvgPrice()
    {
        return value / volume / 100;
    }

    public double[] getDidPxs()
    {
        // Stores the empty array back into the field, so later calls return that same instance.
        if (arr_did_px == null) arr_did_px = new double[0];
        return arr_did_px;
    }

    public double[] getDidNums()
    {
        if (arr_did_nums == null) arr_did_nums = new double[0];
        return arr_did_nums;
    }

    public double[] getOfferPxs()
    {
        if (arr_offer_px == null) arr_offer_px = new double[0];
        return arr_offer_px;
    }

    public double[] getOfferNums()
    {
        if (arr_offer_nums == null) arr_offer_nums = new double[0];
        return arr_offer_nums;
    }

}
