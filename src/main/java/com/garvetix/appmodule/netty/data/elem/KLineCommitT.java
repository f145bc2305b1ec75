/*
 * Parses a K-line update for one stock: a 12-byte code, a 1-byte finish flag, and then a single
 * kLineElem that receives all remaining bytes. getMarket6Top passes the call through to that
 * kLineElem.
 */
package com.garvetix.appmodule.netty.data.elem;

import com.garvetix.applibs.until.AppLog;
import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.data.MarketTopData;
import com.garvetix.appmodule.netty.data.NettyElem;

import io.netty.buffer.ByteBuf;

public class KLineCommitT extends NettyElem {
    private String          stockCode;  //股代码
    private int             finish;    //是否完成
    private kLineElem       kLineElem;
    /**
     * Header size before the embedded kLineElem: the 12-byte code plus the 1-byte finish flag.
     */
    private int preSize = 12 + 1;


    public KLineCommitT(ByteBuf bb, int srcSize, int count) {
        super(bb, srcSize, count);
    }

    public KLineCommitT(String stockCode, int finish, kLineElem kLineElem) {
        this.stockCode = stockCode;
        this.finish = finish;
        this.kLineElem = kLineElem;
    }

    @Override
    public boolean read(ByteBuf bb) {
        // Any failure while reading is logged and reported as false; fields read before the
        // failure keep their values.
        try {
            this.stockCode = readString(bb, 12);
            this.finish = bb.readUnsignedByte();
            // Everything after the 13-byte header belongs to the one kLineElem, which is built
            // with index 0. For example, srcSize 93 leaves 80 bytes for it.
            int size = getSrcSize() - preSize;
            kLineElem = new kLineElem(bb, size, 0x00);
        } catch (Exception e) {
            ZfLog.printStackTrace(e);
            AppLog.INSTANCE.json("kLineElem>>" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Returns null when no kLineElem has been read or set.
     */
    public MarketTopData getMarket6Top() {
        if (kLineElem != null) {
            return kLineElem.getMarket6Top();
        }
        return null;
    }

    @Override
    public String toString() {
        return "KLineCommitT{" +
                "stockCode='" + stockCode + '\'' +
                ", finish=" + finish +
                ", kLineElem=" + kLineElem +
                '}';
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public com.garvetix.appmodule.netty.data.elem.kLineElem getkLineElem() {
        return kLineElem;
    }

    public void setkLineElem(com.garvetix.appmodule.netty.data.elem.kLineElem kLineElem) {
        this.kLineElem = kLineElem;
    }
}
