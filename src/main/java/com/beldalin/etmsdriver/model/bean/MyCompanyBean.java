package com.beldalin.etmsdriver.model.bean;

import java.util.List;

/**
 * A company of the driver with the vehicles bound under it.
 */
public class MyCompanyBean {

    private String companyName;
    private List<BindCarsBean> bcLst;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public List<BindCarsBean> getBcLst() {
        return bcLst;
    }

    public void setBcLst(List<BindCarsBean> bcLst) {
        this.bcLst = bcLst;
    }
}
