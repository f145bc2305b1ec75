package com.garvetix.appmodule.chart.kline;

import com.garvetix.appmodule.netty.data.elem.kLineElem;

import java.util.List;

/**
 * Williams %R of a K-line series, oldest candle first, for the periods in PARAM_VALUE.
 * WR(n) = (HHV(H,n) - C) / (HHV(H,n) - LLV(L,n)) * 100 (0 when the range is flat); the first
 * candles use the ones available.
 */
public class KlineWR {

    public static final int[] PARAM_VALUE = {14, 28};

    private final List<kLineElem> stockData;

    public KlineWR(List<kLineElem> stockData) {
        this.stockData = stockData;
    }

    public double getWR(int n, int position) {
        double high = stockData.get(position).getShowStockHigh();
        double low = stockData.get(position).getShowStockLow();
        for (int t = Math.max(0, position - n + 1); t < position; t++) {
            high = Math.max(high, stockData.get(t).getShowStockHigh());
            low = Math.min(low, stockData.get(t).getShowStockLow());
        }
        return high == low ? 0 : (high - stockData.get(position).getShowStockClose()) / (high - low) * 100;
    }

    /**
     * Lowest WR of every period in PARAM_VALUE over candles start (inclusive) to end (exclusive);
     * 0 when none.
     */
    public double getWRMinValue(int start, int end) {
        double min = start < end ? getWR(PARAM_VALUE[0], start) : 0;
        for (int n : PARAM_VALUE) {
            for (int i = start; i < end; i++) {
                min = Math.min(min, getWR(n, i));
            }
        }
        return min;
    }

    /**
     * Highest WR of every period in PARAM_VALUE over candles start (inclusive) to end (exclusive);
     * 0 when none.
     */
    public double getWRMaxValue(int start, int end) {
        double max = start < end ? getWR(PARAM_VALUE[0], start) : 0;
        for (int n : PARAM_VALUE) {
            for (int i = start; i < end; i++) {
                max = Math.max(max, getWR(n, i));
            }
        }
        return max;
    }
}
