package com.beldalin.etmsdriver.views.vehicle.bean;

/**
 * Filled by Gson from the server's JSON: each field name is the JSON property name.
 */
public class VehicleCountBean {

    private int code;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String runTime;
        private String stopTime;
        private String odometer;

        public String getRunTime() {
            return runTime;
        }

        public String getStopTime() {
            return stopTime;
        }

        public String getOdometer() {
            return odometer;
        }
    }
}
