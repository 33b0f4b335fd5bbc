package com.beldalin.etmsdriver.views.drivedynamics.bean;

import java.util.List;

/**
 * Filled by Gson from the server's JSON: each field name is the JSON property name.
 */
public class DynamicsBean {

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
        private int totalRecords;
        private List<DataBean> data;

        public int getTotalRecords() {
            return totalRecords;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private int eventType;
            private String eventTypeName;
            private String eventSubtitle;
            private String time;
            private String bTime;
            private String eTime;
            private String continueTime;
            private String odometer;
            private boolean showETime;
            private String speed;
            private String areaName;
            private String endAreaName;
            private String blat;
            private String blon;
            private String elat;
            private String elon;
            private String bPlaceName;
            private String ePlaceName;

            public int getEventType() {
                return eventType;
            }

            public String getEventTypeName() {
                return eventTypeName;
            }

            public String getEventSubtitle() {
                return eventSubtitle;
            }

            public String getTime() {
                return time;
            }

            public String getbTime() {
                return bTime;
            }

            public String geteTime() {
                return eTime;
            }

            public String getContinueTime() {
                return continueTime;
            }

            public String getOdometer() {
                return odometer;
            }

            public boolean isShowETime() {
                return showETime;
            }

            public String getSpeed() {
                return speed;
            }

            public String getAreaName() {
                return areaName;
            }

            public String getEndAreaName() {
                return endAreaName;
            }

            public String getBlat() {
                return blat;
            }

            public String getBlon() {
                return blon;
            }

            public String getElat() {
                return elat;
            }

            public String getElon() {
                return elon;
            }

            public String getbPlaceName() {
                return bPlaceName;
            }

            public void setbPlaceName(String bPlaceName) {
                this.bPlaceName = bPlaceName;
            }

            public String getePlaceName() {
                return ePlaceName;
            }

            public void setePlaceName(String ePlaceName) {
                this.ePlaceName = ePlaceName;
            }
        }
    }
}
