package com.beldalin.etmsdriver.views.callpolice.bean;

import java.util.List;

/**
 * Filled by Gson from the server's JSON: each field name is the JSON property name.
 * alarmStatus is "已结束" or "未结束"; handleType 1 once handled.
 */
public class CallPoliceBean {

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
        private int totalCount;
        private int notEndAlarmCount;
        private int endAlarmCount;
        private List<ListBean> list;

        public int getTotalCount() {
            return totalCount;
        }

        public int getNotEndAlarmCount() {
            return notEndAlarmCount;
        }

        public int getEndAlarmCount() {
            return endAlarmCount;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String regName;
            private String corpName;
            private String alarmName;
            private String alarmContent;
            private String alarmStatus;
            private int handleType;
            private String handleTime;
            private String handleManName;
            private String handleRemark;
            private String bTime;
            private String eTime;
            private String duration;
            private String bLat;
            private String bLon;
            private String eLat;
            private String eLon;
            private String bPlaceName;
            private String ePlaceName;

            public String getRegName() {
                return regName;
            }

            public String getCorpName() {
                return corpName;
            }

            public String getAlarmName() {
                return alarmName;
            }

            public String getAlarmContent() {
                return alarmContent;
            }

            public String getAlarmStatus() {
                return alarmStatus;
            }

            public int getHandleType() {
                return handleType;
            }

            public String getHandleTime() {
                return handleTime;
            }

            public String getHandleManName() {
                return handleManName;
            }

            public String getHandleRemark() {
                return handleRemark;
            }

            public String getBTime() {
                return bTime;
            }

            public String getETime() {
                return eTime;
            }

            public String getDuration() {
                return duration;
            }

            public String getBLat() {
                return bLat;
            }

            public String getBLon() {
                return bLon;
            }

            public String getELat() {
                return eLat;
            }

            public String getELon() {
                return eLon;
            }

            public String getBPlaceName() {
                return bPlaceName;
            }

            public void setBPlaceName(String bPlaceName) {
                this.bPlaceName = bPlaceName;
            }

            public String getEPlaceName() {
                return ePlaceName;
            }

            public void setEPlaceName(String ePlaceName) {
                this.ePlaceName = ePlaceName;
            }
        }
    }
}
