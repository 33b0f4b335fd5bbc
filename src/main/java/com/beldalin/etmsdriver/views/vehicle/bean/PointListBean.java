package com.beldalin.etmsdriver.views.vehicle.bean;

import java.util.List;

/**
 * Filled by Gson from the server's JSON: each field name is the JSON property name.
 * gpsTime is "yyyy-MM-dd HH:mm:ss"; gpsTimeMillisecond the same instant in milliseconds.
 */
public class PointListBean {

    private int code;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<DataBean> data;
        private PlaceBean startPlaceName;
        private PlaceBean endPlaceName;

        public List<DataBean> getData() {
            return data;
        }

        public PlaceBean getStartPlaceName() {
            return startPlaceName;
        }

        public PlaceBean getEndPlaceName() {
            return endPlaceName;
        }

        public static class DataBean {
            private double lat;
            private double lon;
            private int speed;
            private int direction;
            private double odometer;
            private String gpsTime;
            private long gpsTimeMillisecond;

            public double getLat() {
                return lat;
            }

            public double getLon() {
                return lon;
            }

            public int getSpeed() {
                return speed;
            }

            public int getDirection() {
                return direction;
            }

            public double getOdometer() {
                return odometer;
            }

            public String getGpsTime() {
                return gpsTime;
            }

            public long getGpsTimeMillisecond() {
                return gpsTimeMillisecond;
            }
        }

        public static class PlaceBean {
            private String placeName;
            private String gpsTime;
            private String areaName;
            private double odometer;

            public String getPlaceName() {
                return placeName;
            }

            public String getGpsTime() {
                return gpsTime;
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
