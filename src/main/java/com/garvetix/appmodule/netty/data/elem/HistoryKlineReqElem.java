/*
 * Builds a history K-line request for one target id. The caller passes a period index from 1 to 9,
 * which setWalkByIndex turns into the walk value put on the wire. getIndexByWalk maps a walk value
 * back to its index. write and read use the same 25-byte little-endian layout, which matches
 * getSrcSize.
 */
package com.garvetix.appmodule.netty.data.elem;

import com.garvetix.appmodule.netty.data.NettyElem;

import io.netty.buffer.ByteBuf;

public class HistoryKlineReqElem extends NettyElem {
    private String target_id;//主站id
    private int walk;
    private long end_time;
    private int count;


    public HistoryKlineReqElem() {
    }

    public HistoryKlineReqElem(ByteBuf bb, int srcSize) {
        super(bb, srcSize);
    }

    /**
     * walk is taken here as an index from 1 to 9, not as the wire value; any other index stores
     * walk as -1.
     */
    public HistoryKlineReqElem(String target_id,int walk,long end_time,int count) {
        this.target_id = target_id;
        setWalkByIndex(walk);
        this.end_time = end_time;
        this.count = count;
    }

    /**
     * Reverses setWalkByIndex: walk 1440 gives 6, and any walk not in the table gives -1.
     */
    public int getIndexByWalk(){
        int index = -1;
        switch (walk){
            case 1:
                index = 1;
                break;
            case 5:
                index = 2;
                break;
            case 15:
                index = 3;
                break;
            case 30:
                index = 4;
                break;
            case 60:
                index = 5;
                break;
            case 1440:
                index = 6;
                break;
            case 71440:
                index = 7;
                break;
            case 301440:
                index = 8;
                break;
            case 3651440:
                index = 9;
                break;
        }
        return index;
    }
    
    private void setWalkByIndex(int index){
        switch (index){
            case 1:
                walk = 1;
                break;
            case 2:
                walk = 5;
                break;
            case 3:
                walk = 15;
                break;
            case 4:
                walk = 30;
                break;
            case 5:
                walk = 60;
                break;
            case 6:
                walk = 1440;
                break;
            case 7:
                walk = 71440;
                break;
            case 8:
                walk = 301440;
                break;
            case 9:
                walk = 3651440;
                break;
            default:
                walk = -1;
        }        
    }

    @Override
    public void write(ByteBuf bb) {
        writeString(bb, target_id, 12);
        bb.writeIntLE(walk);//刷新间隔
        bb.writeLongLE(end_time);//结束时间
        // Only the low 8 bits of count are sent, so values above 255 wrap: 300 goes out as 44.
        bb.writeByte(count);//条目数
    }

    @Override
    public boolean read(ByteBuf bb) {
        target_id = readString(bb, 12);
        walk = bb.readIntLE();
        end_time = bb.readLongLE();
        count = bb.readUnsignedByte();
        return true;
    }

    @Override
    public String toString() {
        return "HistoryKlineReqElem{" +
                "target_id='" + target_id + '\'' +
                ", walk=" + walk +
                ", end_time=" + end_time +
                ", count=" + count +
                '}';
    }

    @Override
    public int getSrcSize() {
        return 25;
    }
}
