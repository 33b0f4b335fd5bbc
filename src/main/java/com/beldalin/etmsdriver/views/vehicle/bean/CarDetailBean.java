package com.beldalin.etmsdriver.views.vehicle.bean;

import java.util.List;

/**
 * Filled by Gson from the server's JSON: each field name is the JSON property name.
 */
public class CarDetailBean {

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
        private String orgName;
        private String typeName;
        private String approvedLoad;
        private String overallLength;
        private String deviceTypeName;
        private String odometer;
        private String speed;
        private String stopInfo;
        private String oil;
        private String gpsTime;
        private String area;
        private String lat;
        private String lon;
        private String exInfoStr;
        private String vStatus;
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
        private VehicleUseBoardVOBean vehicleUseBoardVO;
        private ExtendDataBean extendData;
        private OilUpLatestInfoBean oilUpLatestInfo;
        private List<EquipArrBean> equipArr;

        public String getVehicleNo() {
            return vehicleNo;
        }

        public String getOrgName() {
            return orgName;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getApprovedLoad() {
            return approvedLoad;
        }

        public void setApprovedLoad(String approvedLoad) {
            this.approvedLoad = approvedLoad;
        }

        public String getOverallLength() {
            return overallLength;
        }

        public void setOverallLength(String overallLength) {
            this.overallLength = overallLength;
        }

        public String getDeviceTypeName() {
            return deviceTypeName;
        }

        public String getOdometer() {
            return odometer;
        }

        public String getSpeed() {
            return speed;
        }

        public String getStopInfo() {
            return stopInfo;
        }

        public String getOil() {
            return oil;
        }

        public String getGpsTime() {
            return gpsTime;
        }

        public String getArea() {
            return area;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

        public String getExInfoStr() {
            return exInfoStr;
        }

        public String getVStatus() {
            return vStatus;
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

        public VehicleUseBoardVOBean getVehicleUseBoardVO() {
            return vehicleUseBoardVO;
        }

        public ExtendDataBean getExtendData() {
            return extendData;
        }

        public OilUpLatestInfoBean getOilUpLatestInfo() {
            return oilUpLatestInfo;
        }

        public List<EquipArrBean> getEquipArr() {
            return equipArr;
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

        public static class VehicleUseBoardVOBean {
            private String totalOdo;
            private String totalOdoDiff;
            private String runTimeView;
            private String runTimeDiff;
            private String alarmCount;
            private String alarmCountDiff;
            private String expCount;
            private String expCountDiff;

            public String getTotalOdo() {
                return totalOdo;
            }

            public String getTotalOdoDiff() {
                return totalOdoDiff;
            }

            public String getRunTimeView() {
                return runTimeView;
            }

            public String getRunTimeDiff() {
                return runTimeDiff;
            }

            public String getAlarmCount() {
                return alarmCount;
            }

            public String getAlarmCountDiff() {
                return alarmCountDiff;
            }

            public String getExpCount() {
                return expCount;
            }

            public String getExpCountDiff() {
                return expCountDiff;
            }
        }

        public static class ExtendDataBean {
            private int dtId;
            private int shockLevel;
            private int isLightAlarm;
            private int leanValue;

            public int getDtId() {
                return dtId;
            }

            public int getShockLevel() {
                return shockLevel;
            }

            public int getIsLightAlarm() {
                return isLightAlarm;
            }

            public int getLeanValue() {
                return leanValue;
            }
        }

        public static class OilUpLatestInfoBean {
            private String oilUpLatestGpsTime;
            private String oilUpLatestLat;
            private String oilUpLatestLon;

            public String getOilUpLatestGpsTime() {
                return oilUpLatestGpsTime;
            }

            public String getOilUpLatestLat() {
                return oilUpLatestLat;
            }

            public String getOilUpLatestLon() {
                return oilUpLatestLon;
            }
        }

        public static class EquipArrBean {
            private String equipName;
            private String equipCode;

            public String getEquipName() {
                return equipName;
            }

            public String getEquipCode() {
                return equipCode;
            }
        }
    }
}
