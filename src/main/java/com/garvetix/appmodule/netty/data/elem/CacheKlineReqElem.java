/*
 * Parses a cached k-line reply: a 17-byte header (12-byte target id, 1-byte walk, 4-byte
 * little-endian count) followed by count equally sized kLineElem records. read fills the list, and
 * getSrcSize reports only the header length until the list has entries.
 */
package com.garvetix.appmodule.netty.data.elem;

import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.data.NettyElem;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 客户端缓存的kline参数
 */

public class CacheKlineReqElem extends NettyElem {

    /**
     * 需要查询的证券代码
     */
    private String target_id;

    private int walk;

    /**
     * 需要缓存的k线的数量
     */
    private long count;

    /**
     * 缓存集合
     */
    private List<kLineElem> list;

    private Lock listLock;

    /**
     * Header length in bytes: 12 + 1 + 4 = 17, matching the three reads at the start of read.
     */
    private int preSize = 17;

    public CacheKlineReqElem() {

    }

    public CacheKlineReqElem(ByteBuf byteBuf, int srcSize) {
        super(byteBuf, srcSize);
    }

    @Override
    public int getSrcSize() {
        if (list == null || list.size() == 0) {
            return preSize;
        }
        return super.getSrcSize();
    }

    @Override
    public boolean read(ByteBuf byteBuf) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (listLock == null) {
            listLock = new ReentrantLock();
        }
        target_id = readString(byteBuf, 12);
        walk = byteBuf.readUnsignedByte();
        count = byteBuf.readUnsignedIntLE();
        // The bytes after the header are split evenly over count; e.g. a 317-byte element with
        // count 3 gives (317 - 17) / 3 = 100 bytes per record. A zero count skips the division and
        // all parsing.
        int itemDataLen = count > 0 ? (int) ((super.getSrcSize() - preSize) / count) : 0;
        // Records are parsed only when the remaining readable bytes can hold all count of them;
        // otherwise the list is left as it was and read still returns true.
        if (itemDataLen > 0 && count <= byteBuf.readableBytes() / itemDataLen) {
            for (int i = 0; i < count; i++) {
                listLock.lock();
                try {
                    // A record that throws is logged and skipped, and the loop moves on to the
                    // next index.
                    kLineElem kLineElem = new kLineElem(byteBuf, itemDataLen, i);
                    list.add(kLineElem);
                } catch (Exception e) {
                    ZfLog.printStackTrace(e);
                } finally {
                    listLock.unlock();
                }
            }
        }
        // The lock lives for one read call only; the next call creates a new one.
        if (listLock != null) {
            listLock = null;
        }
        return true;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public int getWalk() {
        return walk;
    }

    public void setWalk(int walk) {
        this.walk = walk;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public List<kLineElem> getList() {
        return list;
    }

    public void setList(List<kLineElem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "CacheKlineReqElem{" +
                "target_id='" + target_id + '\'' +
                ", walk=" + walk +
                ", count=" + count +
                ", list=" + list +
                ", listLock=" + listLock +
                ", preSize=" + preSize +
                '}';
    }
}
