package com.beldalin.etmsdriver.model.bean;

import java.util.List;

/**
 * The driver's own information as the mine page shows it.
 */
public class MyInfoBean {

    private String name;
    private String phone;
    private String idCard;
    private String departmentID;
    private String departmentName;
    private List<MyCompanyBean> cpLst;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getDepartmentID() {
        return departmentID;
    }

    public void setDepartmentID(String departmentID) {
        this.departmentID = departmentID;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public List<MyCompanyBean> getCpLst() {
        return cpLst;
    }

    public void setCpLst(List<MyCompanyBean> cpLst) {
        this.cpLst = cpLst;
    }
}
