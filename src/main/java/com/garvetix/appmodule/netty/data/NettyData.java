/*
 * Frames messages on the wire as a 4-byte little-endian length followed by that many body bytes.
 * read() splits one frame off an incoming buffer, treating an 8-byte body as a heartbeat and
 * copying any other body into srcBuf. The no-arg readBuf() then lets a subclass decode srcBuf and
 * releases it, so calls go read(), readBuf(), then getMsgData(). write() emits the prefix and then
 * either the heartbeat bytes or the subclass body, and recycled() resets all state for reuse.
 */
package com.garvetix.appmodule.netty.data;

import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.config.NettyConfig;
import com.garvetix.appmodule.netty.manager.NettyHelper;

import io.netty.buffer.ByteBuf;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.Arrays;

public abstract class NettyData implements Serializable {

    /**
     * 心跳数据包的定义
     */
    private byte[] heartMsg;
    /**
     * 非心跳数据包，就由此字段来存储
     */
    protected NettyElem dataMsg;
    /**
     * HEART_TYPE or MSG_TYPE once setIsHeart() runs; 0 after recycling, which isHeart() treats as
     * a message.
     */
    private int dataType;

    /**
     * 数据的长度（不包含4个字节的头部）
     */
    protected int srcSize;

    /**
     * Copy of the received body, owned here until readBuf() or recycled() releases it.
     */
    private ByteBuf srcBuf;

    public NettyData() {
    }

    public NettyData(final int dataType) {
        this.dataType = dataType;
    }

    public NettyData(byte[] heartMsg, int srcSize) {
        this.srcSize = srcSize;
        this.heartMsg = heartMsg;
    }

    public NettyData(NettyElem dataMsg, int srcSize) {
        this.dataMsg = dataMsg;
        this.srcSize = srcSize;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * 是否为心跳数据包
     */
    public boolean isHeart() {
        return dataType == NettyConfig.HEART_TYPE;
    }

    public void setIsHeart(boolean heart) {
        if (heart) {
            dataType = NettyConfig.HEART_TYPE;
        } else {
            dataType = NettyConfig.MSG_TYPE;
        }
    }

    public void write(ByteBuf buf) {
        // The prefix must equal the body bytes that follow; read() recognises a heartbeat only
        // when it is 8.
        buf.writeIntLE(srcSize);
        if (isHeart()) {
            if (NettyHelper.isLog && NettyHelper.isHeartLog)
                ZfLog.d(NettyHelper.TAG, "NettyData,write(),size=" + srcSize + ",buf=" + buf.toString());
            buf.writeBytes(getMsgHeart());
        } else {
            if (NettyHelper.isLog)
                ZfLog.d(NettyHelper.TAG, "NettyData,write(),size=" + srcSize + ",buf=" + buf.toString());
            writeBuf(buf);
        }

    }

    public void printHexString(byte[] bytes) {
        if (NettyHelper.isLog) ZfLog.d(NettyHelper.TAG, "NettyData,printHexString(),data="+Arrays.toString(bytes));
        String[] hex = new String[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Masking gives 0 to 255, e.g. byte -1 becomes "ff" and then "FF", and 10 becomes "a",
            // padded to "0a", then "0A"; the result is only logged.
            int v = bytes[i] & 0xFF;
            hex[i] = Integer.toHexString(v);
            if (hex[i].length() == 1) {
                hex[i] = '0' + hex[i];
            }
            hex[i] = hex[i].toUpperCase();
        }
        if (NettyHelper.isLog) ZfLog.d(NettyHelper.TAG, "NettyData,printHexString(),hex=" + Arrays.toString(hex));
    }

    protected abstract void writeBuf(ByteBuf buf);

    public final boolean read(ByteBuf buf) {
        // With fewer than 4 bytes nothing is consumed and false tells the caller to wait for more
        // data.
        if (!buf.isReadable(4)) {
            return false;
        }
        final int size = buf.readIntLE();
        // Checked before any allocation: a negative length or one above 5,242,880 bytes raises an
        // exception.
        if (size < 0 || size > NettyConfig.MAX_LENGTH){
            throw new IllegalArgumentException("invalid frame length: " + size);
        }
        // Partial body, e.g. prefix 200 with only 150 bytes left: the reader index moves back over
        // the prefix so the next call reads the whole frame again.
        if (size> buf.readableBytes()) {
            //少读
            buf.readerIndex(buf.readerIndex() - 4);
            return false;
        }
        // Any body of exactly HEAD_VALUE (8) bytes is taken as a heartbeat, whatever its content,
        // so a message body can never be 8 bytes long.
        if (NettyConfig.HEAD_VALUE == size) {
            setIsHeart(true);
            final byte[] heartMsg = new byte[NettyConfig.HEAD_VALUE];
            buf.readBytes(heartMsg);
            this.heartMsg = heartMsg;
            srcSize = NettyConfig.HEAD_VALUE;
        } else {
            setIsHeart(false);

            // copy() returns a separate buffer that must be released; srcBuf keeps it until
            // readBuf() or recycled().
            ByteBuf tempBuf = buf.copy(buf.readerIndex(),size);
            buf.readerIndex(buf.readerIndex()+size);
            buf.readBytes(tempBuf);
            //用来子类自行读取再释放
            srcBuf = tempBuf;
            srcSize = size;
        }
        return true;
    }

    /**
     * Must follow a successful non-heartbeat read(); after a heartbeat srcBuf is null and the
     * subclass receives null.
     */
    public void readBuf() {
        readBuf(srcBuf, srcSize);
        release();
    }

    protected void release() {
        if (srcBuf != null) {
            srcBuf.release();
            srcBuf = null;
        }
    }

    public byte[] getMsgHeart() {
        return heartMsg;
    }

    protected abstract void readBuf(ByteBuf buf, int srcSize);

    /**
     * 转换的类型
     */
    public abstract int getConvertType();

    public boolean isAvailable() {
        // A heartbeat counts as available only with its bytes present, a message only with a
        // decoded element.
        if ((isHeart() && getMsgHeart() != null) || (!isHeart() && getMsgData() != null))
            return true;
        return false;
    }

    public boolean isMsgAvailable() {
        return getMsgData() != null;
    }

    public abstract NettyElem getMsgData();

    public int getSrcSize() {
        return srcSize;
    }

    public void setSrcSize(int srcSize) {
        this.srcSize = srcSize;
    }

    /**
     * Reads exactly size bytes in the platform charset and cuts at the first NUL, e.g. "abc"
     * followed by zeros in a 64-byte field gives "abc"; on an exception it logs and returns "".
     */
    public String readString(ByteBuf buf, int size) {
        String dataStr = "";
        try {
            dataStr = buf.readCharSequence(size, Charset.defaultCharset()).toString();
            if (dataStr.contains(NettyConfig.SPACE_STR)) {
                int end = dataStr.indexOf(NettyConfig.SPACE_STR);
                dataStr = dataStr.substring(0, end);
            }
        } catch (Exception e) {
            ZfLog.printStackTrace(e);
        }
        return dataStr;
    }

    public void recycled() {
        dataType = 0;
        heartMsg = null;
        dataMsg = null;
        // Releases a copied body that readBuf() never consumed, so a frame dropped before decoding
        // still frees its buffer.
        if (srcBuf != null){
            srcBuf.release();
        }
        srcBuf = null;
        srcSize = 0;
    }

}
