package com.beldalin.etmsdriver.views.vehicle.bean;

import java.util.List;

/**
 * Filled by Gson from the server's JSON: each field name is the JSON property name.
 */
public class FollowBean {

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
        private String vehicleNo;
        private String pointInfo;
        private String gpsTime;
        private String speed;
        private String stopInfo;
        private String exInfoStr;
        private String lat;
        private String lon;
        private String direction;
        private int status;
        private String h1;
        private String h2;
        private String h3;
        private String h4;
        private String t1;
        private String t2;
        private String t3;
        private String t4;
        private String te1;
        private String te2;
        private String te3;
        private String te4;
        private List<AlarmVOSBean> alarmVOS;
        private List<AlarmInfoBean> alarmInfo;
        private List<OpenDoorInfosBean> openDoorInfos;

        public String getVehicleNo() {
            return vehicleNo;
        }

        public String getPointInfo() {
            return pointInfo;
        }

        public String getGpsTime() {
            return gpsTime;
        }

        public String getSpeed() {
            return speed;
        }

        public String getStopInfo() {
            return stopInfo;
        }

        public String getExInfoStr() {
            return exInfoStr;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

        public String getDirection() {
            return direction;
        }

        public int getStatus() {
            return status;
        }

        public String getH1() {
            return h1;
        }

        public String getH2() {
            return h2;
        }

        public String getH3() {
            return h3;
        }

        public String getH4() {
            return h4;
        }

        public String getT1() {
            return t1;
        }

        public String getT2() {
            return t2;
        }

        public String getT3() {
            return t3;
        }

        public String getT4() {
            return t4;
        }

        public String getTe1() {
            return te1;
        }

        public String getTe2() {
            return te2;
        }

        public String getTe3() {
            return te3;
        }

        public String getTe4() {
            return te4;
        }

        public List<AlarmVOSBean> getAlarmVOS() {
            return alarmVOS;
        }

        public List<AlarmInfoBean> getAlarmInfo() {
            return alarmInfo;
        }

        public List<OpenDoorInfosBean> getOpenDoorInfos() {
            return openDoorInfos;
        }

        public static class AlarmVOSBean {
            private String alarmInfo;
            private String corpName;

            public String getAlarmInfo() {
                return alarmInfo;
            }

            public String getCorpName() {
                return corpName;
            }
        }

        public static class AlarmInfoBean {
            private int route;
            private int status;

            public int getRoute() {
                return route;
            }

            public int getStatus() {
                return status;
            }
        }

        public static class OpenDoorInfosBean {
            private String doorType;
            private String openTime;
            private String continueTime;

            public String getDoorType() {
                return doorType;
            }

            public String getOpenTime() {
                return openTime;
            }

            public String getContinueTime() {
                return continueTime;
            }
        }
    }
}
