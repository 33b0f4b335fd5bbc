/*
 * Pairs a bank type id with its name, both strings with plain accessors; the comment on bkTpId
 * covers both fields.
 */
package com.beldalin.e6yundriver.bean;

public class BankTypeBean {
    private String bkTpId;// 银行总行编号、银行总行名称
    private String bkTpName;

    public String getBkTpId() {
        return bkTpId;
    }

    public void setBkTpId(String bkTpId) {
        this.bkTpId = bkTpId;
    }

    public String getBkTpName() {
        return bkTpName;
    }

    public void setBkTpName(String bkTpName) {
        this.bkTpName = bkTpName;
    }

}
