/*
 * Decodes a fixed block of 13 values from a buffer and splits it into an 11-entry data list plus
 * up, down and equal counts. The getters expose these once read has run, and getAllTotal adds the
 * three counts.
 */
package com.garvetix.appmodule.netty.data.elem;

import com.garvetix.applibs.until.AppLog;
import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.data.NettyElem;

import io.netty.buffer.ByteBuf;

import java.util.Arrays;

public class UpDownElem extends NettyElem {

    private int upCount;
    private int downCount;
    private int equalCount;
    private int[] arr;//13个

    private int[] dealList;

    public UpDownElem() {
        super();
    }

    public UpDownElem(ByteBuf byteBuf, int msgSize) {
        super(byteBuf, msgSize);
    }


    @Override
    public boolean read(ByteBuf byteBuf) {
        try {
            // The last two slots hold the up and down counts. With 13 values, entries 0 to 10 go
            // to dealList, upCount is arr[11] and downCount is arr[12]. equalCount comes from
            // arr[5], which also stays inside dealList.
            arr = readShortArray(byteBuf, 13);

            dealList = new int[arr.length - 2];
            System.arraycopy(arr, 0, dealList, 0, arr.length - 2);
            downCount = arr[arr.length - 1];
            upCount = arr[arr.length - 2];
            equalCount = arr[5];
            return true;
        } catch (Exception e) {
            ZfLog.printStackTrace(e);
            // On failure arr is reset to 13 zeros so getDataList can still size an 11-entry list.
            arr = new int[13];
            AppLog.INSTANCE.json("RankElem>>" + e.getMessage());
            return false;
        }
    }

    public int[] getDataList() {
        if (dealList==null) {
            dealList = new int[arr.length - 2];
        }

        return dealList;
    }

    public int getAllTotal() {
        return downCount + upCount + equalCount;
    }

    public int getDownCount() {
        return downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public int getEqualCount() {
        return equalCount;
    }

    public void setEqualCount(int equalCount) {
        this.equalCount = equalCount;
    }


    @Override
    public String toString() {
        return "UpDownElem{" +
                "arr=" + Arrays.toString(arr) +
                '}';
    }
}
