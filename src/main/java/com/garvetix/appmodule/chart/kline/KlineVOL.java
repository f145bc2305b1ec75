package com.garvetix.appmodule.chart.kline;

import com.garvetix.appmodule.netty.data.elem.kLineElem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Moving averages of a K-line series' volume (stockTotalVol), oldest candle first.
 */
public class KlineVOL {

    private final List<kLineElem> stockData;
    private final Map<Integer, List<Float>> volLists = new HashMap<>();

    public KlineVOL(List<kLineElem> stockData) {
        this.stockData = stockData;
    }

    /**
     * MA(n) of the volume for each candle; -1 for the first n - 1 candles, which have too few
     * candles before them. Each n is computed once.
     */
    public List<Float> getVOLList(int n) {
        List<Float> list = volLists.get(n);
        if (list == null) {
            list = new ArrayList<>(stockData.size());
            double sum = 0;
            for (int i = 0; i < stockData.size(); i++) {
                sum += stockData.get(i).getStockTotalVol();
                if (i >= n) {
                    sum -= stockData.get(i - n).getStockTotalVol();
                }
                list.add(i >= n - 1 ? (float) (sum / n) : -1f);
            }
            volLists.put(n, list);
        }
        return list;
    }
}
