package com.garvetix.appmodule.chart.bean;

/**
 * Extends the base time and prices with close, volume, value and k_type fields, without accessors.
 */
public class ShareTimeData extends BaseStockData
{

    int k_type = 0;
    double volume = 0;
    double value = 0;
    double close = 0;
    String event_name;
    String security_id;
}
