package com.garvetix.appmodule.chart.kline;

import com.garvetix.appmodule.netty.data.elem.kLineElem;

import java.util.List;

/**
 * MACD(12,26,9) of a K-line series, oldest candle first.
 * EMA(n) = (2C + (n-1) EMA') / (n+1), seeded with the first close; DIFF = EMA12 - EMA26,
 * DEA = (2 DIFF + 8 DEA') / 10 seeded with the first DIFF, MACD = 2 (DIFF - DEA).
 */
public class KlineMACD {

    public static final int SHORT = 12;
    public static final int LONG = 26;
    public static final int MID = 9;

    private final double[] diff;
    private final double[] dea;
    private final double[] macd;

    public KlineMACD(List<kLineElem> stockData) {
        int size = stockData.size();
        diff = new double[size];
        dea = new double[size];
        macd = new double[size];
        double emaShort = 0;
        double emaLong = 0;
        double lastDea = 0;
        for (int i = 0; i < size; i++) {
            double close = stockData.get(i).getShowStockClose();
            if (i == 0) {
                emaShort = close;
                emaLong = close;
            } else {
                emaShort = (2 * close + (SHORT - 1) * emaShort) / (SHORT + 1);
                emaLong = (2 * close + (LONG - 1) * emaLong) / (LONG + 1);
            }
            diff[i] = emaShort - emaLong;
            lastDea = i == 0 ? diff[i] : (2 * diff[i] + (MID - 1) * lastDea) / (MID + 1);
            dea[i] = lastDea;
            macd[i] = 2 * (diff[i] - dea[i]);
        }
    }

    public double getDIFF(int position) {
        return diff[position];
    }

    public double getDea(int position) {
        return dea[position];
    }

    public double getMACD(int position) {
        return macd[position];
    }
}
