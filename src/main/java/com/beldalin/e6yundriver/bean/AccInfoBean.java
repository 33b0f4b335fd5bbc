/*
 * Holds one account transaction entry as seven strings, each with a plain getter and setter and no
 * logic.
 */
package com.beldalin.e6yundriver.bean;

public class AccInfoBean {
    /**
     * Field names start with a capital and setter parameters start lower-case, so the setters
     * assign without this. and the names never clash. Time and amount are text, and callers must
     * parse them.
     */
    private String TransName;// 交易名称
    private String TransState;// 交易状态
    private String InOrExp;// 收入或者支出
    private String TransTime;// 时间
    private String TransAmt;// 发生金额
    private String PayNo;// 流水号
    private String ReMarkMsg;// 备注

    public String getInOrExp() {
        return InOrExp;
    }

    public void setInOrExp(String inOrExp) {
        InOrExp = inOrExp;
    }

    public String getTransState() {
        return TransState;
    }

    public void setTransState(String transState) {
        TransState = transState;
    }

    public String getTransName() {
        return TransName;
    }

    public void setTransName(String transName) {
        TransName = transName;
    }

    public String getTransTime() {
        return TransTime;
    }

    public void setTransTime(String transTime) {
        TransTime = transTime;
    }

    public String getTransAmt() {
        return TransAmt;
    }

    public void setTransAmt(String transAmt) {
        TransAmt = transAmt;
    }

    public String getPayNo() {
        return PayNo;
    }

    public void setPayNo(String payNo) {
        PayNo = payNo;
    }

    public String getReMarkMsg() {
        return ReMarkMsg;
    }

    public void setReMarkMsg(String reMarkMsg) {
        ReMarkMsg = reMarkMsg;
    }

}
