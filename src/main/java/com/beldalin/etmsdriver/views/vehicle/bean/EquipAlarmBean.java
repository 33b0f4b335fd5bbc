package com.beldalin.etmsdriver.views.vehicle.bean;

/**
 * Filled by Gson from the server's JSON: each field name is the JSON property name.
 */
public class EquipAlarmBean {

    private int code;
    private String message;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int dtId;
        private int isApplyShock;
        private int maxShockLevel;
        private int isApplyLight;
        private int isApplyLean;
        private int maxLeanValue;

        public int getDtId() {
            return dtId;
        }

        public int getIsApplyShock() {
            return isApplyShock;
        }

        public int getMaxShockLevel() {
            return maxShockLevel;
        }

        public int getIsApplyLight() {
            return isApplyLight;
        }

        public int getIsApplyLean() {
            return isApplyLean;
        }

        public int getMaxLeanValue() {
            return maxLeanValue;
        }
    }
}
