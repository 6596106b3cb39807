/*
 * Immutable record of one coin entry: a status code, a description, an amount and a creation time,
 * all fixed by the constructor and read back through getters; amount and time stay unparsed
 * strings.
 */
package com.syterex.hh.coingeneralize.bean;

/**
 * 积分记录
 */
public class Coin {
    private int statu;
    private String desc;
    private String count;
    private String createTime;

    public Coin(int statu, String desc, String count, String createTime) {
        this.statu = statu;
        this.desc = desc;
        this.count = count;
        this.createTime = createTime;
    }

    public int getStatu() {
        return statu;
    }

    public String getDesc() {
        return desc;
    }

    public String getCount() {
        return count;
    }

    public String getCreateTime() {
        return createTime;
    }
}
