package com.beldalin.etmsdriver.views.vehicle.bean;

/**
 * Filled by Gson from the server's JSON: each field name is the JSON property name.
 * driveTime is in seconds.
 */
public class RunStatDataBean {

    private int code;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int driveTime;
        private String driveTimeView;
        private int stopCount;

        public int getDriveTime() {
            return driveTime;
        }

        public String getDriveTimeView() {
            return driveTimeView;
        }

        public int getStopCount() {
            return stopCount;
        }
    }
}
