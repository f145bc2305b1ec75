/*
 * Plain data record for one statistic entry. It holds a nullable Long key, an update flag, a
 * numeric category, the target's name, id and code, the id of the market it belongs to, two long
 * time values, a count and free-form info. It has no logic beyond field access. Callers can fill
 * it through the setters after the empty constructor, or pass everything at once to the full
 * constructor. DaoManager hands out a StatisticDataDao for this kind of record.
 */
package com.garvetix.appmodule.greendao.bean;

public class StatisticData {

    /**
     * 主键
     */
    private Long id;

    /**
     * 是否更新
     */
    private int update = 0;

    /**
     * 类型 0 指数 1 板块 2 产品 3 行业 4 概念 5 地域
     */
    private int type = 0;

    /**
     * ex:  上证指数 白银/COMEX白银(SGX) 0x8
     */
    private String targetName;

    /**
     * 序号
     */
    private String targetId;

    /**
     * ex: SH000001 XAGX.COMEX
     */
    private String target;

    /**
     * 所属行情
     */
    private String ownershipId;

    /**
     * 开始时间
     */
    private long ts = 0;

    /**
     * 结束时间
     */
    private long ts2 = 0;

    /**
     * 排名
     */
    private long total = 0;

    /**
     * Free-form extra text; nothing in this class parses or checks it.
     */
    private String targetInfo;

    public StatisticData() {
    }

    /**
     * Stores each argument as given in declaration order, with no null checks or defaults, so a
     * null id or name stays null.
     */
    public StatisticData(Long id, int update, int type, String targetName,
            String targetId, String target, String ownershipId, long ts, long ts2,
            long total, String targetInfo) {
        this.id = id;
        this.update = update;
        this.type = type;
        this.targetName = targetName;
        this.targetId = targetId;
        this.target = target;
        this.ownershipId = ownershipId;
        this.ts = ts;
        this.ts2 = ts2;
        this.total = total;
        this.targetInfo = targetInfo;
    }

    /**
     * Returns null until an id is set, since the field is a boxed Long with no initial value.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getOwnershipId() {
        return ownershipId;
    }

    public void setOwnershipId(String ownershipId) {
        this.ownershipId = ownershipId;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public long getTs2() {
        return ts2;
    }

    public void setTs2(long ts2) {
        this.ts2 = ts2;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public String getTargetInfo() {
        return targetInfo;
    }

    public void setTargetInfo(String targetInfo) {
        this.targetInfo = targetInfo;
    }


}
