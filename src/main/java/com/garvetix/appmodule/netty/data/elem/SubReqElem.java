/*
 * Encodes a subscription request: two single-byte fields, a 2-byte little-endian count and, only
 * when target_id is non-empty, a 12-byte target string. getSrcSize reports 4 or 16 bytes to match
 * whichever of these two layouts applies.
 */
package com.garvetix.appmodule.netty.data.elem;

import android.text.TextUtils;

import com.garvetix.appmodule.netty.data.NettyElem;

import io.netty.buffer.ByteBuf;

/**
 * 订阅请求
 */
public class SubReqElem extends NettyElem {

    // 订阅类型
    private int subType;
    // 是否在下发历史k线后推送行情
    private int insertNeedKline;
    // 数量
    private int count;
    // 标的 ts_code
    private String target_id;

    public SubReqElem(){

    }

    public SubReqElem(ByteBuf buf,int size){
        super(buf,size);
    }

    public SubReqElem(int subType,int insertNeedKline,int count,String target_id){
        this.subType = subType;
        this.insertNeedKline = insertNeedKline;
        this.count = count;
        this.target_id = target_id;
    }


    @Override
    public void write(ByteBuf writeBuffer) {
        // writeByte and writeShortLE keep only the low 8 and 16 bits, so a subType above 255 or a
        // count above 65535 wraps around.
        writeBuffer.writeByte(this.subType);
        writeBuffer.writeByte(this.insertNeedKline);
        writeBuffer.writeShortLE(this.count);
        if(!TextUtils.isEmpty(target_id)){
            writeString(writeBuffer,this.target_id,12);
        }
    }

    @Override
    public boolean read(ByteBuf readBuffer) {

        this.subType = readBuffer.readUnsignedByte();
        this.insertNeedKline = readBuffer.readUnsignedByte();
        this.count = readBuffer.readUnsignedShortLE();
        if(!TextUtils.isEmpty(target_id)){
            this.target_id = readString(readBuffer,12);
        }
        return true;
    }

    @Override
    public int getSrcSize() {
        if(TextUtils.isEmpty(target_id)){
           return  4;
        }else{
            return 16;
        }
    }

    @Override
    public String toString() {
        return "SubReqElem{" +
                "subType=" + subType +
                ", insertNeedKline=" + insertNeedKline +
                ", count=" + count +
                ", target_id='" + target_id + '\'' +
                '}';
    }
}
