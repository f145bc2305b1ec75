package com.garvetix.appmodule.chart.kline;

import com.garvetix.appmodule.netty.data.elem.kLineElem;

import java.util.List;

/**
 * PSY(12,6) of a K-line series, oldest candle first.
 * PSY = (rising closes among the last 12 candles) / 12 * 100, a close rising when it is above the
 * one before; PSYMA = average of the last 6 PSY values (of the ones available at the start).
 */
public class KlinePSY {

    public static final int N = 12;
    public static final int M = 6;

    private final double[] psy;
    private final double[] psyMA;

    public KlinePSY(List<kLineElem> stockData) {
        int size = stockData.size();
        psy = new double[size];
        psyMA = new double[size];
        for (int i = 0; i < size; i++) {
            int up = 0;
            for (int t = Math.max(1, i - N + 1); t <= i; t++) {
                if (stockData.get(t).getShowStockClose() > stockData.get(t - 1).getShowStockClose()) {
                    up++;
                }
            }
            psy[i] = up * 100.0 / N;
            double sum = 0;
            int from = Math.max(0, i - M + 1);
            for (int t = from; t <= i; t++) {
                sum += psy[t];
            }
            psyMA[i] = sum / (i - from + 1);
        }
    }

    public double getPSY(int position) {
        return psy[position];
    }

    public double getPSYMA(int position) {
        return psyMA[position];
    }

    /**
     * Highest PSY or PSYMA of the candles start (inclusive) to end (exclusive); 0 when none.
     */
    public double getPSYAndPSYMATopValue(int start, int end) {
        double top = start < end ? psy[start] : 0;
        for (int i = start; i < end; i++) {
            top = Math.max(top, Math.max(psy[i], psyMA[i]));
        }
        return top;
    }

    /**
     * Lowest PSY or PSYMA of the candles start (inclusive) to end (exclusive); 0 when none.
     */
    public double getPSYAndPSYMABottomValue(int start, int end) {
        double bottom = start < end ? psy[start] : 0;
        for (int i = start; i < end; i++) {
            bottom = Math.min(bottom, Math.min(psy[i], psyMA[i]));
        }
        return bottom;
    }
}
