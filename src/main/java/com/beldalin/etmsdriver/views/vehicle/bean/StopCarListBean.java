package com.beldalin.etmsdriver.views.vehicle.bean;

import java.util.List;

/**
 * Filled by Gson from the server's JSON: each field name is the JSON property name.
 */
public class StopCarListBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String lat;
            private String lon;
            private String durationStr;
            private String beginTimeStr;
            private String endTimeStr;
            private String stopPlaceName;
            private String areaName;
            private double odometer;

            public String getLat() {
                return lat;
            }

            public String getLon() {
                return lon;
            }

            public String getDurationStr() {
                return durationStr;
            }

            public String getBeginTimeStr() {
                return beginTimeStr;
            }

            public String getEndTimeStr() {
                return endTimeStr;
            }

            public String getStopPlaceName() {
                return stopPlaceName;
            }

            public String getAreaName() {
                return areaName;
            }

            public double getOdometer() {
                return odometer;
            }
        }
    }
}
