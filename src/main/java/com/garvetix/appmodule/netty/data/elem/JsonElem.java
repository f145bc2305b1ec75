/*
 * Wraps a JSON text payload whose source size is its byte length. The string constructor measures
 * that length, write puts the characters out, and read turns exactly getSrcSize bytes back into a
 * string.
 */
package com.garvetix.appmodule.netty.data.elem;

import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.data.NettyElem;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

public class JsonElem extends NettyElem {
    private String jsonStr;

    public JsonElem() {
    }

    public JsonElem(String jsonStr) {
        this.jsonStr = jsonStr;
        getStrByteLength(jsonStr);
        int size = 0;
        // srcSize is the UTF-8 byte count, so "é" counts as 2; if encoding fails, the size stays
        // 0.
        try {
            size = jsonStr.getBytes("utf-8").length;
        } catch (Exception e) {
            ZfLog.printStackTrace(e);
        }
        setSrcSize(size);
    }

    public JsonElem(ByteBuf bb, int srcSize) {
        super(bb, srcSize);
    }

    @Override
    public void write(ByteBuf bb) {
        bb.writeCharSequence(jsonStr, Charset.defaultCharset());
    }

    @Override
    public boolean read(ByteBuf bb) {
        try {
            // Consumes getSrcSize bytes; a decode error is logged and false is returned.
            CharSequence cs = bb.readCharSequence(getSrcSize(), Charset.defaultCharset());
            jsonStr = cs.toString();
        } catch (Exception e) {
            ZfLog.printStackTrace(e);
            return false;
        }
        return true;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

}
