/*
 * Decodes binary messages whose body begins with a fixed 101-byte header, holding a message type,
 * a task id, error text and a description, followed by a typed element. On receive, readBuf picks
 * a NettyElem subclass from msgType and hands it the rest of the body. On send, the wrapped
 * element writes its own bytes after the length prefix that NettyData.write emits. The header
 * values stay readable through the getters after decoding, and recycled() clears them along with
 * the base state so the object can be reused.
 */
package com.garvetix.appmodule.netty.data;

import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.config.NettyConfig;
import com.garvetix.appmodule.netty.data.elem.CacheKlineReqElem;
import com.garvetix.appmodule.netty.data.elem.CategoryRankChildElem;
import com.garvetix.appmodule.netty.data.elem.CategoryRankElem;
import com.garvetix.appmodule.netty.data.elem.CollListElem;
import com.garvetix.appmodule.netty.data.elem.GenRankInfoElem;
import com.garvetix.appmodule.netty.data.elem.HistoryKlineReqElem;
import com.garvetix.appmodule.netty.data.elem.HistoryKlineRespElem;
import com.garvetix.appmodule.netty.data.elem.KLineCommitT;
import com.garvetix.appmodule.netty.data.elem.PublicityCacheElem;
import com.garvetix.appmodule.netty.data.elem.PublicityElem;
import com.garvetix.appmodule.netty.data.elem.RankInfoElem;
import com.garvetix.appmodule.netty.data.elem.SubReqElem;
import com.garvetix.appmodule.netty.data.elem.SubRespInsertElem;
import com.garvetix.appmodule.netty.data.elem.UpDownElem;
import com.garvetix.appmodule.netty.manager.NettyHelper;

import io.netty.buffer.ByteBuf;

public class BinaryNettyData extends NettyData {

    /**
     * Chooses which element class decodes the body; the values match the NettyConfig ELEM_, REQ_
     * and RESP_ constants.
     */
    private int msgType;
    private long taskId;
    /**
     * Non-empty means the body is not decoded.
     */
    private String errMsg;
    private String pszDesc;

    public BinaryNettyData() {
    }

    /**
     * srcSize is taken from the element, so the element's size must be set before wrapping;
     * NettyData.write sends it as the length prefix.
     */
    public BinaryNettyData(NettyElem dataMsg) {
        super(dataMsg, dataMsg.getSrcSize());
    }

    @Override
    protected void writeBuf(ByteBuf buf) {
        dataMsg.write(buf);
    }

    @Override
    protected void readBuf(ByteBuf buf, int srcSize) {
        // Header fields are read in this fixed order, each read moving the reader index, so the
        // element starts right after byte 101.
        msgType = (int) buf.readUnsignedByte();
        // Read as an unsigned 32-bit little-endian value into a long, so ids above
        // Integer.MAX_VALUE stay positive.
        taskId = buf.readUnsignedIntLE();
        // Fixed-width fields are cut at the first NUL, so a field of only NULs yields "" and
        // counts as no error.
        errMsg = readString(buf,64);
        pszDesc = readString(buf,32);
        // Frames with taskId 1 are logged only when NettyHelper.isHeartLog is also set.
        if (NettyHelper.isLog && (NettyHelper.isHeartLog || taskId != 1)) ZfLog.v(NettyHelper.TAG,"BinaryNettyData,readBuf(),srcSize="+srcSize
                +",msgType="+msgType+",taskId="+taskId
                +",pszDesc="+pszDesc+",errMsg"+errMsg);

        // 减去业务头：msgType(1) + taskId(4) + errMsg(64) + pszDesc(32)
        int length = srcSize - 101;
        //长度大于0 且 没有错误信息的情况  正常
        if ("".equals(errMsg) && length > 0) {
            // Example: srcSize 301 leaves length 200 for the element. With error text, a body no
            // longer than the header, or an msgType matching none of these branches, dataMsg keeps
            // its earlier value, null on a fresh or recycled object. Only PublicityElem and
            // KLineCommitT get an index argument, here 0.
            if (msgType == NettyConfig.ELEM_MSG_PUBLICITY_TYPE) {
                dataMsg = new PublicityElem(buf, length, 0);
            }else if(msgType == NettyConfig.ELEM_MSG_RANK_TYPE){
                dataMsg = new RankInfoElem(buf, length);
            }else if(msgType == NettyConfig.ELEM_MSG_DESTRI_TYPE){
                dataMsg = new UpDownElem(buf, length);
            }else if(msgType == NettyConfig.ELEM_MSG_KLINE_TYPE){
                dataMsg = new KLineCommitT(buf, length, 0);
            }else if (msgType == NettyConfig.ELEM_MSG_PUBLICITY_CACHE_TYPE){
                dataMsg = new PublicityCacheElem(buf,length);
            }else if (msgType == NettyConfig.REQ_MSG_SUBSCRIBE_TYPE){
                dataMsg = new SubReqElem(buf,length);
            }else if (msgType == NettyConfig.REQ_KLINE_TYPE){
                dataMsg = new HistoryKlineReqElem(buf,length);
            }else if (msgType == NettyConfig.REQ_GENERAL_RANK_TYPE){
                dataMsg = new GenRankInfoElem(buf,length);
            }else if (msgType == NettyConfig.REQ_CATEGORY_RANK_TYPE){
                dataMsg = new CategoryRankElem(buf,length);
            }else if (msgType == NettyConfig.REQ_CATEGORY_ELEM_TYPE){
                dataMsg = new CategoryRankChildElem(buf,length);
            }else if (msgType == NettyConfig.REQ_SUB_INSERT_TYPE){
                dataMsg = new SubRespInsertElem(buf,length);
            }else if (msgType == NettyConfig.REQ_CACHE_KLINE){
                dataMsg = new CacheKlineReqElem(buf,length);
            }else if (msgType == NettyConfig.RESP_KLINE_RESPOND){
                dataMsg = new HistoryKlineRespElem(buf,length);
            }else if (msgType == NettyConfig.REQ_TYPE_1BY1){
                dataMsg = new CollListElem(buf,length);
            }
        }
    }

    @Override
    public NettyElem getMsgData() {
        return dataMsg;
    }

    public void setMsgData(NettyElem dataMsg) {
        this.dataMsg = dataMsg;
    }

    @Override
    public int getConvertType() {
        return NettyConfig.CONVERT_BINARY_TYPE;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getPszDesc() {
        return pszDesc;
    }

    public void setPszDesc(String pszDesc) {
        this.pszDesc = pszDesc;
    }

    @Override
    public void recycled() {
        // The base reset runs first and releases any body that was never decoded.
        super.recycled();
        msgType = 0;
        taskId = 0;
        errMsg = null;
    }

    @Override
    public String toString() {
        return "BinaryNettyData{" +
                "msgType=" + msgType +
                ", taskId=" + taskId +
                ", errMsg='" + errMsg + '\'' +
                ", dataMsg=" + getMsgData() +
                ", srcSize=" + srcSize +
                '}';
    }
}
