/*
 * Carries one cost record as plain fields: team and train numbers, a finish time and a team
 * amount, plus year and month flags with matching totals. Every field is read and written through
 * a getter and setter pair with no checks or derived values. The type does not compute the year or
 * month totals from the team amounts; whatever fills the bean must supply them.
 */
package com.beldalin.e6yundriver.bean;

public class CostWalletBean {
    private String waybillTeamNO;
    private String customTrainNO;
    private String finishTime;
    /**
     * Money is kept as a String, so any sum or comparison needs a parse first, and that parse must
     * handle null because nothing here gives an initial value.
     */
    private String teamMoney;
    /**
     * An int rather than a String, so it reads 0 until set; the code gives no meaning to its
     * values.
     */
    private int isWhat;
    /**
     * Each flag sits beside the total it is declared with, but nothing links or checks the pair.
     */
    private String yearFlag;
    private String yearTotalMoney;
    private String monthFlag;
    private String monthTotalMoney;

    public String getYearFlag() {
        return yearFlag;
    }

    public void setYearFlag(String yearFlag) {
        this.yearFlag = yearFlag;
    }

    public String getYearTotalMoney() {
        return yearTotalMoney;
    }

    public void setYearTotalMoney(String yearTotalMoney) {
        this.yearTotalMoney = yearTotalMoney;
    }

    public String getMonthFlag() {
        return monthFlag;
    }

    public void setMonthFlag(String monthFlag) {
        this.monthFlag = monthFlag;
    }

    public String getMonthTotalMoney() {
        return monthTotalMoney;
    }

    public void setMonthTotalMoney(String monthTotalMoney) {
        this.monthTotalMoney = monthTotalMoney;
    }

    public String getWaybillTeamNO() {
        return waybillTeamNO;
    }

    public void setWaybillTeamNO(String waybillTeamNO) {
        this.waybillTeamNO = waybillTeamNO;
    }

    public String getCustomTrainNO() {
        return customTrainNO;
    }

    public void setCustomTrainNO(String customTrainNO) {
        this.customTrainNO = customTrainNO;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getTeamMoney() {
        return teamMoney;
    }

    public void setTeamMoney(String teamMoney) {
        this.teamMoney = teamMoney;
    }

    public int getIsWhat() {
        return isWhat;
    }

    public void setIsWhat(int isWhat) {
        this.isWhat = isWhat;
    }
}
