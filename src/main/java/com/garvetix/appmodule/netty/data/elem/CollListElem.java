/*
 * Carries a list of collected ticks for one target id. write sends the 12-byte id plus a zero
 * count. read parses the same 16-byte header and then a run of CollItemElem records. Each record's
 * size is derived from the total source size, so the srcSize given to the ByteBuf constructor must
 * cover both the header and all items.
 */
package com.garvetix.appmodule.netty.data.elem;

import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.data.NettyElem;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CollListElem extends NettyElem {
    private String    target_id;//主站id
    private long    count;
    private List<CollItemElem> list;
    private Lock        listLock;
    /**
     * Header size: the 12-byte id plus the 4-byte count.
     */
    private int preSize = 4 + 12;

    public CollListElem() {
    }

    public CollListElem(String target_id) {
        this.target_id = target_id;
    }

    @Override
    public void write(ByteBuf bb) {
        // The trailing zero fills the 4-byte count slot, so the outgoing header has the same 16
        // bytes that read expects.
        writeString(bb, target_id, 12);
        bb.writeIntLE(0);
    }

    public CollListElem(ByteBuf bb, int srcSize) {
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
        target_id = readString(bb, 12);
        this.count = bb.readUnsignedIntLE();
        // Items are parsed only when count is positive and no larger than the bytes after the
        // header. Each item gets an equal share: srcSize 306 with count 10 gives (306 - 16) / 10 =
        // 29 bytes. A failing item is logged and left out of the list, and the loop goes on to the
        // next one.
        if(this.count > 0 && this.count <= super.getSrcSize() - preSize) {
            int size = (int) ((super.getSrcSize() - preSize) / this.count);
            for (int i = 0; i < this.count; i++) {
                listLock.lock();
                try {
                    CollItemElem item = new CollItemElem(bb, size, i);
                    list.add(item);
                } catch (Exception e) {
                    ZfLog.printStackTrace(e);
                } finally {
                    listLock.unlock();
                }
            }
        }
        // The lock exists only for one read call and is dropped here; the next read creates a new
        // one.
        if (listLock != null) {
            listLock = null;
        }
        return true;
    }

    @Override
    public int getSrcSize() {
        // With no parsed items, the size is just the 16-byte header.
        if(list == null || list.size() == 0)
            return preSize;
        return super.getSrcSize();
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

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public List<CollItemElem> getList() {
        return list;
    }

    public void setList(List<CollItemElem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "CollListElem{" +
                "target_id='" + target_id + '\'' +
                ", count=" + count +
                ", list=" + list +
                '}';
    }
}
