/*
 * Holds one collected trade tick, built either from an EtRes record or by reading a fixed
 * little-endian record from a Netty ByteBuf. read fills the six fields in wire order. getShowTime
 * formats the HHMM time for display. compareTo orders ticks by refreshIndex with the largest
 * first.
 */
package com.garvetix.appmodule.netty.data.elem;

import com.garvetix.applibs.until.AppLog;
import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.data.NettyElem;
import com.garvetix.appmodule.netty.stock.res.EtRes;

import io.netty.buffer.ByteBuf;

public class CollItemElem extends NettyElem implements Comparable<CollItemElem> {
    private long    refreshIndex;//日期字段
    private int     refreshTime;//刷新时间
    private int     refreshPrice;  //刷新价格
    private long    refreshVol;    //刷新成交量
    private int     refreshTrade;//刷新成交额
    private int     refreshDire;//刷新方向

    public CollItemElem() {
    }

    /**
     * Fills every field except refreshTrade, which stays 0 when a tick is built this way.
     */
    public CollItemElem(EtRes scReq) {
        this.refreshIndex = scReq.getIndex();
        this.refreshTime = (int) scReq.getHhMM();
        this.refreshPrice = (int) scReq.getPrice();
        // Volume is rounded to the nearest hundred: 1249 gives (1249 + 50) / 100 = 12, and 1250
        // gives 13.
        long vol = scReq.getVolume(); //按百股取整
        this.refreshVol = (int) ((vol + 50) / 100);
        // Direction code 1 maps to 1, code 2 maps to -1, and any other code maps to 0.
        switch (scReq.getEtDirection()) {
            case 1://买卖方向
                this.refreshDire = 1;
                break;
            case 2:
                this.refreshDire = -1;
                break;
            default:
                this.refreshDire = 0;
        }
    }

    public CollItemElem(ByteBuf bb, int srcSize, int count) {
        super(bb, srcSize, count);
    }

    @Override
    public boolean read(ByteBuf bb) {
        try {
            this.refreshIndex = bb.readLongLE();
            this.refreshTime = bb.readIntLE();
            this.refreshPrice = bb.readIntLE();
            this.refreshVol = bb.readLongLE();
            this.refreshTrade = bb.readIntLE();
            // readByte is signed, so a direction byte of 0xFF reads as -1.
            this.refreshDire = bb.readByte();
        } catch (Exception e) {
            ZfLog.printStackTrace(e);
            AppLog.INSTANCE.json("RankElem>>" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Pads a three-digit time with a leading zero and splits it after two digits: 930 becomes
     * "0930" and then "09:30", and 1415 becomes "14:15".
     */
    public String getShowTime() {
        String time = this.refreshTime + "";
        if(this.refreshTime < 1000){
            time = "0" + this.refreshTime;
        }
        return time.substring(0,2) + ":" + time.substring(2,4);
    }

    public long getRefreshIndex() {
        return refreshIndex;
    }

    public void setRefreshIndex(long refreshIndex) {
        this.refreshIndex = refreshIndex;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public int getRefreshPrice() {
        return refreshPrice;
    }

    public void setRefreshPrice(int refreshPrice) {
        this.refreshPrice = refreshPrice;
    }

    public long getRefreshVol() {
        return refreshVol;
    }

    public void setRefreshVol(long refreshVol) {
        this.refreshVol = refreshVol;
    }

    public int getRefreshTrade() {
        return refreshTrade;
    }

    public void setRefreshTrade(int refreshTrade) {
        this.refreshTrade = refreshTrade;
    }

    public int getRefreshDire() {
        return refreshDire;
    }

    public void setRefreshDire(int refreshDire) {
        this.refreshDire = refreshDire;
    }

    @Override
    public int compareTo(CollItemElem o) {
        if (refreshIndex < o.refreshIndex) {
            return 1;//大的在前
        }else if(refreshIndex > o.refreshIndex){
            return -1;
        }
        return 0;
    }

    @Override
    public String toString() {
        return "CollItemElem{" +
                "refreshIndex=" + refreshIndex +
                ", refreshTime=" + refreshTime +
                ", refreshPrice=" + refreshPrice +
                ", refreshVol=" + refreshVol +
                ", refreshTrade=" + refreshTrade +
                ", refreshDire=" + refreshDire +
                '}';
    }
}
