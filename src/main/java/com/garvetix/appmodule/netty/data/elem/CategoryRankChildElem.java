/*
 * Requests and parses the stocks under one category plate. write sends a 39-byte header (1-byte
 * category type, 12-byte code, 24-byte name, 2-byte count); read parses the same header from a
 * reply, then reads count equally sized CategoryRankChildItemElem records into the list.
 * getSrcSize stays at the header length until the list has entries.
 */
package com.garvetix.appmodule.netty.data.elem;

import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.data.NettyElem;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CategoryRankChildElem extends NettyElem {

    /**
     * 点击的item分类类型
     */
    private int category_type;

    /**
     * 板块代码
     */
    private String stockCode;

    /**
     * 板块名称
     */
    private String stockName;

    /**
     * 板块下的股票数量
     */
    private int count;

    private List<CategoryRankChildItemElem> list;

    private Lock listLock;

    /**
     * Header length: 1 + 12 + 24 + 2 = 39 bytes.
     */
    private int preSize = 39;

    public CategoryRankChildElem() {
    }

    public CategoryRankChildElem(int category_type, String stockCode, String stockName) {
        this.category_type = category_type;
        this.stockCode = stockCode;
        this.stockName = stockName;
    }

    public CategoryRankChildElem(ByteBuf byteBuf, int srcSize) {
        super(byteBuf, srcSize);
    }

    @Override
    public boolean read(ByteBuf byteBuf) {
        category_type = byteBuf.readUnsignedByte();
        stockCode = readString(byteBuf, 12);
        stockName = readString(byteBuf, 24);
        count = byteBuf.readUnsignedShortLE();
        if (list == null) {
            list = new ArrayList<>();
        }
        if (listLock == null) {
            listLock = new ReentrantLock();
        }
        // Each item gets an equal share of the bytes after the header; e.g. 10 items in a 559-byte
        // element give (559 - 39) / 10 = 52, the size CategoryRankChildItemElem reads.
        int itemDataLen = count > 0 ? (super.getSrcSize() - preSize) / count : 0;
        // Parsing runs only if the remaining bytes cover all count records. A record that fails is
        // logged and the loop goes on, and read returns true either way.
        if (itemDataLen > 0 && count <= byteBuf.readableBytes() / itemDataLen) {
            int itemCount = count;
            for (int i = 0; i < itemCount; i++) {
                listLock.lock();
                try {
                    CategoryRankChildItemElem item = new CategoryRankChildItemElem(byteBuf, itemDataLen, i);
                    list.add(item);
                } catch (Exception e) {
                    ZfLog.printStackTrace(e);
                } finally {
                    listLock.unlock();
                }
            }
        }
        if (listLock != null) {
            listLock = null;
        }
        return true;
    }

    @Override
    public void write(ByteBuf byteBuf) {
        byteBuf.writeByte(category_type);
        writeString(byteBuf, stockCode, 12);
        writeString(byteBuf, stockName, 24);
        // A request carries no items, so the count slot is zero, and getSrcSize reports 39 while
        // the list is empty.
        byteBuf.writeShortLE(0);
    }

    @Override
    public int getSrcSize() {
        if (list == null || list.size() == 0) {
            return preSize;
        }
        return super.getSrcSize();
    }

    public int getCategory_type() {
        return category_type;
    }

    public void setCategory_type(int category_type) {
        this.category_type = category_type;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<CategoryRankChildItemElem> getList() {
        return list;
    }

    public void setList(List<CategoryRankChildItemElem> list) {
        this.list = list;
    }
}
