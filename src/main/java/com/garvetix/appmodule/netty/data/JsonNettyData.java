/*
 * Carries a message whose whole body is one JSON element, wrapped in JsonElem both ways: built
 * from a string for sending, or from the received body bytes.
 */
package com.garvetix.appmodule.netty.data;

import com.garvetix.appmodule.netty.config.NettyConfig;
import com.garvetix.appmodule.netty.data.elem.JsonElem;

import io.netty.buffer.ByteBuf;

import java.util.Arrays;

public class JsonNettyData extends NettyData {

    public JsonNettyData() {
    }

    public JsonNettyData(String dataMsg) {
        this.dataMsg = new JsonElem(dataMsg);
        // NettyData.write later sends this size as the length prefix.
        setSrcSize(this.dataMsg.getSrcSize());
    }

    @Override
    protected void writeBuf(ByteBuf buf) {
        // An object made with the no-arg constructor has no element, so nothing is written after
        // the prefix.
        if (dataMsg != null) dataMsg.write(buf);
    }

    @Override
    protected void readBuf(ByteBuf buf, int srcSize) {
        // All srcSize body bytes go to JsonElem; unlike the binary type there is no business
        // header to skip.
        this.dataMsg = new JsonElem(buf, srcSize);
    }

    @Override
    public NettyElem getMsgData() {
        return dataMsg;
    }

    @Override
    public int getConvertType() {
        return NettyConfig.CONVERT_JSON_TYPE;
    }

    @Override
    public String toString() {
        return "JsonNettyData{" +
                "isHeart=" + isHeart() +
                ", heartMsg=" + Arrays.toString(getMsgHeart()) +
                ", dataMsg='" + dataMsg + '\'' +
                '}';
    }
}
