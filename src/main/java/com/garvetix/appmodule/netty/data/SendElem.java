/*
 * Wraps another NettyElem in a request frame: a one-byte request type, a 32-byte description
 * field, then the wrapped element's own bytes.
 */
package com.garvetix.appmodule.netty.data;

import io.netty.buffer.ByteBuf;

public class SendElem extends NettyElem {

    private int requestType;

    private String pszDesc = "";

    private NettyElem infoData;

    public SendElem() {
    }

    public SendElem(int requestType, String pszDesc, NettyElem infoData) {
        this.requestType = requestType;
        this.pszDesc = pszDesc;
        this.infoData = infoData;
    }

    public SendElem(int requestType, NettyElem infoData) {
        this(requestType, "", infoData);
    }

    @Override
    public void write(ByteBuf byteBuf) {
        byteBuf.writeByte(requestType);
        writeString(byteBuf, pszDesc, 32);
        infoData.write(byteBuf);
    }

    /**
     * Matches write byte for byte as 1 + 32 + inner size, so a 20-byte inner element gives 53.
     * infoData must be non-null here, in write and in toString.
     */
    @Override
    public int getSrcSize() {
        return 1 + 32 + infoData.getSrcSize();
    }

    @Override
    public String toString() {
        return "SendElem{" +
                "requestType=" + requestType +
                ", pszDesc='" + pszDesc + '\'' +
                ", infoData=" + infoData.toString() +
                '}';
    }
}
