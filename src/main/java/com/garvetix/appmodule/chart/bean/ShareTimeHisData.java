package com.garvetix.appmodule.chart.bean;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareTimeHisData extends BaseStockData {

    double vol = 0;
    /**
     * The JSON key is "val", so renaming this field does not change parsing.
     */
    @SerializedName("val")
    double value = 0;
    double close = 0;
    double pre_close = 0;

    float avgPrice;
    public float getPrice() {
        return (float) close;
    }
    /**
     * Converts time from seconds to milliseconds for Date, not through getMillTime. The result is formatted in the
     * default time zone.
     */
    public String getShowTime() {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time * 1000L);
        return format.format(date);
    }

    public float getAvgPrice() {
        return avgPrice;
    }

    public double getTradeAmount() {
        return vol;
    }

}
