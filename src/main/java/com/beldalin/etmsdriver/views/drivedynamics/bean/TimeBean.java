package com.beldalin.etmsdriver.views.drivedynamics.bean;

/**
 * A choice of the time and status filters: its label, its id (the alarm status it stands for) and
 * whether it is checked.
 */
public class TimeBean {

    private String name;
    private int id;
    private boolean check;

    public TimeBean(String name, boolean check) {
        this.name = name;
        this.check = check;
    }

    public TimeBean(String name, int id, boolean check) {
        this.name = name;
        this.id = id;
        this.check = check;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
