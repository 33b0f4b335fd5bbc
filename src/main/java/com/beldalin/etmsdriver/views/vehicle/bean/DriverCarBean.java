package com.beldalin.etmsdriver.views.vehicle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Filled by Gson from the server's JSON: each field name is the JSON property name.
 * beginTime is in milliseconds; check is the list's own selection state.
 */
public class DriverCarBean {

    private int code;
    private String message;
    private List<ResultBean> result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private int vehicleId;
        private String regName;
        private long beginTime;
        private int isLastDriverVehicle;
        private int isIcCardVehicle;
        private boolean check;

        public ResultBean() {
        }

        public ResultBean(String regName) {
            this.regName = regName;
        }

        public ResultBean(String regName, boolean check) {
            this.regName = regName;
            this.check = check;
        }

        public int getVehicleId() {
            return vehicleId;
        }

        public String getRegName() {
            return regName;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public int getIsLastDriverVehicle() {
            return isLastDriverVehicle;
        }

        public int getIsIcCardVehicle() {
            return isIcCardVehicle;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
