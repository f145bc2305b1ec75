/*
 * Serves as the base for message bodies: a subclass decodes itself in read(), which the buffer
 * constructors call, and encodes itself in write(); both do nothing by default. It keeps the body
 * size and a request index, and provides little-endian array readers and fixed-width string
 * helpers that cut or NUL-pad fields.
 */
package com.garvetix.appmodule.netty.data;

import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.config.NettyConfig;

import io.netty.buffer.ByteBuf;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public abstract class NettyElem implements Serializable {

    /**
     * Body length in bytes, passed in on decode or set before sending; BinaryNettyData uses it as
     * the frame length prefix.
     */
    private int srcSize = 0;

    //请求序列号
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public NettyElem() {

    }

    /**
     * read(buf) runs inside this constructor before any subclass field initializers, so values
     * read into subclass fields that have initializers are overwritten when those initializers
     * run.
     */
    public NettyElem(ByteBuf buf, int srcSize,int index) {
        this.index = index;
        this.srcSize = srcSize;
        read(buf);
    }

    public NettyElem(ByteBuf buf) {
        this(buf,0);
    }

    public NettyElem(ByteBuf buf, int srcSize) {
        this(buf,srcSize,0);
    }

    public void write(ByteBuf buf) {

    }

    public boolean read(ByteBuf buf) {
        return false;
    }

    public int[] readIntArray(ByteBuf buf, int size) {
        // Checked before allocating: size must fit the readable bytes, e.g. 10 readable bytes
        // allow at most 2 ints; otherwise IndexOutOfBoundsException.
        if (size < 0 || size > buf.readableBytes() / 4) {
            throw new IndexOutOfBoundsException("invalid array length: " + size);
        }
        int[] data = new int[size];
        for (int i = 0; i < size; i++) {
            data[i] = buf.readIntLE();
        }
        return data;
    }
    public int[] readShortArray(ByteBuf buf, int size) {
        // Same guard at 2 bytes per value; each value is unsigned 16-bit little-endian, 0 to
        // 65535, widened to int.
        if (size < 0 || size > buf.readableBytes() / 2) {
            throw new IndexOutOfBoundsException("invalid array length: " + size);
        }
        int[] data = new int[size];
        for (int i = 0; i < size; i++) {
            data[i] = buf.readUnsignedShortLE();
        }
        return data;
    }

    public String readString(ByteBuf buf, int size) {
        String dataStr = "";
        try{
            // Consumes exactly size bytes even when a NUL ends the text earlier, keeping later
            // fields aligned.
            dataStr = buf.readCharSequence(size, Charset.defaultCharset()).toString();
            if (dataStr.contains(NettyConfig.SPACE_STR)) {
                int end = dataStr.indexOf(NettyConfig.SPACE_STR);
                dataStr = dataStr.substring(0, end);
            }
        }catch (Exception e){
            ZfLog.printStackTrace(e);
        }
        return dataStr;
    }

    /**
     * Writes exactly size bytes, the platform-charset bytes of data cut or padded with zeros, e.g.
     * "ab" with size 4 gives 'a', 'b', 0, 0; a null data throws.
     */
    public void writeString(ByteBuf buf,String data,int size) {
        byte[] bytes = data.getBytes();
        int ls = bytes.length;
        for (int i = 0; i <size; i++) {
            if (ls>i){
                buf.writeByte(bytes[i]);
            }else {
                buf.writeByte(0);
            }
        }
    }

    public int getSrcSize() {
        return srcSize;
    }

    public void setSrcSize(int srcSize) {
        this.srcSize = srcSize;
    }

    /**
     * Counts UTF-8 bytes, e.g. "中" gives 3; returns 0 if the encoding is unsupported.
     */
    public int getStrByteLength(String data){
        int size = 0;
        try{
            size = data.getBytes("utf-8").length;
        }catch (UnsupportedEncodingException e){
            ZfLog.printStackTrace(e);
        }
        return size;
    }

}
