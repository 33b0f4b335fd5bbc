/*
 * Holds a prize's name, rule and picture value as three String fields with plain getters and
 * setters and no logic, each null until set.
 */
package com.beldalin.e6yundriver.bean;

public class ShurenPeizhiBean {

    private String prizeName;
    private String prizeRule;
    private String prizePic;

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getPrizeRule() {
        return prizeRule;
    }

    public void setPrizeRule(String prizeRule) {
        this.prizeRule = prizeRule;
    }

    public String getPrizePic() {
        return prizePic;
    }

    public void setPrizePic(String prizePic) {
        this.prizePic = prizePic;
    }
}
