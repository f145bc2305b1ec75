/*
 * Parses a history K-line response: one unsigned count byte followed by count kLineElem records.
 * Each record gets an equal share of the remaining source size. The list and lock are created
 * inside read, and getSrcSize falls back to the 1-byte header when nothing has been parsed.
 */
package com.garvetix.appmodule.netty.data.elem;

import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.data.NettyElem;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HistoryKlineRespElem extends NettyElem {
    private long    count;
    private List<kLineElem> list;
    private Lock listLock;
    private int preSize = 1;

    public HistoryKlineRespElem() {
    }

    public HistoryKlineRespElem(ByteBuf bb, int srcSize) {
        super(bb, srcSize);
    }

    @Override
    public boolean read(ByteBuf bb) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (listLock == null) {
            listLock = new ReentrantLock();
        }
        // count is a single unsigned byte, so at most 255 records arrive in one response.
        this.count = bb.readUnsignedByte();
        if(this.count > 0) {
            // The bytes after the count are split equally: srcSize 201 with count 5 gives (201 -
            // 1) / 5 = 40 bytes per record.
            int size = (int) ((super.getSrcSize() - preSize) / this.count);
            for (int i = 0; i < this.count; i++) {
                listLock.lock();
                // A record that throws is logged and left out, and the remaining records are still
                // parsed.
                try {
                    kLineElem item = new kLineElem(bb, size, i);
                    list.add(item);
                } catch (Exception e) {
                    ZfLog.printStackTrace(e);
                } finally {
                    listLock.unlock();
                }
            }
        }
        if (listLock != null) {
            listLock = null;
        }
        return true;
    }

    @Override
    public int getSrcSize() {
        if(list == null || list.size() == 0)
            return preSize;
        return super.getSrcSize();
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
        return "HistoryKlineRespElem{" +
                "count=" + count +
                ", list=" + list +
                '}';
    }
}
