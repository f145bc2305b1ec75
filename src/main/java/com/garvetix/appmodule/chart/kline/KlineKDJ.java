package com.garvetix.appmodule.chart.kline;

import com.garvetix.appmodule.netty.data.elem.kLineElem;

import java.util.List;

/**
 * KDJ(9,3,3) of a K-line series, oldest candle first.
 * RSV = (C - LLV(L,9)) / (HHV(H,9) - LLV(L,9)) * 100 (0 when the range is flat),
 * K = 2/3 K' + 1/3 RSV, D = 2/3 D' + 1/3 K, J = 3K - 2D, with K' and D' starting at 50.
 * The first candles use the ones available.
 */
public class KlineKDJ {

    public static final int N = 9;
    public static final int M1 = 3;
    public static final int M2 = 3;

    private final double[] kData;
    private final double[] dData;
    private final double[] jData;

    public KlineKDJ(List<kLineElem> stockData) {
        int size = stockData.size();
        kData = new double[size];
        dData = new double[size];
        jData = new double[size];
        double k = 50;
        double d = 50;
        for (int i = 0; i < size; i++) {
            double high = stockData.get(i).getShowStockHigh();
            double low = stockData.get(i).getShowStockLow();
            for (int t = Math.max(0, i - N + 1); t < i; t++) {
                high = Math.max(high, stockData.get(t).getShowStockHigh());
                low = Math.min(low, stockData.get(t).getShowStockLow());
            }
            double rsv = high == low ? 0 : (stockData.get(i).getShowStockClose() - low) / (high - low) * 100;
            k = ((M1 - 1) * k + rsv) / M1;
            d = ((M2 - 1) * d + k) / M2;
            kData[i] = k;
            dData[i] = d;
            jData[i] = 3 * k - 2 * d;
        }
    }

    public double getKData(int position) {
        return kData[position];
    }

    public double getDData(int position) {
        return dData[position];
    }

    public double getJData(int position) {
        return jData[position];
    }

    /**
     * Highest K, D or J of the series; 0 when it is empty.
     */
    public double getKDJTopValue() {
        double top = kData.length > 0 ? kData[0] : 0;
        for (int i = 0; i < kData.length; i++) {
            top = Math.max(top, Math.max(kData[i], Math.max(dData[i], jData[i])));
        }
        return top;
    }

    /**
     * Lowest K, D or J of the series; 0 when it is empty.
     */
    public double getKDJBottomValue() {
        double bottom = kData.length > 0 ? kData[0] : 0;
        for (int i = 0; i < kData.length; i++) {
            bottom = Math.min(bottom, Math.min(kData[i], Math.min(dData[i], jData[i])));
        }
        return bottom;
    }
}
