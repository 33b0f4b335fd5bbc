/*
 * Holds one plan's values, all as text: start and end area names and addresses, expected send
 * time, two plan numbers, plan name and line count. Each accessor copies a value in or out
 * unchanged; every field is null until set.
 */
package com.beldalin.e6yundriver.etms.bean;

public class RwhdBean {

    /**
     * EAreaName :
     * BAreaName :
     * ExpectSendCarTime :
     * BAddress :
     * EAddress :
     * viewPlanNO : 任务单号
     * planNO :
     * PlanName :
     * LineCount :
     */

    private String EAreaName;
    private String BAreaName;
    /**
     * The send time is stored as the text given; the class does not check its format.
     */
    private String ExpectSendCarTime;
    private String BAddress;
    private String EAddress;
    /**
     * ViewPlanNO and PlanNO are separate fields; setting one leaves the other as it was.
     */
    private String ViewPlanNO;
    private String PlanNO;
    private String PlanName;
    /**
     * A count held as text, so it must be parsed before any arithmetic, and null until
     * setLineCount is called.
     */
    private String LineCount;

    public String getEAreaName() {
        return EAreaName;
    }

    public void setEAreaName(String EAreaName) {
        this.EAreaName = EAreaName;
    }

    public String getBAreaName() {
        return BAreaName;
    }

    public void setBAreaName(String BAreaName) {
        this.BAreaName = BAreaName;
    }

    public String getExpectSendCarTime() {
        return ExpectSendCarTime;
    }

    public void setExpectSendCarTime(String ExpectSendCarTime) {
        this.ExpectSendCarTime = ExpectSendCarTime;
    }

    public String getBAddress() {
        return BAddress;
    }

    public void setBAddress(String BAddress) {
        this.BAddress = BAddress;
    }

    public String getEAddress() {
        return EAddress;
    }

    public void setEAddress(String EAddress) {
        this.EAddress = EAddress;
    }

    public String getViewPlanNO() {
        return ViewPlanNO;
    }

    public void setViewPlanNO(String ViewPlanNO) {
        this.ViewPlanNO = ViewPlanNO;
    }

    public String getPlanNO() {
        return PlanNO;
    }

    public void setPlanNO(String PlanNO) {
        this.PlanNO = PlanNO;
    }

    public String getPlanName() {
        return PlanName;
    }

    public void setPlanName(String PlanName) {
        this.PlanName = PlanName;
    }

    public String getLineCount() {
        return LineCount;
    }

    public void setLineCount(String LineCount) {
        this.LineCount = LineCount;
    }
}
