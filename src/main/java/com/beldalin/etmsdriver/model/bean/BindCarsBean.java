package com.beldalin.etmsdriver.model.bean;

/**
 * A vehicle bound to the driver: plate (regname) and the driver's remark on it.
 */
public class BindCarsBean {

    private String regname;
    private String vremark;

    public String getRegname() {
        return regname;
    }

    public void setRegname(String regname) {
        this.regname = regname;
    }

    public String getVremark() {
        return vremark;
    }

    public void setVremark(String vremark) {
        this.vremark = vremark;
    }
}
