/*
 * A stock value that pages hand to each other as a Parcelable: writeToParcel writes code, name and
 * type, and CREATOR rebuilds the object through the protected Parcel constructor, which must read
 * the same three values in the same order. The selection flag lives only in memory, so an
 * unparcelled copy always starts unselected.
 */
package com.garvetix.appmodule.netty.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 股票：代码（如 000001.SZ）、名称、类型；在页面间以 Parcelable 传递
 */
public class StockData implements Parcelable {

    private String stockCode;
    private String stockName;
    /**
     * -1 is the type left by the constructors that take no type.
     */
    private int stockType = -1;
    /**
     * 编辑自选时是否选中（不随 Parcel 传递）
     */
    private boolean isSlect = false;

    public StockData() {
    }

    public StockData(String stockCode, String stockName) {
        this.stockCode = stockCode;
        this.stockName = stockName;
    }

    public StockData(String stockCode, String stockName, int stockType) {
        this(stockCode, stockName);
        this.stockType = stockType;
    }

    /**
     * Reads must follow writeToParcel's order exactly; a new field has to be added at the same
     * place in both methods.
     */
    protected StockData(Parcel in) {
        stockCode = in.readString();
        stockName = in.readString();
        stockType = in.readInt();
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

    public int getStockType() {
        return stockType;
    }

    public void setStockType(int stockType) {
        this.stockType = stockType;
    }

    public boolean isSlect() {
        return isSlect;
    }

    public void setSlect(boolean slect) {
        isSlect = slect;
    }

    /**
     * 显示用代码：去掉最后一个点及其后的市场后缀
     */
    public String getShowStockCode() {
        if (stockCode == null) return "";
        // lastIndexOf keeps earlier dots: "000001.SZ" becomes "000001", "a.b.SZ" becomes "a.b",
        // and a code with no dot comes back as is.
        return stockCode.contains(".") ? stockCode.substring(0, stockCode.lastIndexOf(".")) : stockCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stockCode);
        dest.writeString(stockName);
        dest.writeInt(stockType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StockData> CREATOR = new Creator<StockData>() {
        @Override
        public StockData createFromParcel(Parcel in) {
            return new StockData(in);
        }

        @Override
        public StockData[] newArray(int size) {
            return new StockData[size];
        }
    };

    @Override
    public String toString() {
        return "StockData{stockCode='" + stockCode + "', stockName='" + stockName + "', stockType=" + stockType + "}";
    }
}
