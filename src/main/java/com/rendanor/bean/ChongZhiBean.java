/*
 * Plain holder for a recharge-status reply: a flag and a numeric record, parsed as a double so
 * fractional values survive.
 */
package com.rendanor.bean;

public class ChongZhiBean {


    /**
     * chongzhi : true
     * record : 0
     */

    private boolean chongzhi;
    private double record;

    public boolean isChongzhi() {
        return chongzhi;
    }

    public void setChongzhi(boolean chongzhi) {
        this.chongzhi = chongzhi;
    }

    public double getRecord() {
        return record;
    }

    public void setRecord(double record) {
        this.record = record;
    }
}
