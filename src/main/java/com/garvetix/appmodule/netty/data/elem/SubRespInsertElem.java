/*
 * Decodes a subscription reply, in order: a 12-byte target id, a kline count, a 124-byte
 * PublicityElem quote, three 68-byte kLineElem bars, then klineCount more kLineElem bars into a
 * list. The fixed prefix takes preSize bytes, and whatever the superclass size leaves beyond it is
 * split evenly across the list entries. getMarket6Top forwards to the decoded quote.
 */
package com.garvetix.appmodule.netty.data.elem;

import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.data.MarketTopData;
import com.garvetix.appmodule.netty.data.NettyElem;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 订阅写入
 */
public class SubRespInsertElem extends NettyElem {
    private String target_id;
    private long klineCount;
    private PublicityElem pub;
    private kLineElem histroyK[];

    public SubRespInsertElem() {

    }

    /**
     * Needs read to have set pub first; before that pub is null and this throws
     * NullPointerException.
     */
    public MarketTopData getMarket6Top(){
        return this.pub.getMarket6Top();
    }

    /**
     * Stays null unless read sees a klineCount between 1 and the body size.
     */
    private List<kLineElem> list;
    private Lock listLock;


    public SubRespInsertElem(ByteBuf buffer, int size) {
        super(buffer, size);
    }

    @Override
    public boolean read(ByteBuf readBuffer) {
        this.target_id = readString(readBuffer, 12);

        this.klineCount = readBuffer.readUnsignedIntLE();
        this.pub = new PublicityElem(readBuffer, 124,0);
        // The three fixed bars take indices 0 to 2 and 68 bytes each.
        this.histroyK = new kLineElem[3];
        this.histroyK[0] = new kLineElem(readBuffer, 68,0);
        this.histroyK[1] = new kLineElem(readBuffer, 68,1);
        this.histroyK[2] = new kLineElem(readBuffer, 68,2);
        // e.g. a reported size of 1024 leaves 680 bytes, and a klineCount of 10 gives each entry
        // 68 bytes.
        long bodySize = (long) super.getSrcSize() - preSize;
        if (this.klineCount > 0 && this.klineCount <= bodySize) {
            if (null == this.list) {
                this.list = new ArrayList<>();
            }

            if (null == this.listLock) {
                this.listLock = new ReentrantLock();
            }

            int elemSize = (int)(bodySize / this.klineCount);
            for(int i = 0; i < this.klineCount; i++){
                this.listLock.lock();
                try {
                    kLineElem elem = new kLineElem(readBuffer, elemSize, i);
                    this.list.add(elem);
                } catch (Exception e) {
                    // A failing bar is logged and left out of the list.
                    ZfLog.printStackTrace(e);
                } finally {
                    this.listLock.unlock();
                }
            }

            // The lock is dropped after the loop, so getListLock returns null once such a read has
            // finished.
            if (null != this.listLock) {
                this.listLock = null;
            }
        }
        return true;
    }


    // target_id(12) + klineCount(4) + pub(124) + histroyK(68 * 3)
    private int preSize = 344;


    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public long getKlineCount() {
        return klineCount;
    }

    public void setKlineCount(long klineCount) {
        this.klineCount = klineCount;
    }

    public PublicityElem getPub() {
        return pub;
    }

    public void setPub(PublicityElem pub) {
        this.pub = pub;
    }

    public kLineElem[] getHistroyK() {
        return histroyK;
    }

    public void setHistroyK(kLineElem[] histroyK) {
        this.histroyK = histroyK;
    }

    public List<kLineElem> getList() {
        return list;
    }

    public void setList(List<kLineElem> list) {
        this.list = list;
    }

    public Lock getListLock() {
        return listLock;
    }

    public void setListLock(Lock listLock) {
        this.listLock = listLock;
    }

    public int getPreSize() {
        return preSize;
    }

    public void setPreSize(int preSize) {
        this.preSize = preSize;
    }

    @Override
    public String toString() {
        return "SubRespInsertElem{" +
                "target_id='" + target_id + '\'' +
                ", klineCount=" + klineCount +
                ", pub=" + pub +
                ", histroyK=" + Arrays.toString(histroyK) +
                ", list=" + list +
                '}';
    }
}
