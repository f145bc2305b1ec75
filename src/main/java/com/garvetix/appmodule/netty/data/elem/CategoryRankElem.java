/*
 * Requests and parses one page of a category ranking. write sends a 10-byte header (category type,
 * order flag, begin, end, count, total count); read parses the same header from a reply, then
 * reads count equally sized CategoryItemRankElem rows into the list. getSrcSize reports only the
 * header until rows have been read, so a request is sized at 10 bytes.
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
 * 分类排行榜
 */

public class CategoryRankElem extends NettyElem {

    /**
     * 点击的item分类类型
     */
    private int category_type;

    /**
     * 0 为降序，1 为升序
     */
    private int reverse;

    /**
     * 排行数据起始
     */
    private int begin;

    /**
     * 排行数据结束
     */
    private int end = 10;

    /**
     * 排行数据数量
     */
    private int count;

    /**
     * 总数据数量
     */
    private int allCount;


    private List<CategoryItemRankElem> list;

    private Lock listLock;

    /**
     * Header length: 1 + 1 + 2 + 2 + 2 + 2 = 10 bytes.
     */
    private int preSize = 10;

    public CategoryRankElem() {
    }

    public CategoryRankElem(int category_type, int reverse, int begin, int end, int count, int allCount) {
        this.category_type = category_type;
        this.reverse = reverse;
        this.begin = begin;
        this.end = end;
        this.count = count;
        this.allCount = allCount;
    }

    public CategoryRankElem(ByteBuf byteBuf, int srcSize) {
        super(byteBuf, srcSize);
    }

    @Override
    public boolean read(ByteBuf byteBuf) {
        // An existing list is kept, so a second read call appends to the rows already held.
        if (list == null) {
            list = new ArrayList<>();
        }
        if (listLock == null) {
            listLock = new ReentrantLock();
        }
        category_type = byteBuf.readUnsignedByte();
        reverse = byteBuf.readUnsignedByte();
        begin = byteBuf.readUnsignedShortLE();
        end = byteBuf.readUnsignedShortLE();
        count = byteBuf.readUnsignedShortLE();
        allCount = byteBuf.readUnsignedShortLE();
        // The rows share the body evenly; e.g. count 5 in a 490-byte element gives (490 - 10) / 5
        // = 96, the size of one CategoryItemRankElem.
        int itemDataLen = count > 0 ? (super.getSrcSize() - preSize) / count : 0;
        // The integer division makes this a fit check. With 400 readable bytes and 96-byte rows
        // only 4 fit, so a count of 5 parses nothing.
        if (itemDataLen > 0 && count <= byteBuf.readableBytes() / itemDataLen) {
            int itemCount = count;
            for (int i = 0; i < itemCount; i++) {
                listLock.lock();
                try {
                    // A row that throws is logged and skipped; read still returns true.
                    CategoryItemRankElem item = new CategoryItemRankElem(byteBuf, itemDataLen, i);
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
    public void write(ByteBuf byteBuf) {
        // Each value keeps only its low 8 or 16 bits on the wire, and read restores them as
        // unsigned. The type and the order flag range from 0 to 255, and the other values from 0
        // to 65535.
        byteBuf.writeByte(category_type);
        byteBuf.writeByte(reverse);
        byteBuf.writeShortLE(begin);
        byteBuf.writeShortLE(end);
        byteBuf.writeShortLE(count);
        byteBuf.writeShortLE(allCount);
    }

    @Override
    public int getSrcSize() {
        if (list == null || list.size() == 0) {
            return preSize;
        }
        return super.getSrcSize();
    }

    public int getCategory_type() {
        return category_type;
    }

    public void setCategory_type(int category_type) {
        this.category_type = category_type;
    }

    public int getReverse() {
        return reverse;
    }

    public void setReverse(int reverse) {
        this.reverse = reverse;
    }

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public List<CategoryItemRankElem> getList() {
        return list;
    }

    public void setList(List<CategoryItemRankElem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "CategoryRankElem{" +
                "category_type=" + category_type +
                ", reverse=" + reverse +
                ", begin=" + begin +
                ", end=" + end +
                ", count=" + count +
                ", allCount=" + allCount +
                ", list=" + list +
                ", listLock=" + listLock +
                ", preSize=" + preSize +
                '}';
    }
}
