/*
 * Decodes a ranking list: a 6-byte header of rank type, sort type and entry count, followed by
 * count RankElem entries that split the remaining body evenly. write emits only the header, and
 * getSrcSize reports 11 while no entries are held.
 */
package com.garvetix.appmodule.netty.data.elem;

import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.data.NettyElem;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RankInfoElem extends NettyElem {
    /**
     * 榜单类型
     */
    private int rank_type;

    /**
     * 内部使用的排序方式
     */
    private int sort_type;

    /**
     * 榜单中的标的数目
     */
    private long count;


    private List<RankElem> list;

    public RankInfoElem(){

    }

    public RankInfoElem(ByteBuf buf,int size){
        super(buf,size);
    }

    /**
     * Created at the start of read and set back to null at its end, so it exists only while
     * entries are being added.
     */
    private Lock listLock;
    // rank_type(1) + sort_type(1) + count(4)
    private int preSize = 6;

    @Override
    public boolean read(ByteBuf readBuffer) {
        if(null == this.list){
            this.list = new ArrayList<>();
        }

        if(null == this.listLock){
            this.listLock = new ReentrantLock();
        }

        this.rank_type = readBuffer.readUnsignedByte();
        this.sort_type = readBuffer.readUnsignedByte();
        this.count = readBuffer.readUnsignedIntLE();

        // Entry size is the body divided evenly by count, e.g. a reported size of 486 leaves 480
        // bytes, and a count of 6 gives 80 bytes per entry. A count of 0, or one larger than the
        // body, skips the loop.
        long bodySize = (long) super.getSrcSize() - preSize;
        if(this.count > 0 && this.count <= bodySize){
            int elemSize = (int)(bodySize / this.count);
            for(int i = 0; i < this.count; i++){
                this.listLock.lock();
                try {
                    RankElem elem = new RankElem(readBuffer, elemSize, i);
                    this.list.add(elem);
                } catch (Exception e) {
                    ZfLog.printStackTrace(e);
                } finally {
                    this.listLock.unlock();
                }
            }
        }

        if(null != this.listLock){
            this.listLock = null;
        }
        return true;
    }

    @Override
    public void write(ByteBuf writeBuffer) {
          writeBuffer.writeByte(this.rank_type);
          writeBuffer.writeByte(this.sort_type);
          // count is narrowed to int and written as 4 little-endian bytes; no entries follow.
          writeBuffer.writeIntLE((int)this.count);
    }

    @Override
    public int getSrcSize() {
        // With no entries the fixed size 11 is reported instead of the superclass size.
        if (null == this.list || this.list.size() == 0) {
            return 11;
        }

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

    public void setCount(int count) {
       this.count = count;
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
                ", count=" + count +
                ", list=" + list +
                ", preSize=" + preSize +
                ", list=" +
                '}';
    }
}
