/*
 * Carries a ranking query and its result. write sends an 11-byte header of rank type, sort type,
 * direction and item range. read parses the same header and then count RankElem records. The list
 * and lock are created lazily in read, so getList returns null on an object that was never read or
 * given a list. getSrcSize reports only the header until items have been parsed, which fits an
 * object built with the value constructor.
 */
package com.garvetix.appmodule.netty.data.elem;

import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.data.NettyElem;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GenRankInfoElem extends NettyElem {
    private int rank_type;//排行类型
    private int sort_type;//排序类型
    private int reverse;//排序方向
    private int begin;//起始条目
    /**
     * The end item defaults to 10 when no constructor sets it.
     */
    private int end = 0xA;//结束条目
    private int count;//条目数
    private int allCount;//总条目
    private List<RankElem> list;
    private Lock listLock;
    /**
     * Header size: three 1-byte fields and four 2-byte fields, so 3 + 8 = 11.
     */
    private int preSize = 11;

    public GenRankInfoElem() {
    }

    public GenRankInfoElem(int rank_type, int sort_type, int reverse, int begin, int end, int count, int allCount) {
        this.rank_type = rank_type;
        this.sort_type = sort_type;
        this.reverse = reverse;
        this.begin = begin;
        this.end = end;
        this.count = count;
        this.allCount = allCount;
    }

    public GenRankInfoElem(ByteBuf bb, int srcSize) {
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
        this.rank_type = bb.readUnsignedByte();
        this.sort_type = bb.readUnsignedByte();
        this.reverse = bb.readUnsignedByte();
        this.begin = bb.readUnsignedShortLE();
        this.end = bb.readUnsignedShortLE();
        this.count = bb.readUnsignedShortLE();
        this.allCount = bb.readUnsignedShortLE();
        // With count 0 no items are read, and the list stays empty.
        if(count > 0) {
            // Each item gets an equal share of srcSize minus preSize: srcSize 211 with count 10
            // gives (211 - 11) / 10 = 20 bytes.
            int size = (super.getSrcSize() - preSize) / this.count;
            for (int i = 0; i < this.count; i++) {
                // Each item is built and added while holding the lock. An exception while building
                // one item is logged, that item is skipped, and the loop continues.
                listLock.lock();
                try {
                    RankElem item = new RankElem(bb, size, i);
                    list.add(item);
                } catch (Exception e) {
                    ZfLog.printStackTrace(e);
                } finally {
                    listLock.unlock();
                }
            }
        }
        // The lock is discarded after each read; only the list keeps the parsed items.
        if (listLock != null) {
            listLock = null;
        }
        return true;
    }

    @Override
    public void write(ByteBuf bb) {
        bb.writeByte(rank_type);//排行类型
        bb.writeByte(sort_type);//排序类型
        bb.writeByte(reverse);//排序方向
        bb.writeShortLE(begin);//起始条目
        bb.writeShortLE(end);//结束条目
        bb.writeShortLE(count);//条目数
        bb.writeShortLE(allCount);//总条目
    }
    
    @Override
    public int getSrcSize() {
        // Without parsed items, the size is the fixed 11-byte header used when this object is
        // written.
        if(list == null || list.size() == 0)
            return 11;
        return super.getSrcSize();
    }

    public int getRank_type() {
        return rank_type;
    }

    public void setRank_type(int rank_type) {
        this.rank_type = rank_type;
    }

    public int getSort_type() {
        return sort_type;
    }

    public void setSort_type(int sort_type) {
        this.sort_type = sort_type;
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

    public List<RankElem> getList() {
        return list;
    }

    public void setList(List<RankElem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "RankInfoElem{" +
                "rank_type=" + rank_type +
                ", sort_type=" + sort_type +
                ", reverse=" + reverse +
                ", begin=" + begin +
                ", end=" + end +
                ", count=" + count +
                ", allCount=" + allCount +
                ", list=" + list +
                ", preSize=" + preSize +
                ", list=" + "}";
    }

}
