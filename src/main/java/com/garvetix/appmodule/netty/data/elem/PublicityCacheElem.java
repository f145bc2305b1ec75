/*
 * Parses a cached list of publicity records: a 4-byte unsigned count followed by that many
 * PublicityElem records. Each record gets an equal share of the bytes after the count. Its only
 * constructor takes a ByteBuf, and write puts out nothing.
 */
package com.garvetix.appmodule.netty.data.elem;

import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.data.NettyElem;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PublicityCacheElem extends NettyElem {
    private long    elemCount;
    private List<PublicityElem> list;
    private Lock listLock;
    private int preSize = 4;

    public PublicityCacheElem(ByteBuf bb, int srcSize) {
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
        elemCount = bb.readUnsignedIntLE();
        // Records are read only when the count is positive and no larger than the bytes left after
        // the header. For example, srcSize 404 with count 4 gives (404 - 4) / 4 = 100 bytes each.
        if(elemCount>0 && elemCount <= super.getSrcSize() - preSize) {
            int sub = super.getSrcSize() - preSize;
            int size = (int) ((sub) / elemCount);
            for (int i = 0; i < elemCount; i++) {
                listLock.lock();
                try {
                    PublicityElem item = new PublicityElem(bb, size, i);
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
        // With no parsed records, the size is the 4-byte header.
        if(list == null || list.size() == 0)
            return preSize;
        return super.getSrcSize();
    }

    @Override
    public String toString() {
        return "PublicityCacheElem{" +
                "elemCount=" + elemCount +
                ", list=" + list +
                '}';
    }

    @Override
    public void write(ByteBuf bb) {

    }
}
